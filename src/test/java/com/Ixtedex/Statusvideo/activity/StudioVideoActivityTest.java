/*
 * Tests the saved-videos grid and the preview it opens, using short real videos made with ffmpeg
 * in the My videos folder. Robolectric's MediaMetadataRetriever returns only metadata registered
 * with its shadow. The video helper therefore measures each file's true duration with probe and
 * registers it, and any file left unregistered stays unreadable to the app. The preview helper
 * clears FileProvider's root cache before building the activity. The tests then check the content
 * URI sent through the chooser and the direct share to a messaging app whose presence is faked in
 * the package manager.
 */
package com.Ixtedex.Statusvideo.activity;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.TestSupport;
import com.Ixtedex.Statusvideo.util.Config;
import com.Ixtedex.Statusvideo.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** My videos (StudioVideoActivity) and the preview that shares one (PreviewVideoActivity). */
@RunWith(RobolectricTestRunner.class)
public class StudioVideoActivityTest {

    @Test
    public void gridListsReadableVideosNewestFirstAndTapOpensPreview() throws Exception {
        // Modified times are milliseconds since the epoch; b.mp4 gets the later one and must be
        // listed first.
        File older = video("a.mp4", 1, 1_000_000_000_000L);
        File newer = video("b.mp4", 2, 2_000_000_000_000L);
        // a text file named .mp4: no metadata can be read from it, so it is left out
        Files.write(new File(FileUtil.getMyVideo(), "c.mp4").toPath(), "not a video".getBytes());

        StudioVideoActivity activity = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The wait is on bound children, since the cells are read by child index below.
        TestSupport.waitFor(() -> grid.getChildCount() > 0);

        assertEquals(2, grid.getAdapter().getItemCount());
        // Durations show as minutes and seconds, so a 2 second clip reads 00:02.
        assertCell(grid.getChildAt(0), "b.mp4", "00:02");
        assertCell(grid.getChildAt(1), "a.mp4", "00:01");

        // Tapping the first cell, the newer video, must start the preview with that file's
        // absolute path.
        grid.getChildAt(0).performClick();
        Intent preview = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), preview.getStringExtra(Config.SENT_PATH));
    }

    @Test
    public void emptyFolderShowsNoVideoWhoseCreateOpensPicker() throws Exception {
        StudioVideoActivity activity = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        View noVideo = activity.findViewById(R.id.ll_no_video);
        // With no videos in the folder the empty view becomes visible; the wait covers the listing
        // finishing after setup.
        TestSupport.waitFor(() -> noVideo.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btn_create).performClick();
        assertEquals(PickImageActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewPlaysAndSharesContentUriThroughChooserAndMessagingApp() throws Exception {
        File clip = video("clip.mp4", 1, 1_000_000_000_000L);
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("video/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(whatsapp);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(whatsapp, filter);
        PreviewVideoActivity activity = preview(clip);
        assertEquals(clip.getAbsolutePath(),
                Shadows.shadowOf((android.widget.VideoView) activity.findViewById(R.id.videoView)).getVideoPath());

        activity.findViewById(R.id.btn_share).performClick();
        // The share button wraps the SEND intent in a chooser, so the stream URI is read from the
        // chooser's inner intent.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The URI carries the app's FileProvider authority instead of a file path.
        assertEquals(activity.getString(R.string.file_provider_authority), uri.getAuthority());
        // the manifest's FileProvider answers for it with the file's name and size
        try (Cursor row = activity.getContentResolver().query(uri, null, null, null, null)) {
            // The FileProvider query returns one row holding the display name and size columns.
            row.moveToFirst();
            assertEquals("clip.mp4", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(clip.length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }

        activity.findViewById(R.id.btn_share_whatsapp).performClick();
        Intent direct = Shadows.shadowOf(activity).getNextStartedActivity();
        // The direct share targets the registered component and carries the same content URI as
        // the chooser.
        assertEquals(whatsapp, direct.getComponent());
        assertEquals(uri, direct.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void messagingAppMissingOpensItsStorePage() throws Exception {
        // No component is registered here, so the direct share falls back to a VIEW intent for the
        // app's store page.
        PreviewVideoActivity activity = preview(video("clip.mp4", 1, 1_000_000_000_000L));
        activity.findViewById(R.id.btn_share_whatsapp).performClick();
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.whatsapp"), store.getData());
    }

    /** A real 64x64 video saved in My videos, with the duration a device reads from it. */
    private static File video(String name, int seconds, long modified) throws Exception {
        File file = new File(FileUtil.getMyVideo(), name);
        // lavfi's color source makes a solid blue 64 by 64 clip of the given length, encoded as
        // yuv420p; -y overwrites an earlier file of the same name.
        TestSupport.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=" + seconds,
                "-pix_fmt", "yuv420p", file.getPath());
        file.setLastModified(modified);
        // probe gives the duration in seconds as text; it is rounded to whole milliseconds, so 1.0
        // becomes 1000.
        long ms = Math.round(Double.parseDouble(TestSupport.probe(file.getPath(), "format=duration", "v:0")) * 1000);
        // The value is registered under the file's URI as a data source.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file)), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return file;
    }

    /** The preview as the studio opens it. */
    private static PreviewVideoActivity preview(File file) throws Exception {
        // FileProvider keeps its roots in a static cache; a device's storage stays put, but
        // Robolectric gives each test a new external storage folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class)
                .putExtra(Config.SENT_PATH, file.getAbsolutePath());
        return Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
    }

    private static void assertCell(View cell, String name, String duration) {
        assertEquals(name, ((TextView) cell.findViewById(R.id.tv_video_name)).getText().toString());
        assertEquals(duration, ((TextView) cell.findViewById(R.id.tv_video_duration)).getText().toString());
    }
}
