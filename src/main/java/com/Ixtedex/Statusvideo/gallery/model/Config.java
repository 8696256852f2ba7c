package com.Ixtedex.Statusvideo.gallery.model;

/**
 * Settings of the gallery picker. In folder mode the picker first lists the folders and shows a
 * folder's images after a tap; otherwise it shows every image at once.
 */
public class Config {

    private final boolean folderMode = true;

    public boolean isFolderMode() {
        return folderMode;
    }
}
