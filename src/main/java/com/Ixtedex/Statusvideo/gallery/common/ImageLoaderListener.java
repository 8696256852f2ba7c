/*
 * Callback for image loading, giving images and folders on success or the error on failure.
 */
package com.Ixtedex.Statusvideo.gallery.common;

import com.Ixtedex.Statusvideo.gallery.model.Folder;
import com.Ixtedex.Statusvideo.gallery.model.Image;

import java.util.List;

public interface ImageLoaderListener {
    void onImageLoaded(List<Image> image, List<Folder> folder);
    void onFailed(Throwable e);
}
