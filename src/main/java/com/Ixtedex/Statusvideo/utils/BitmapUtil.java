package com.Ixtedex.Statusvideo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;

import com.Ixtedex.Statusvideo.util.ConfigLibs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: decoding, cropping, scaling, rotating, mirroring, tiling and saving.
 */
public class BitmapUtil {

    private static final int JPEG_QUALITY = 95;

    /**
     * Decodes the image file (turned upright from its EXIF orientation), crops its centre square
     * and scales that to size x size. Returns null when the file cannot be decoded.
     */
    public static Bitmap initBitmapSquare(String path, int size) {
        if (path == null || size <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // Decode at the smallest power-of-two reduction that still keeps the shorter side at
        // least size pixels.
        int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (shortSide / (sample * 2) >= size) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int degrees = getExifRotation(path);
        if (degrees != 0) {
            decoded = rotateBitmap(decoded, degrees);
        }
        Bitmap square = getSquareBitmap(decoded);
        if (square.getWidth() == size) {
            return square;
        }
        return getResizedBitmap(square, size, size);
    }

    private static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes the bitmap as a JPEG to path, replacing any file there.
     */
    public static void saveBitmapToLocal(String path, Bitmap bitmap) {
        saveBitmap(path, bitmap, Bitmap.CompressFormat.JPEG, JPEG_QUALITY);
    }

    /**
     * Writes the bitmap as a PNG (keeping transparency) to path; returns path, or null when
     * writing failed.
     */
    public static String saveBitmapToLocalPNG(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap, Bitmap.CompressFormat.PNG, 100) ? path : null;
    }

    private static boolean saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (path == null || bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(format, quality, out);
            out.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scales the bitmap to newWidth x newHeight. Note the order: height first, then width.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * The centre square of the bitmap, its side being the shorter side of the bitmap.
     */
    public static Bitmap getSquareBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.min(width, height);
        return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
    }

    /**
     * The bitmap reduced by the given factor on both sides (2 gives half the width and half the
     * height). Null in gives null out; a factor of 1 or less gives a same-size copy.
     */
    public static Bitmap getScaleBitmap(Bitmap bitmap, int scale) {
        if (bitmap == null) {
            return null;
        }
        int factor = Math.max(1, scale);
        int width = Math.max(1, bitmap.getWidth() / factor);
        int height = Math.max(1, bitmap.getHeight() / factor);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bitmap scaled down, keeping its proportions, so that its longer side is at most
     * maxSide. A bitmap that already fits is returned as it is; null gives null.
     */
    public static Bitmap resampleImage(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide = Math.max(width, height);
        if (maxSide <= 0 || longSide <= maxSide) {
            return bitmap;
        }
        float ratio = (float) maxSide / longSide;
        int newWidth = Math.max(1, Math.round(width * ratio));
        int newHeight = Math.max(1, Math.round(height * ratio));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * A square bitmap as wide as the screen (ConfigLibs.SCREENWIDTH, or the tile's own larger side
     * when that is bigger or unknown) covered with copies of the given bitmap side by side.
     * Null gives null.
     */
    public static Bitmap repeatBitmap(Bitmap tile) {
        if (tile == null) {
            return null;
        }
        int side = Math.max(ConfigLibs.SCREENWIDTH, Math.max(tile.getWidth(), tile.getHeight()));
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(result).drawRect(0, 0, side, side, paint);
        return result;
    }

    /**
     * The bitmap turned by the given degrees (positive is clockwise).
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap mirrored left-right (about the vertical axis).
     */
    public static Bitmap flipVBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap mirrored top-bottom (about the horizontal axis).
     */
    public static Bitmap flipHBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1f, -1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
