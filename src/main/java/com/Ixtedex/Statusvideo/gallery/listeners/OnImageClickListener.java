package com.Ixtedex.Statusvideo.gallery.listeners;

import com.Ixtedex.Statusvideo.gallery.model.Image;

/**
 * Told which image was tapped in the image grid.
 */
public interface OnImageClickListener {
    void onImageClick(Image image);
}
