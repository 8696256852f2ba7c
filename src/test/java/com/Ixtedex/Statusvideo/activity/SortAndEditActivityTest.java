/*
 * Exercises the sort-and-edit screen on photos written the way the picker leaves them. start
 * writes one coloured JPEG per argument, named .0.jpg, .1.jpg and so on, into the temporary input
 * folder and passes their paths in the intent. Tests reorder cells by sending raw touch events to
 * the drag grid, toggle delete and drag modes and choose a duration. They then press Next and
 * check both the started video maker intent and the square frames written to the image input
 * folder. The layout helper advances the main looper clock by 100 ms and runs after each step that
 * changes the grid, before its children are read.
 */
package com.Ixtedex.Statusvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.TestSupport;
import com.Ixtedex.Statusvideo.dragdrop.DynamicGridView;
import com.Ixtedex.Statusvideo.util.ConfigLibs;
import com.Ixtedex.Statusvideo.utils.FileUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SortAndEditActivityTest {

    @Test
    public void exportWritesSquareFramesInGridOrderAfterDragAndDelete() throws Exception {
        SortAndEditActivity a = start(Color.RED, Color.GREEN, Color.BLUE);
        DynamicGridView grid = (DynamicGridView) a.findViewById(R.id.dynamic_grid);
        // drag mode, then a finger drags the red cell over the blue one and lifts: blue, green, red
        a.findViewById(R.id.btnSwap).performClick();
        // Down, move and up each land on a cell's centre: the red cell at position 0 is dragged
        // onto position 2, and lifting ends drag mode, as the next assertion checks.
        touch(grid, MotionEvent.ACTION_DOWN, 0);
        touch(grid, MotionEvent.ACTION_MOVE, 2);
        touch(grid, MotionEvent.ACTION_UP, 2);
        assertFalse(grid.isEditMode());
        // delete mode, then the green cell's own delete button: blue, red
        a.findViewById(R.id.btnDelete).performClick();
        layout();
        // After the drag, the child at 1 is still the green cell, so its delete button removes
        // .1.jpg and leaves the blue .2.jpg and the red .0.jpg.
        grid.getChildAt(1).findViewById(R.id.btnDeleteItem).performClick();
        layout();
        assertEquals(2, grid.getChildCount());
        assertTrue(((String) grid.getAdapter().getItem(0)).endsWith("/.2.jpg"));
        assertTrue(((String) grid.getAdapter().getItem(1)).endsWith("/.0.jpg"));
        // Time: the 2s choice of the dialog
        assertEquals("Time(1s)", text(a, R.id.tvTime));
        a.findViewById(R.id.btnTime).performClick();
        MaterialDialog time = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's list needs the looper to run before its rows have view holders; position 4
        // is the item the comment above calls the 2s choice.
        layout();
        time.getRecyclerView().findViewHolderForAdapterPosition(4).itemView.performClick();
        time.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Time(2s)", text(a, R.id.tvTime));

        // Export runs after the grid reads blue then red, so the written frames must follow the
        // edited order, not the order the files were sent in.
        Intent next = export(a);
        View progress = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        // The progress view reports two of two frames at 100%, one per remaining photo.
        assertEquals("2/2", ((TextView) progress.findViewById(R.id.txtOutOf)).getText().toString());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.txtPercent)).getText().toString());
        assertEquals(2f, next.getFloatExtra(SortAndEditActivity.SENT_DURATION, 0), 0);
        String[] frames = new File(FileUtil.getImageInput()).list();
        // Only the two kept photos are written; the deleted green one leaves no frame.
        assertEquals(2, frames.length);
        assertFrame(0, Color.BLUE);
        assertFrame(1, Color.RED);
    }

    @Test
    public void deleteButtonShowsAndHidesTheCellsDeleteButtons() throws Exception {
        SortAndEditActivity a = start(Color.RED, Color.GREEN);
        DynamicGridView grid = (DynamicGridView) a.findViewById(R.id.dynamic_grid);
        // Delete buttons start hidden on every cell, and each press of btnDelete switches them for
        // all cells together.
        assertDeleteButtons(grid, View.GONE);
        a.findViewById(R.id.btnDelete).performClick();
        layout();
        assertDeleteButtons(grid, View.VISIBLE);
        a.findViewById(R.id.btnDelete).performClick();
        layout();
        assertDeleteButtons(grid, View.GONE);
    }

    @Test
    public void onePhotoDefaultsToFiveSeconds() throws Exception {
        SortAndEditActivity a = start(Color.GREEN);
        assertEquals("Time(5s)", text(a, R.id.tvTime));
        Intent next = export(a);
        assertEquals(5f, next.getFloatExtra(SortAndEditActivity.SENT_DURATION, 0), 0);
        assertFrame(0, Color.GREEN);
    }

    @Test
    public void swapStartsAndStopsDragModeAndBackLeavesItFirst() throws Exception {
        SortAndEditActivity a = start(Color.RED, Color.GREEN);
        DynamicGridView grid = (DynamicGridView) a.findViewById(R.id.dynamic_grid);
        View swap = a.findViewById(R.id.btnSwap);
        swap.performClick();
        // Each press of btnSwap toggles drag mode on the grid.
        assertTrue(grid.isEditMode());
        swap.performClick();
        assertFalse(grid.isEditMode());
        swap.performClick();
        assertTrue(grid.isEditMode());
        // With drag mode on, the first back only leaves drag mode: the activity keeps running and
        // no dialog appears.
        a.findViewById(R.id.toolbar_back).performClick();
        assertFalse(grid.isEditMode());
        assertFalse(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // out of drag mode, back asks before leaving
        a.findViewById(R.id.toolbar_back).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
    }

    /** Photos of the given colours and different sizes, sent as PickImageActivity sends its copies. */
    private SortAndEditActivity start(int... colors) throws Exception {
        TestSupport.grantStorage();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            File file = new File(FileUtil.getImageInputTMP(), "." + i + ".jpg");
            // Sizes differ per index, so each photo must be fitted into a square: index 0 is 200
            // by 400, index 1 is 300 by 340, index 2 is 400 by 280.
            TestSupport.writeJpeg(file, 200 + 100 * i, 400 - 60 * i, colors[i]);
            paths.add(file.getAbsolutePath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortAndEditActivity.class);
        intent.putStringArrayListExtra(PickImageActivity.ARRAY_IMAGE, paths);
        SortAndEditActivity a = Robolectric.buildActivity(SortAndEditActivity.class, intent).setup().get();
        layout();
        return a;
    }

    private static void layout() {
        // Advancing the clock, rather than only running tasks already due, also runs work posted
        // with a delay of up to 100 ms.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(SortAndEditActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** One touch event at the centre of the cell at position, dispatched to the grid as a finger would. */
    private static void touch(DynamicGridView grid, int action, int position) {
        // The position is a child index of the grid, so it names one of the cells currently laid
        // out.
        View cell = grid.getChildAt(position);
        long now = SystemClock.uptimeMillis();
        // The event is stamped with the current uptime and placed at the cell's centre; going
        // through dispatchTouchEvent lets the grid's own touch handling run, and the event is
        // recycled afterwards.
        MotionEvent ev = MotionEvent.obtain(now, now, action,
                (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0);
        grid.dispatchTouchEvent(ev);
        ev.recycle();
        layout();
    }

    private static Intent export(final SortAndEditActivity a) throws Exception {
        a.findViewById(R.id.toolbar_next).performClick();
        final Intent[] next = new Intent[1];
        // The export finishes after the click returns, so the test waits until a started activity
        // is recorded; getNextStartedActivity consumes it, so callers get it only through the
        // return value.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = Shadows.shadowOf(a).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(VideoMakerActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The frame is a square of the screen width whose right half has the photo's colour. */
    private static void assertFrame(int index, int color) throws Exception {
        String path = FileUtil.getImageInput() + "/." + index + ".jpg";
        int side = ConfigLibs.SCREENWIDTH;
        // The frame is a square with each side SCREENWIDTH, whatever the source photo's size;
        // probe reports it as width,height.
        assertEquals(side + "," + side, TestSupport.probe(path, "stream=width,height", "v:0"));
        Bitmap frame = BitmapFactory.decodeFile(path);
        // Samples at three quarters of the width and half the height, inside the right half; for a
        // side of 720 that is x 540, y 360.
        int pixel = frame.getPixel(frame.getWidth() * 3 / 4, frame.getHeight() / 2);
        // Each channel may differ from the written colour by up to 40, allowing for JPEG
        // compression.
        assertEquals(Color.red(color), Color.red(pixel), 40);
        assertEquals(Color.green(color), Color.green(pixel), 40);
        assertEquals(Color.blue(color), Color.blue(pixel), 40);
    }

    private static void assertDeleteButtons(DynamicGridView grid, int visibility) {
        // At least one cell is required, so an empty grid can't pass by having nothing to check.
        assertTrue(grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(visibility, grid.getChildAt(i).findViewById(R.id.btnDeleteItem).getVisibility());
        }
    }
}
