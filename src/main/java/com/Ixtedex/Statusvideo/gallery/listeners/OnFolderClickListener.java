package com.Ixtedex.Statusvideo.gallery.listeners;

import com.Ixtedex.Statusvideo.gallery.model.Folder;

/**
 * Told which folder was tapped in the folder list.
 */
public interface OnFolderClickListener {
    void onFolderClick(Folder folder);
}
