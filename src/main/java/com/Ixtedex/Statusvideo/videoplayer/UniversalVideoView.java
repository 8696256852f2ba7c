package com.Ixtedex.Statusvideo.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that works with UniversalMediaController: the controller is linked through
 * setMediaController, and start/pause refresh its button at once.
 */
public class UniversalVideoView extends VideoView {

    private UniversalMediaController mMediaController;

    public UniversalVideoView(Context context) {
        super(context);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Links the controller to this view; the controller then reads the position from here and
     * drives play, pause and seek.
     */
    public void setMediaController(UniversalMediaController controller) {
        if (mMediaController != null && mMediaController != controller) {
            mMediaController.setMediaPlayer(null);
        }
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    @Override
    public void start() {
        super.start();
        if (mMediaController != null) {
            mMediaController.refresh();
            mMediaController.startUpdates();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mMediaController != null) {
            mMediaController.refresh();
        }
    }

    /**
     * Stops playback and releases the player; the controller stops following this view. A new
     * setVideoPath is needed to play again.
     */
    public void closePlayer() {
        stopPlayback();
        if (mMediaController != null) {
            mMediaController.stopUpdates();
            mMediaController.refresh();
        }
    }
}
