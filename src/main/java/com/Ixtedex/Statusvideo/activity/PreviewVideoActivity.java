package com.Ixtedex.Statusvideo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.gallery.ui.ToolbarView;
import com.Ixtedex.Statusvideo.util.Config;
import com.Ixtedex.Statusvideo.videoplayer.UniversalMediaController;
import com.Ixtedex.Statusvideo.videoplayer.UniversalVideoView;

import java.io.File;

/**
 * Plays one saved video, whose path comes in Config.SENT_PATH, and shares it: through the system
 * chooser, or straight to a messaging app's status by its package name.
 */
public class PreviewVideoActivity extends BaseAppCompat implements View.OnClickListener,
        ToolbarView.OnClickBackListener, ToolbarView.OnClickTitleListener {

    private static final String STATUS_APP_PACKAGE = "com.whatsapp";

    private UniversalVideoView mVideoView;
    private ToolbarView mMainToolbar;
    private String videoPath;
    /**
     * Where playback stood when the screen was left while playing; 0 means it does not resume on
     * its own.
     */
    private int mSeekPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_video);

        videoPath = getIntent().getStringExtra(Config.SENT_PATH);

        mMainToolbar = findViewById(R.id.mMainToolbar);
        mMainToolbar.setOnClickBackMenuListener(this).setOnClickTitleListener(this);
        mMainToolbar.setTitle(new File(videoPath).getName());
        mMainToolbar.hideNext();

        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_share_whatsapp).setOnClickListener(this);

        mVideoView = findViewById(R.id.videoView);
        UniversalMediaController mMediaController = findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoPath(videoPath);
        mVideoView.start();

        // About one visit in three asks for a rating, until the user has rated.
        showDialogRateRadom(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null && mSeekPosition > 0) {
            mVideoView.seekTo(mSeekPosition);
            mVideoView.start();
            mSeekPosition = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.closePlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                shareImageAndText(videoPath, getString(R.string.app_name), shareText());
                break;
            case R.id.btn_share_whatsapp:
                sentVideoShare(videoPath, getString(R.string.app_name), shareText(), STATUS_APP_PACKAGE);
                break;
        }
    }

    /**
     * Text sent along with the video: the app's name and its store page.
     */
    private String shareText() {
        return getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onClickTitle() {
        onBackPressed();
    }
}
