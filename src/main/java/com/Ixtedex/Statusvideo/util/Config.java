package com.Ixtedex.Statusvideo.util;

/**
 * Keys and file names shared between screens.
 */
public class Config {

    /**
     * Intent extra holding the path of the photo or video a screen opens.
     */
    public static final String SENT_PATH = "com.Ixtedex.Statusvideo.SENT_PATH";

    /**
     * Name of the ffmpeg concat list file that repeats a song so it covers the whole video.
     */
    public static final String NAME_FILE_LOOP = ".loop_audio_list.txt";
}
