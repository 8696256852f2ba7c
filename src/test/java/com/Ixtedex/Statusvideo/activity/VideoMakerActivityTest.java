/*
 * Tests the video maker screen end to end with real ffmpeg output. start writes square frames
 * where SortAndEditActivity leaves them and creates the activity so it encodes the slide video. It
 * then waits for that file, registers its duration with the shadow metadata retriever and only
 * afterwards runs the rest of the lifecycle. Tests pick frames or filters from the tool lists,
 * save under a name through the input dialog and read back the path the preview is started with.
 * start sets the activity and slide fields that every later helper uses, so it must run first in
 * each test.
 */
package com.Ixtedex.Statusvideo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.TestSupport;
import com.Ixtedex.Statusvideo.util.Config;
import com.Ixtedex.Statusvideo.utils.FileUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class VideoMakerActivityTest {
    private VideoMakerActivity activity;
    private String slide;

    /**
     * Two frames of 1.5 seconds each make a 3.0 second slide, and the saved video keeps that
     * length.
     */
    @Test
    public void makesSlideVideoAndSavesItWithThemeFrameUnderName() throws Exception {
        start(2, 1.5f);
        pick(R.id.recycler_frame_video, 1);
        save("Beach day");
        // The typed name loses its space in the file name: "Beach day" becomes Beachday.mp4.
        String saved = FileUtil.getMyVideo() + "/Beachday.mp4";
        assertEquals(saved, preview());
        // The output is 720 by 720 even though the frames were 320 by 320.
        assertEquals("720,720", TestSupport.probe(saved, "stream=width,height", "v:0"));
        assertEquals(3.0, seconds(saved), 0.1);
        // the slide's white corner is under the frame's blue border in the saved video
        assertTrue(Color.red(corner(slide)) > 200);
        // The framed corner must lean blue: blue minus red above 60, with the pixel in hex as the
        // failure message.
        int framed = corner(saved);
        assertTrue(Integer.toHexString(framed), Color.blue(framed) - Color.red(framed) > 60);
    }

    @Test
    public void singleFrameMakesVideoOfOneDuration() throws Exception {
        // start already checks the slide's size and that its length is one frame times two
        // seconds.
        start(1, 2f);
    }

    @Test
    public void firstItemClearsFrameSoVideoIsCopiedAndTakenNameAsksAgain() throws Exception {
        start(2, 1f);
        pick(R.id.recycler_frame_video, 1);
        // Picking item 0 after item 1 removes the frame, so saving copies the slide unchanged,
        // byte for byte.
        pick(R.id.recycler_frame_video, 0);
        save("clip");
        String first = FileUtil.getMyVideo() + "/clip.mp4";
        assertEquals(first, preview());
        assertArrayEquals(Files.readAllBytes(Paths.get(slide)), Files.readAllBytes(Paths.get(first)));

        ((TabLayout) activity.findViewById(R.id.tabsToolsMenu)).getTabAt(2).select();
        pick(R.id.recycler_filter_video, 1);
        pick(R.id.recycler_filter_video, 0);
        MaterialDialog asked = save("clip");
        // clip.mp4 already exists, so the name is refused with a toast and a new name dialog
        // replaces the first.
        assertEquals(activity.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotSame(asked, again);
        assertTrue(again.isShowing());
        // "clip 2" becomes clip2.mp4 by the same space removal.
        enter(again, "clip 2");
        String second = FileUtil.getMyVideo() + "/clip2.mp4";
        assertEquals(second, preview());
        assertArrayEquals(Files.readAllBytes(Paths.get(slide)), Files.readAllBytes(Paths.get(second)));
    }

    /** The frames as SortAndEditActivity leaves them, then its Next; waits for the slide video. */
    private void start(int frames, float duration) throws Exception {
        TestSupport.grantStorage();
        for (int i = 0; i < frames; i++) {
            // Frame 0 is red and the rest green, each 320 by 320 in the image input folder as
            // .0.jpg, .1.jpg and so on.
            TestSupport.writeJpeg(new File(FileUtil.getImageInput(), "." + i + ".jpg"), 320, 320, i == 0 ? Color.RED : Color.GREEN);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMakerActivity.class)
                .putExtra(SortAndEditActivity.SENT_DURATION, duration);
        // Only create runs here; the remaining lifecycle steps wait until the slide's duration has
        // been registered below.
        ActivityController<VideoMakerActivity> controller = Robolectric.buildActivity(VideoMakerActivity.class, intent).create();
        activity = controller.get();
        slide = FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4";
        // The main looper stays still until ffmpeg has written the whole file, so the end of the
        // command reads the duration that a device reads from this file.
        double length = -1;
        // Polls every 100 ms for up to 90 seconds; an AssertionError from the probe counts as not
        // ready and resets the length to -1 to keep waiting.
        for (long end = System.currentTimeMillis() + 90000; length < 0; Thread.sleep(100)) {
            assertTrue("no slide video", System.currentTimeMillis() < end);
            try {
                length = seconds(slide);
            } catch (AssertionError notYet) {
                length = -1;
            }
        }
        // The probed seconds are rounded to milliseconds, e.g. 3.0 becomes 3000, and keyed by the
        // slide's file URI.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.fromFile(new File(slide))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Math.round(length * 1000)));
        controller.start().postCreate(null).resume().visible();
        final VideoView video = activity.findViewById(R.id.videoView);
        // Ready means the VideoView holds the slide path and the latest dialog is no longer
        // showing.
        TestSupport.waitFor(() -> slide.equals(Shadows.shadowOf(video).getVideoPath()) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("720,720", TestSupport.probe(slide, "stream=width,height", "v:0"));
        // The slide length must be the frame count times the sent duration within 0.1 s: 2 × 1.5
        // gives 3.0.
        assertEquals(frames * duration, length, 0.1);
    }

    private void pick(int list, int position) throws Exception {
        ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        final ImageView overlay = activity.findViewById(R.id.iv_video_border);
        // Position 0 sets no overlay, so only other positions wait for the border image to load as
        // a BitmapDrawable.
        TestSupport.waitFor(() -> position == 0 || overlay.getDrawable() instanceof BitmapDrawable);
    }

    private MaterialDialog save(String name) {
        activity.findViewById(R.id.toolbar_next).performClick();
        // Next opens a name dialog, which is returned so callers can compare it with a later one.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        enter(dialog, name);
        return dialog;
    }

    private void enter(MaterialDialog dialog, String name) {
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The path PreviewVideoActivity is started with, once saving is done. */
    private String preview() throws Exception {
        // Saving finishes after the click, so this waits; peek leaves the intent queued so the get
        // below can check it and return its path.
        TestSupport.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(Config.SENT_PATH);
    }

    private static double seconds(String path) throws Exception {
        return Double.parseDouble(TestSupport.probe(path, "format=duration", "v:0"));
    }

    /** The colour near the top left corner of the video's first picture. */
    private static int corner(String video) throws Exception {
        File png = new File(FileUtil.getImageBorder(), "corner.png");
        // Only the first picture is taken, cropped to 8 by 8 from offset 4,4, so pixel 4,4 of the
        // crop is pixel 8,8 of the video.
        TestSupport.run("ffmpeg", "-v", "error", "-y", "-i", video, "-frames:v", "1", "-vf", "crop=8:8:4:4", png.getPath());
        return BitmapFactory.decodeFile(png.getPath()).getPixel(4, 4);
    }
}
