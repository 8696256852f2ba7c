// Stand-in for the Facebook Audience Network SDK (an ad service the app cannot reach here, not
// used from Maven): a plain stand-in that never loads or shows an ad.
package com.facebook.ads;

/** Banner sizes in dp; a width of -1 means the full width of the parent. */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
