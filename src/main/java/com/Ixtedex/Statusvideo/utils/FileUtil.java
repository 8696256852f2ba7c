package com.Ixtedex.Statusvideo.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders on external storage and small file helpers. Saved videos go to
 * "StatusVideo/MyVideo"; the working files (input frames, temporary videos, the overlay image) go
 * to folders under "StatusVideo/.work", hidden from the gallery. Each folder getter creates its
 * folder when missing and returns its absolute path without a trailing slash.
 */
public class FileUtil {

    private static final String APP_FOLDER = "StatusVideo";
    private static final String WORK_FOLDER = APP_FOLDER + File.separator + ".work";

    private static final String MY_VIDEO = APP_FOLDER + File.separator + "MyVideo";
    private static final String IMAGE_INPUT = WORK_FOLDER + File.separator + "ImageInput";
    private static final String IMAGE_INPUT_TMP = WORK_FOLDER + File.separator + "ImageInputTmp";
    private static final String SLIDE_VIDEO = WORK_FOLDER + File.separator + "SlideVideo";
    private static final String IMAGE_BORDER = WORK_FOLDER + File.separator + "ImageBorder";

    /**
     * Creates every app folder that does not exist yet.
     */
    public static void createVideoFolders() {
        getMyVideo();
        getImageInput();
        getImageInputTMP();
        getSlideVideo();
        getImageBorder();
    }

    /**
     * Folder of the finished videos.
     */
    public static String getMyVideo() {
        return getFolder(MY_VIDEO);
    }

    /**
     * Folder of the square frames (.0.jpg, .1.jpg, ...) the slide video is made from.
     */
    public static String getImageInput() {
        return getFolder(IMAGE_INPUT);
    }

    /**
     * Folder of the copies of the photos picked from the gallery.
     */
    public static String getImageInputTMP() {
        return getFolder(IMAGE_INPUT_TMP);
    }

    /**
     * Folder of the temporary videos and the audio loop list.
     */
    public static String getSlideVideo() {
        return getFolder(SLIDE_VIDEO);
    }

    /**
     * Folder of the overlay image drawn over the video.
     */
    public static String getImageBorder() {
        return getFolder(IMAGE_BORDER);
    }

    private static String getFolder(String relativePath) {
        File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * Deletes everything inside the folder, keeping the folder itself.
     */
    public static void deleteFileInDir(String dirPath) {
        File dir = new File(dirPath);
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteRecursive(child);
        }
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Deletes the file when it exists; returns true when the file is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * Copies the file at from to to, creating the target's folder and replacing an existing
     * target. Returns false when the copy failed.
     */
    public static boolean copyFile(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The text after the last dot of the name, without the dot ("song.mp3" gives "mp3"), or an
     * empty string when the name has no extension.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        if (dot < 0 || dot < slash || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1);
    }
}
