package com.Ixtedex.Statusvideo.stickers;

import android.graphics.Bitmap;

/**
 * One sticker layer of the editor: the view that shows it and the bitmap it was made from.
 */
public class ItemView {

    public StickerViewEdit view;
    public Bitmap bitmap;

    public ItemView(StickerViewEdit view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }
}
