package com.Ixtedex.Statusvideo.gallery.enums;

/**
 * Where picked media can come from.
 */
public enum SourceType {
    Gallery, Photo, Video
}
