/*
 * Robolectric tests of EditPhotoActivity that run with native graphics, so rotations, mirrors,
 * blur and the saved image have real pixels to check. start writes a 400x200 blue JPEG with a
 * white left half, opens the editor with its path, and waits until the blurred background has been
 * drawn. Each test then presses tabs through clickTab and checks the pixels: whiteSide tells where
 * the white half of the cropper's picture lies, and white and blue classify single pixels. Saving
 * is checked by the result code and by decoding the file, which the editor overwrites at the same
 * path.
 */
package com.Ixtedex.Statusvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.TestSupport;
import com.Ixtedex.Statusvideo.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

// real pixels: rotations, mirrors, blur and the saved drawing
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {
    /**
     * Set by start and read after saving, to compare the file on disk with what was written.
     */
    private File photo;

    /** Opens the editor on a 400x200 blue photo with a white left half, as SortAndEditActivity does. */
    private EditPhotoActivity start() throws Exception {
        // Each test rewrites p.jpg in the cache folder, so no test depends on another's output.
        photo = TestSupport.writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg"),
                400, 200, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class);
        intent.putExtra(Config.SENT_PATH, photo.getPath());
        final EditPhotoActivity activity = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The background is only drawn once its loading is done, and waitFor keeps the
                // main looper running until then.
                return ((ImageView) activity.findViewById(R.id.image_blur)).getDrawable() != null;
            }
        });
        return activity;
    }

    private static void clickTab(Activity activity, int tabsId, int index) {
        TabLayout tabs = (TabLayout) activity.findViewById(tabsId);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(ImageView view) {
        // Any drawable that is not a BitmapDrawable makes this cast throw.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static boolean white(int c) {
        // The thresholds allow for JPEG and scaling error: white needs every channel above 200,
        // and blue needs blue above 200 with red and green below 60.
        return Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200;
    }

    private static boolean blue(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60;
    }

    /** Where the white half of the cropper's picture is: "left", "right", "top" or "bottom". */
    private static String whiteSide(EditPhotoActivity activity) {
        Bitmap b = shown(((com.Ixtedex.Statusvideo.widget.CropperView) activity.findViewById(R.id.image_crop)).getmImageView());
        int w = b.getWidth(), h = b.getHeight();
        String[] sides = {"left", "right", "top", "bottom"};
        // Point i is an eighth of the way in from side i, and opposite[i] is an eighth in from the
        // other side. For a 400x200 picture, "left" reads (50,100) as white and (350,100) as blue.
        // Both must match, so a picture that is all white or all blue gives "none".
        int[][] points = {{w / 8, h / 2}, {7 * w / 8, h / 2}, {w / 2, h / 8}, {w / 2, 7 * h / 8}};
        int[][] opposite = {{7 * w / 8, h / 2}, {w / 8, h / 2}, {w / 2, 7 * h / 8}, {w / 2, h / 8}};
        for (int i = 0; i < 4; i++) {
            if (white(b.getPixel(points[i][0], points[i][1])) && blue(b.getPixel(opposite[i][0], opposite[i][1]))) {
                return sides[i];
            }
        }
        return "none";
    }

    @Test
    public void rotateAddStickerAndSave() throws Exception {
        final EditPhotoActivity activity = start();
        // Kept so the test can prove that saving rewrote the photo in place.
        byte[] original = Files.readAllBytes(photo.toPath());
        clickTab(activity, R.id.tabsTools, 3); // Right
        // stickers are copied through the app's data folder, which a device has
        new File("/data/data/" + activity.getPackageName()).mkdirs();
        clickTab(activity, R.id.tabsToolsMenu, 3); // STICKER
        GridView grid = (GridView) activity.findViewById(R.id.gridSticker);
        // Clicking adapter position 0 stands for the user tapping the first sticker in the grid.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ViewGroup stickers = (ViewGroup) activity.findViewById(R.id.rlMainSticker);
        // A single child in rlMainSticker shows that the sticker was placed on the photo.
        assertEquals(1, stickers.getChildCount());
        idle();

        activity.findViewById(R.id.toolbar_next).performClick();
        // Saving finishes the activity, and waitFor keeps idling the looper until that happens.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertFalse(Arrays.equals(original, Files.readAllBytes(photo.toPath())));
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // The saved image is square, with its side equal to the laid-out width of the editor's
        // frame, so that width must be positive.
        int side = activity.findViewById(R.id.rlPlayerVideo).getWidth();
        assertTrue(side > 0);
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());
        // the turned photo stands upright in the middle, its white half now on top
        assertTrue(white(saved.getPixel(side / 2, side / 8)));
        assertTrue(blue(saved.getPixel(side / 2, 7 * side / 8)));
        // the sticker (a blue disc, half the editor wide) is drawn over the photo's white half
        int sticker = saved.getPixel(side / 2, 3 * side / 8);
        // Red below 120 at a point inside the white half (whose red is above 200) shows that the
        // blue sticker covers it.
        assertTrue(Color.red(sticker) < 120 && Color.blue(sticker) > 200);
    }

    @Test
    public void toolsTurnAndMirrorThePhoto() throws Exception {
        EditPhotoActivity activity = start();
        // Each later step acts on the picture the step before left, not on the original, so the
        // expected side follows the chain left, top, bottom, right, left.
        assertEquals("left", whiteSide(activity));
        clickTab(activity, R.id.tabsTools, 3); // Right: clockwise, left goes to the top
        assertEquals("top", whiteSide(activity));
        clickTab(activity, R.id.tabsTools, 5); // Vertical: top-bottom mirror
        assertEquals("bottom", whiteSide(activity));
        clickTab(activity, R.id.tabsTools, 2); // Left: anticlockwise, bottom goes to the right
        assertEquals("right", whiteSide(activity));
        clickTab(activity, R.id.tabsTools, 4); // Horizontal: left-right mirror
        assertEquals("left", whiteSide(activity));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        EditPhotoActivity activity = start();
        // The TEXT tab opens a dialog; pressing OK with nothing typed must show a toast, keep the
        // dialog open and add no view.
        clickTab(activity, R.id.tabsToolsMenu, 4); // TEXT
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.llokbutton).performClick();
        assertEquals("Please write text.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.rlMainSticker)).getChildCount());
    }

    @Test
    public void blurAtZeroShowsTheBackgroundUnblurred() throws Exception {
        EditPhotoActivity activity = start();
        ImageView background = (ImageView) activity.findViewById(R.id.image_blur);
        // the background is the photo's centre square at half size: 257x257, white up to x=128
        Bitmap blurred = shown(background);
        assertEquals(257, blurred.getWidth());
        // With blur on, x = 120, only 8 px from the white edge at 128, is mixed with blue and no
        // longer counts as white.
        assertFalse(white(blurred.getPixel(120, 128)));

        // setProgress alone does not redraw the background; the redraw happens in
        // onStopTrackingTouch, so the test calls it directly, as releasing the thumb would.
        activity.mSbBlur.setProgress(0);
        activity.onStopTrackingTouch(activity.mSbBlur);
        Bitmap plain = shown(background);
        assertEquals(257, plain.getWidth());
        // Unblurred, the pixels 8 px on each side of the edge at 128 keep their colours: x = 120
        // is white and x = 136 is blue.
        assertTrue(white(plain.getPixel(120, 128)));
        assertTrue(blue(plain.getPixel(136, 128)));
        assertEquals("Blur: 0%", ((TextView) activity.findViewById(R.id.tvBlur)).getText().toString());
    }

    @Test
    public void backCancels() throws Exception {
        EditPhotoActivity activity = start();
        // Back finishes at once with RESULT_CANCELED, so no waiting is needed.
        activity.findViewById(R.id.toolbar_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
