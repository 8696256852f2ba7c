package com.Ixtedex.Statusvideo.util;

/**
 * One group of pictures (a pattern or sticker set): its name, the drawable shown on its tab and
 * the drawables it holds, in order.
 */
public class PatternModern {

    public String name;
    private final int thumbnail;
    private final int[] listimages;

    public PatternModern(String name, int thumbnail, int[] listimages) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.listimages = listimages;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public int[] getListimages() {
        return listimages;
    }
}
