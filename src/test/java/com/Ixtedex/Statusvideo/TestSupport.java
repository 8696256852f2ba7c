/*
 * Helpers the Robolectric tests share for the parts of a device they need. grantStorage gives the
 * app its storage permissions, and MediaProvider registers under the "media" authority and answers
 * queries with rows a test puts in ROWS; install must run before rows are added, because it clears
 * them. waitFor drives the main looper while background threads work, so results they post back
 * reach the views. writeJpeg makes test photos, and run and probe call ffmpeg and ffprobe on the
 * host machine to make and measure real media.
 */
package com.Ixtedex.Statusvideo;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the tests share: the device's parts (permission, media provider, files) and waiting. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void grantStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds, while background threads go on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 90 s from the call; the condition is checked before each wait, so a
        // condition already true skips the loop.
        long end = System.currentTimeMillis() + 90000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling runs the tasks posted to the main thread, such as results that background
            // work hands back; the sleep gives those threads time to finish.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the condition holds runs whatever the finishing work posted, so the
        // caller's next checks see the updated views.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JPEG of one colour with a white left half, so orientation shows in the pixels. */
    public static File writeJpeg(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Only columns below width / 2 turn white: for width 400 that is x 0 to 199, and the blue
        // half starts at x = 200.
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        // The parent may be a fresh folder, such as an external Music or input folder, so it is
        // created before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so colours come back close to, but not exactly, the ones drawn; the
            // tests therefore compare pixels against thresholds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Runs a program of the machine (ffmpeg, ffprobe) and returns its output; fails on a non-zero exit. */
    public static String run(String... command) throws Exception {
        // Stderr is merged into stdout, so ffmpeg's log, including volumedetect's report and any
        // error, is in the returned text and the failure message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Closing stdin lets a program that reads its input see end-of-file instead of waiting.
        process.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            // All output is read before waitFor, so a full pipe can't block the process; the loop
            // stops when read returns -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        if (process.waitFor() != 0) {
            throw new AssertionError(String.join(" ", command) + " failed: " + out);
        }
        // Trimming drops the trailing newline, so single values such as a duration can go straight
        // into Double.parseDouble.
        return out.toString("UTF-8").trim();
    }

    /** ffprobe's value of one entry, e.g. probe(path, "stream=width,height", "v:0") gives "720,720". */
    public static String probe(String path, String entries, String streams) throws Exception {
        // With -v error and csv=p=0, only the requested values are printed, comma-separated,
        // without headers or banner.
        return run("ffprobe", "-v", "error", "-select_streams", streams, "-show_entries", entries,
                "-of", "csv=p=0", path);
    }

    /** The device's media provider: rows that a test puts in, answered for any MediaStore table. */
    public static class MediaProvider extends ContentProvider {
        /**
         * ROWS is static, so it is shared by every provider instance and every query. Each row
         * maps a column name to its value.
         */
        public static final List<Map<String, Object>> ROWS = new ArrayList<>();

        public static void install() {
            ROWS.clear();
            // Registering under "media", the authority of MediaStore URIs, sends the app's
            // MediaStore queries to this class.
            Robolectric.setupContentProvider(MediaProvider.class, "media");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns follow the caller's projection, which must not be null because
            // its length is read. A column that a row lacks comes back null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection, arguments and sort order are ignored: each query returns every row, in
            // the order they were added.
            for (Map<String, Object> row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert gives null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
