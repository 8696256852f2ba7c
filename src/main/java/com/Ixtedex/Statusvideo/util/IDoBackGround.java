package com.Ixtedex.Statusvideo.util;

/**
 * Work split in two parts: onDoBackGround runs off the main thread (its flag tells whether the
 * task was already cancelled when the work started), onCompleted runs on the main thread after it.
 */
public interface IDoBackGround {
    void onDoBackGround(boolean isCancelled);

    void onCompleted();
}
