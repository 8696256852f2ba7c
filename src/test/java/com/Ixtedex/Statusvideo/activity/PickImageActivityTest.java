/*
 * Drives the image picker under Robolectric against a fake media store. setUp builds that store
 * fresh before each test, with two JPEGs in one folder named Trip. Every test starts on the folder
 * list, may open Trip through openFolder, then taps grid rows, toolbar buttons and the selection
 * strip. It checks the title, the strip, the adapter's selection and the started activity. The
 * helpers share the activity field and the images list, whose order matches the media IDs, and
 * each click is followed by layout so that row lookups find bound view holders.
 */
package com.Ixtedex.Statusvideo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.TestSupport;
import com.Ixtedex.Statusvideo.gallery.adapter.FolderPickerAdapter;
import com.Ixtedex.Statusvideo.gallery.adapter.ImagePickerAdapter;
import com.Ixtedex.Statusvideo.utils.FileUtil;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {
    /**
     * Files added by addImage in insertion order, so index 0 is a.jpg and index 1 is b.jpg; the
     * copy checks compare against these.
     */
    private final List<File> images = new ArrayList<>();
    private PickImageActivity activity;

    @Before
    public void setUp() throws Exception {
        // Storage permission and the fake media provider are set before the activity is built,
        // because setUp waits on the folder list the activity fills from that provider.
        TestSupport.grantStorage();
        TestSupport.MediaProvider.install();
        File folder = new File(Environment.getExternalStorageDirectory(), "Trip");
        addImage(new File(folder, "a.jpg"), 40, 30, Color.RED);
        addImage(new File(folder, "b.jpg"), 20, 60, Color.BLUE);
        // as Home's Slideshow button starts it
        activity = Robolectric.buildActivity(PickImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PickImageActivity.class)).setup().get();
        // The wait requires the folder adapter and a bound first row together; checking the
        // adapter alone could pass before any view holder exists to read.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gallery() != null && gallery().getAdapter() instanceof FolderPickerAdapter
                        && row(0) != null;
            }
        });
        assertEquals(1, gallery().getAdapter().getItemCount());
        assertEquals("Trip", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString().trim());
        // Both images share the parent folder Trip, so they collapse into one folder row that
        // counts two.
        assertEquals("2 Images", ((TextView) row(0).findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void pickAndNextCopiesInPickOrderAndOpensSortAndEdit() throws Exception {
        openFolder();
        // Tapping b.jpg first and a.jpg second tests that copies follow tap order, not gallery
        // order.
        tap(1);
        tap(0);
        assertEquals("Selected 2 image(s)", title());
        click(R.id.toolbar_next);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        MaterialDialog loading = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_create_images), loading.getContentView().getText().toString());
        // The latest dialog is the loading dialog shown during copying; it must already be closed
        // once the next activity has been started.
        assertFalse(loading.isShowing());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SortAndEditActivity.class.getName(), next.getComponent().getClassName());
        String tmp = FileUtil.getImageInputTMP();
        List<String> paths = next.getStringArrayListExtra(PickImageActivity.ARRAY_IMAGE);
        // Copies are named by pick position: .0.jpg is the first tap (b.jpg, images index 1) and
        // .1.jpg the second (a.jpg, index 0), as the byte comparisons below check.
        assertEquals(Arrays.asList(tmp + "/.0.jpg", tmp + "/.1.jpg"), paths);
        assertArrayEquals(Files.readAllBytes(images.get(1).toPath()), Files.readAllBytes(new File(paths.get(0)).toPath()));
        assertArrayEquals(Files.readAllBytes(images.get(0).toPath()), Files.readAllBytes(new File(paths.get(1)).toPath()));
    }

    @Test
    public void nextWithNothingPickedShowsToastOnly() {
        // Next is pressed straight from the folder list, with no folder opened and nothing
        // selected.
        click(R.id.toolbar_next);
        assertEquals(activity.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void secondTapAndStripCloseUnselect() {
        openFolder();
        tap(0);
        tap(1);
        // The third tap hits an already selected image and unselects it, leaving only b.jpg
        // selected and one strip entry.
        tap(0);
        assertEquals("Selected 1 image(s)", title());
        assertEquals(1, strip().getAdapter().getItemCount());
        // The strip needs a layout pass before its first child exists to be clicked.
        layout();
        strip().getChildAt(0).findViewById(R.id.iv_close).performClick();
        idle();
        assertEquals("Selected 0 image(s)", title());
        assertEquals(0, strip().getAdapter().getItemCount());
        assertTrue(((ImagePickerAdapter) gallery().getAdapter()).getSelectedImages().isEmpty());
    }

    @Test
    public void clearEmptiesStripAndSelection() {
        openFolder();
        tap(0);
        tap(1);
        click(R.id.btn_clear);
        assertEquals("Selected 0 image(s)", title());
        assertEquals(0, strip().getAdapter().getItemCount());
        assertTrue(((ImagePickerAdapter) gallery().getAdapter()).getSelectedImages().isEmpty());
    }

    @Test
    public void backFromFolderShowsFoldersThenLeaves() {
        openFolder();
        // The first back only swaps the gallery back to the single folder row; the activity
        // finishes only on the second.
        click(R.id.toolbar_back);
        layout();
        assertTrue(gallery().getAdapter() instanceof FolderPickerAdapter);
        assertEquals(1, gallery().getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
        click(R.id.toolbar_back);
        assertTrue(activity.isFinishing());
    }

    private void addImage(File file, int width, int height, int color) throws Exception {
        TestSupport.writeJpeg(file, width, height, color);
        Map<String, Object> row = new HashMap<>();
        // IDs start at 1 and grow with the list, so a.jpg gets 1 and b.jpg gets 2, boxed as a
        // Long.
        row.put(MediaStore.Images.Media._ID, (long) images.size() + 1);
        row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The bucket name is the parent folder's name, which is what groups both images under
        // Trip.
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        TestSupport.MediaProvider.ROWS.add(row);
        images.add(file);
    }

    private void openFolder() {
        // Clicks the first row, which in the folder list is Trip; afterwards the same gallery
        // RecyclerView shows an image adapter with both files.
        row(0).performClick();
        layout();
        assertTrue(gallery().getAdapter() instanceof ImagePickerAdapter);
        assertEquals(2, gallery().getAdapter().getItemCount());
    }

    private void tap(int position) {
        row(position).performClick();
        layout();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns null when the position has no bound view holder yet, which the setUp wait relies on
     * while the list is still loading.
     */
    private android.view.View row(int position) {
        layout();
        RecyclerView.ViewHolder holder = gallery().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private RecyclerView gallery() {
        return activity.findViewById(R.id.rv_gallery);
    }

    private RecyclerView strip() {
        return activity.findViewById(R.id.rc_selected_photos);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_selected_title)).getText().toString();
    }

    private void idle() {
        Shadows.shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * The decor view is measured and laid out at exactly 480 by 800 so the RecyclerViews bind
     * their visible rows; the looper is drained before to run pending posts and after to run what
     * the layout queued.
     */
    private void layout() {
        idle();
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
    }
}
