package com.Ixtedex.Statusvideo.color;

/**
 * Told when the user picks another colour in a LineColorPicker.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
