package com.Ixtedex.Statusvideo.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Random;

/**
 * Screen size values shared by the screens, filled by init(Context), and a random helper.
 */
public class ConfigLibs {

    public static int SCREENWIDTH;
    public static int SCREENHEIGHT;

    private static final Random RANDOM = new Random();

    /**
     * Reads the current display size in pixels (it follows the orientation at the time of the
     * call).
     */
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        SCREENWIDTH = metrics.widthPixels;
        SCREENHEIGHT = metrics.heightPixels;
    }

    /**
     * Returns a random number from min to max, both included. When max is below min, min is
     * returned.
     */
    public static int getRandomIndex(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min + 1);
    }
}
