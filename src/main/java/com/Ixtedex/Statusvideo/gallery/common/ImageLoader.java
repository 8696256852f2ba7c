/*
 * loadDeviceImages hands scan to a single-thread executor that is created lazily and shared by
 * later calls. abortLoading shuts that executor down and drops it, so the next load builds a fresh
 * one. scan reads the cursor once, filling a flat image list and a per-folder map from the same
 * Image objects. The listener then gets either one onImageLoaded or one onFailed, or nothing when
 * the scan is interrupted.
 */
package com.Ixtedex.Statusvideo.gallery.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.Ixtedex.Statusvideo.gallery.model.Folder;
import com.Ixtedex.Statusvideo.gallery.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans the device's images in the MediaStore, newest first, on a background thread and groups
 * them by folder. Rows whose file no longer exists are skipped. The listener is called on that
 * background thread.
 */
public class ImageLoader {

    /**
     * DATA supplies the file path, used both for the existence check and for the Image.
     * BUCKET_DISPLAY_NAME is the key that groups images into folders.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    private final Context context;
    private ExecutorService executorService;

    public ImageLoader(Context context) {
        // Only the application context is held, so a scan that outlives the caller's screen keeps
        // no reference to that screen.
        this.context = context.getApplicationContext();
    }

    public void loadDeviceImages(final ImageLoaderListener listener) {
        // With one worker thread, a second call while a scan is running queues behind it, and each
        // listener is called in turn.
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                scan(listener);
            }
        });
    }

    /**
     * Stops the running scan thread, if any; a later loadDeviceImages starts a new one.
     */
    public void abortLoading() {
        if (executorService != null) {
            // shutdownNow interrupts the running scan and drops queued ones, which then never call
            // their listeners.
            executorService.shutdownNow();
            executorService = null;
        }
    }

    private ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        return executorService;
    }

    private void scan(ImageLoaderListener listener) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // ContentResolver.query may return null instead of throwing, so that case is reported
            // as a failure here.
            if (cursor == null) {
                listener.onFailed(new IllegalStateException("The image provider is not available"));
                return;
            }

            List<Image> images = new ArrayList<>();
            // Insertion order is kept, and rows arrive newest first, so the folder holding the
            // newest image comes first.
            Map<String, Folder> folderMap = new LinkedHashMap<>();
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            while (cursor.moveToNext()) {
                // An interrupted scan returns without calling the listener; the finally block
                // still closes the cursor.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                String path = cursor.getString(pathColumn);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                long id = cursor.getLong(idColumn);
                String name = cursor.getString(nameColumn);
                if (name == null) {
                    name = file.getName();
                }
                String bucket = cursor.getString(bucketColumn);
                if (bucket == null) {
                    File parent = file.getParentFile();
                    // A file at the root has no parent name, giving the empty bucket "".
                    bucket = parent != null ? parent.getName() : "";
                }

                Image image = new Image(id, name, path);
                images.add(image);

                Folder folder = folderMap.get(bucket);
                if (folder == null) {
                    folder = new Folder(bucket);
                    folderMap.put(bucket, folder);
                }
                folder.getImages().add(image);
            }
            listener.onImageLoaded(images, new ArrayList<>(folderMap.values()));
        } catch (Exception e) {
            // Exceptions from getColumnIndexOrThrow or from the listener's own onImageLoaded also
            // land here and are reported through onFailed.
            listener.onFailed(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
