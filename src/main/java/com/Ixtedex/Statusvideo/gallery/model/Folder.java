package com.Ixtedex.Statusvideo.gallery.model;

import java.util.ArrayList;

/**
 * A folder (MediaStore bucket) and the images found in it, newest first.
 */
public class Folder {

    private String folderName;
    private ArrayList<Image> images;

    public Folder(String folderName) {
        this.folderName = folderName;
        this.images = new ArrayList<>();
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
