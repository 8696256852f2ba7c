/*
 * Robolectric tests of MusicActivity and its handoff to VideoMakerActivity, using real ffmpeg and
 * ffprobe on the host. song writes a sine tone with ffmpeg, lists it through
 * TestSupport.MediaProvider and gives its length to ShadowMediaPlayer. make writes red frames,
 * tells ShadowMediaMetadataRetriever the slide video's length, starts VideoMakerActivity and waits
 * for that video. openMusic opens MusicActivity from the Music tab for a result, finish delivers
 * the result by hand, and apply waits for the video with sound. ffprobe then compares the audio
 * and video lengths. song must run before MusicActivity starts, because the list is read when the
 * activity loads.
 */
package com.Ixtedex.Statusvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.TestSupport;
import com.Ixtedex.Statusvideo.music.MediaController;
import com.Ixtedex.Statusvideo.music.PlayPauseView;
import com.Ixtedex.Statusvideo.util.Config;
import com.Ixtedex.Statusvideo.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    /**
     * The activities and paths below are set by make, openMusic and song, and read by later
     * helpers within the same test.
     */
    private VideoMakerActivity maker;
    private String slide;
    private long videoMs;
    private MusicActivity music;
    /**
     * The intent MusicActivity was started with, needed again to deliver its result to maker.
     */
    private Intent request;

    @After
    public void releasePlayer() {
        // MediaController is a single shared instance, so it is cleaned up after each test, and
        // the next test does not start with a song still loaded.
        MediaController.getInstance().cleanupPlayer(RuntimeEnvironment.getApplication(), true, true);
    }

    @Test
    public void pickedSongIsLaidUnderVideo() throws Exception {
        // A 6 s song under a 2 x 1 s video: the song is longer than the video, so the audio must
        // end with the video.
        song("tone.mp3", 6);
        make(2, 1f);
        openMusic();
        // The row shows the DURATION column, in milliseconds, as mm:ss, followed by the artist.
        assertEquals("00:06 | Test Artist", ((TextView) row().findViewById(R.id.inflate_allsong_textsongArtisName_duration)).getText().toString());
        row().performClick();
        String out = apply();
        // Audio and video streams agree within 0.1 s, so the song was cut at the video's end.
        assertEquals(seconds(out, "v:0"), seconds(out, "a:0"), 0.1);
        assertEquals("tone", text(maker, R.id.txt_playesongname));
        assertEquals(View.VISIBLE, maker.findViewById(R.id.btnDeleteMusic).getVisibility());
        assertTrue(loud(out));
    }

    @Test
    public void shortSongIsLoopedToVideoLength() throws Exception {
        // A 1 s song under a 2 x 1.5 s video, which is 3000 ms, so the song must be repeated.
        String song = song("beep.m4a", 1);
        make(2, 1.5f);
        openMusic();
        row().performClick();
        String out = apply();
        // the merge step's dialog is closed as well as the muxing step's
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // Integer division counts whole copies, and one more covers the rest: if the tone probes
        // at 1023 ms, 3000 / 1023 = 2, so three lines are expected.
        long count = videoMs / ms(song);
        List<String> lines = Files.readAllLines(Paths.get(FileUtil.getSlideVideo(), Config.NAME_FILE_LOOP));
        assertEquals(count + 1, lines.size());
        for (String line : lines) {
            // Each line uses ffmpeg's concat-list form, file '<path>', always naming the same
            // song.
            assertEquals("file '" + song + "'", line);
        }
        assertEquals(seconds(out, "v:0"), seconds(out, "a:0"), 0.1);
        // the song goes on to the video's end rather than a silence padded after one copy
        assertTrue(loud(out));
    }

    @Test
    public void rowTapPlaysAndPausesAndBarButtonToggles() throws Exception {
        String song = song("tone.mp3", 6);
        // Started on its own, without maker, since only playback is checked here.
        music = Robolectric.buildActivity(MusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicActivity.class)).setup().get();
        PlayPauseView bar = music.findViewById(R.id.bottombar_play);
        // The first tap on the row plays the song, the second pauses it, and the bar's button then
        // switches between the two.
        row().performClick();
        assertEquals(song, MediaController.getInstance().getPlayingSongDetail().getPath());
        playing(true, bar);
        assertEquals("tone", text(music, R.id.txt_playesongname));
        assertEquals("Test Artist", text(music, R.id.txt_songartistname));
        row().performClick();
        playing(false, bar);
        bar.performClick();
        playing(true, bar);
        bar.performClick();
        playing(false, bar);
    }

    /** The player's state and the bar's button agree with it. */
    private static void playing(boolean on, PlayPauseView bar) {
        // isPlayingAudio is asked about the song the controller holds, and the bar's isPlay must
        // match it.
        assertEquals(on, MediaController.getInstance().isPlayingAudio(MediaController.getInstance().getPlayingSongDetail()));
        assertEquals(on, bar.isPlay());
    }

    @Test
    public void backCancelsAndLeavesVideoSilent() throws Exception {
        song("tone.mp3", 6);
        // One 2 s frame; the song is picked and then dropped with back.
        make(1, 2f);
        openMusic();
        row().performClick();
        finish(R.id.toolbar_back, Activity.RESULT_CANCELED);
        // The video view still shows the silent slide video, no sound file was made, and the song
        // name and delete button are cleared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(slide, Shadows.shadowOf((VideoView) maker.findViewById(R.id.videoView)).getVideoPath());
        assertFalse(new File(FileUtil.getSlideVideo(), ".audio_video_tmp.mp4").exists());
        assertEquals("", text(maker, R.id.txt_playesongname));
        assertEquals(View.GONE, maker.findViewById(R.id.btnDeleteMusic).getVisibility());
    }

    /** A tone of the given length, listed by the media provider and known to the media player. */
    private static String song(String name, int seconds) throws Exception {
        // Each call installs the provider again, which clears ROWS, so a test lists only the song
        // it made last; row waits for exactly one.
        TestSupport.grantStorage();
        TestSupport.MediaProvider.install();
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        file.getParentFile().mkdirs();
        // lavfi's sine source makes a 440 Hz tone of the given seconds; -y overwrites any earlier
        // file, and the extension picks the format.
        TestSupport.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        String path = file.getPath();
        // The length is measured from the written file rather than taken from the seconds asked,
        // so the provider and the player get the same length.
        long ms = ms(path);
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Audio.Media.ARTIST, "Test Artist");
        // The title is the name up to the first dot: "tone.mp3" gives "tone".
        row.put(MediaStore.Audio.Media.TITLE, name.substring(0, name.indexOf('.')));
        row.put(MediaStore.Audio.Media.DATA, path);
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.Media.DURATION, String.valueOf(ms));
        TestSupport.MediaProvider.ROWS.add(row);
        // MediaInfo gives the shadow player the song's length in ms and a preparation delay of 0,
        // so the path can be played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        return path;
    }

    /** VideoMakerActivity as SortAndEditActivity starts it; waits for the slide video. */
    private void make(int frames, float duration) throws Exception {
        for (int i = 0; i < frames; i++) {
            // Frames are named ".0.jpg", ".1.jpg" and so on, in the input folder, as
            // SortAndEditActivity leaves them.
            TestSupport.writeJpeg(new File(FileUtil.getImageInput(), "." + i + ".jpg"), 320, 320, Color.RED);
        }
        slide = FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4";
        // the length a device reads from the file ffmpeg writes (checked below with ffprobe)
        videoMs = Math.round(frames * duration * 1000);
        // The retriever then reports that duration for the slide's file URI without decoding the
        // file.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(slide))), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(videoMs));
        maker = Robolectric.buildActivity(VideoMakerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoMakerActivity.class).putExtra(SortAndEditActivity.SENT_DURATION, duration)).setup().get();
        waitVideo(slide);
        // ffprobe confirms that the real file is within 0.1 s of the length given to the
        // retriever.
        assertEquals(videoMs / 1000.0, seconds(slide, "v:0"), 0.1);
    }

    /** The Music tab, then add music: MusicActivity started for its result, with its list loaded. */
    private void openMusic() throws Exception {
        ((TabLayout) maker.findViewById(R.id.tabsToolsMenu)).getTabAt(1).select();
        // Add music starts MusicActivity for a result, which the test reads from maker's shadow
        // instead of it being launched.
        maker.findViewById(R.id.rlAddMusic).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(VideoMakerActivity.REQUEST_CODE_AUDIO, started.requestCode);
        request = started.intent;
        // Building MusicActivity from that very intent gives it every extra that maker sent.
        music = Robolectric.buildActivity(MusicActivity.class, request).setup().get();
    }

    /** The first song row, once the list has loaded and been laid out. */
    private View row() throws Exception {
        final RecyclerView list = music.findViewById(R.id.recycler_allSongs);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Advancing the main clock 100 ms lets delayed layout work run; without it the view holder
        // at position 0 may not exist yet.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Closes MusicActivity with the button and hands its result to VideoMakerActivity as the framework would. */
    private void finish(int button, int code) {
        music.findViewById(button).performClick();
        assertTrue(music.isFinishing());
        assertEquals(code, Shadows.shadowOf(music).getResultCode());
        // receiveResult calls maker's onActivityResult with MusicActivity's code and data, as the
        // framework would.
        Shadows.shadowOf(maker).receiveResult(request, code, Shadows.shadowOf(music).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Apply, then waits for ffmpeg; the path of the video with sound. */
    private String apply() throws Exception {
        finish(R.id.btnApply, Activity.RESULT_OK);
        String out = FileUtil.getSlideVideo() + "/.audio_video_tmp.mp4";
        waitVideo(out);
        return out;
    }

    private void waitVideo(final String path) throws Exception {
        final VideoView video = maker.findViewById(R.id.videoView);
        // Done means the video view shows the expected path and the latest dialog, the progress
        // shown during ffmpeg, is closed.
        TestSupport.waitFor(() -> path.equals(Shadows.shadowOf(video).getVideoPath()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static double seconds(String path, String stream) throws Exception {
        return Double.parseDouble(TestSupport.probe(path, "stream=duration", stream));
    }

    private static long ms(String path) throws Exception {
        // The length comes from the first audio stream, in seconds, rounded to ms.
        return Math.round(seconds(path, "a:0") * 1000);
    }

    /** Whether the last half second of the video's sound is the tone, not silence. */
    private static boolean loud(String video) throws Exception {
        // -sseof -0.5 reads only the last half second, -vn drops the picture, and volumedetect
        // logs mean_volume, with the output thrown away through -f null.
        String out = TestSupport.run("ffmpeg", "-sseof", "-0.5", "-i", video, "-vn", "-af", "volumedetect", "-f", "null", "-");
        // The regex keeps only the number after mean_volume: "-20.5" gives -20.5, which is above
        // -40, so the sound counts as present.
        return Double.parseDouble(out.replaceAll("(?s).*mean_volume: (\\S+) dB.*", "$1")) > -40;
    }
}
