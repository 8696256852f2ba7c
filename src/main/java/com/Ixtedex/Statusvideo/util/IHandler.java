package com.Ixtedex.Statusvideo.util;

/**
 * A piece of work posted to the main-thread handler of BaseAppCompat.
 */
public interface IHandler {
    void doWork();
}
