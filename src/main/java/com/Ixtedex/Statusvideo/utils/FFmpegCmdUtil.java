package com.Ixtedex.Statusvideo.utils;

/**
 * Builds the ffmpeg argument lists (without the program name) for the video steps. Every command
 * overwrites its output (-y) and names the output file last. Videos are H.264 (libx264) in
 * yuv420p at 25 frames per second, so common players accept them.
 */
public class FFmpegCmdUtil {

    private static final String FPS = "25";

    /**
     * A square size x size video showing one image for the given number of seconds.
     */
    public static String[] cmdCreatVideoWith1Image(String image, String out, float seconds, int size) {
        return new String[]{
                "-y",
                "-loop", "1",
                "-framerate", FPS,
                "-i", image,
                "-t", Float.toString(seconds),
                "-vf", scaleFilter(size),
                "-r", FPS,
                "-c:v", "libx264",
                "-pix_fmt", "yuv420p",
                out
        };
    }

    /**
     * A square size x size slide show of the numbered images matched by pattern (for example
     * ".../.%d.jpg", read in order from 0), each shown for secondsPerImage seconds.
     */
    public static String[] cmdCreateVideo(float secondsPerImage, String pattern, String out, int size) {
        return new String[]{
                "-y",
                "-framerate", "1/" + Float.toString(secondsPerImage),
                "-i", pattern,
                "-vf", scaleFilter(size) + ",fps=" + FPS,
                "-c:v", "libx264",
                "-pix_fmt", "yuv420p",
                out
        };
    }

    /**
     * Joins the audio files named in the concat list file (lines "file '<path>'") into one file
     * without re-encoding; the output should have the same extension as the inputs.
     */
    public static String[] cmdCreateLoopAudio(String concatListFile, String out) {
        return new String[]{
                "-y",
                "-f", "concat",
                "-safe", "0",
                "-i", concatListFile,
                "-c", "copy",
                out
        };
    }

    /**
     * Puts the audio under the video's picture. The picture is copied as it is and the audio is
     * encoded to AAC; the audio is cut, or padded with silence, so the result ends with the video.
     */
    public static String[] cmdAddAudiotoVideo(String video, String audio, String out) {
        return new String[]{
                "-y",
                "-i", video,
                "-i", audio,
                "-map", "0:v:0",
                "-map", "1:a:0",
                "-c:v", "copy",
                "-af", "apad",
                "-c:a", "aac",
                "-shortest",
                out
        };
    }

    /**
     * Draws the PNG (scaled to the video's size, transparency kept) over the whole video. The
     * video's audio, when there is one, is copied as it is.
     */
    public static String[] cmdAddBorderToVideo(String video, String png, String out) {
        return new String[]{
                "-y",
                "-i", video,
                "-loop", "1",
                "-i", png,
                "-filter_complex", "[1:v][0:v]scale2ref[frame][base];[base][frame]overlay=0:0:shortest=1,format=yuv420p[v]",
                "-map", "[v]",
                "-map", "0:a?",
                "-c:v", "libx264",
                "-c:a", "copy",
                out
        };
    }

    private static String scaleFilter(int size) {
        return "scale=" + size + ":" + size;
    }
}
