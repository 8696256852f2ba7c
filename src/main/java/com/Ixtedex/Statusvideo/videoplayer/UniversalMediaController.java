/*
 * Builds its three child views in code and follows a UniversalVideoView linked through
 * setMediaPlayer. A Runnable on a main-thread Handler calls refresh every half second and posts
 * itself again while mUpdating is set. The loop starts only when a player is linked and the bar is
 * attached to a window, and it stops on unlinking or detaching. The seek bar works on a fixed
 * 0..1000 scale mapped to the video duration in milliseconds. While the user drags the thumb,
 * refresh leaves the bar and time alone so polling cannot pull the thumb back.
 */
package com.Ixtedex.Statusvideo.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.music.PhoneMediaControl;


/**
 * Control bar for a UniversalVideoView, built in code: a play/pause button, a seek bar and the
 * "position / length" time. While attached to a window it reads the video's position every half
 * second.
 */
public class UniversalMediaController extends LinearLayout {

    /**
     * Progress 0..SEEK_MAX stands for 0..duration, whatever the video's length.
     */
    private static final int SEEK_MAX = 1000;
    private static final long UPDATE_INTERVAL_MS = 500;

    private UniversalVideoView mPlayer;
    private ImageButton mPlayPauseButton;
    private SeekBar mSeekBar;
    private TextView mTimeText;
    /**
     * True from touching the seek bar until releasing it; refresh then skips the seek bar and the
     * time text.
     */
    private boolean mDragging = false;
    /**
     * Stops a second runnable from being posted; the runnable re-posts itself only while this is
     * true.
     */
    private boolean mUpdating = false;
    /**
     * Tied to the main looper so refresh always touches the views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Checked after refresh, so stopUpdates ends the loop even if it runs while a pass is
            // already executing.
            if (mUpdating) {
                mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Black with alpha 0x99, so the video shows through the bar.
        setBackgroundColor(0x99000000);
        int pad = dp(4);
        setPadding(pad, pad, pad, pad);

        mPlayPauseButton = new ImageButton(context);
        mPlayPauseButton.setBackgroundColor(Color.TRANSPARENT);
        mPlayPauseButton.setImageResource(android.R.drawable.ic_media_play);
        mPlayPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        addView(mPlayPauseButton, new LayoutParams(dp(40), dp(40)));

        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(SEEK_MAX);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    int duration = mPlayer.getDuration();
                    if (duration > 0) {
                        // Example: duration 120000 ms and progress 250 gives 120000*250/1000 =
                        // 30000 ms. The long cast keeps duration*1000 from overflowing int for
                        // videos longer than 2147483 ms.
                        int position = (int) ((long) duration * progress / SEEK_MAX);
                        mPlayer.seekTo(position);
                        // Set here because refresh skips the text while dragging; otherwise it
                        // would lag until release.
                        mTimeText.setText(PhoneMediaControl.getAudioDuration(position) + " / " + PhoneMediaControl.getAudioDuration(duration));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                // Brings the bar back in step with the player once the thumb is released.
                refresh();
            }
        });
        // Zero width with weight 1 gives the seek bar all the width left between the button and
        // the time.
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mTimeText = new TextView(context);
        mTimeText.setTextColor(Color.WHITE);
        mTimeText.setTextSize(12);
        mTimeText.setText(PhoneMediaControl.getAudioDuration(0) + " / " + PhoneMediaControl.getAudioDuration(0));
        addView(mTimeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Links the video view this bar controls; null unlinks it.
     */
    public void setMediaPlayer(UniversalVideoView player) {
        mPlayer = player;
        // Shows the new player's state at once, even before the first timed pass.
        refresh();
        if (player != null) {
            // Does nothing while detached; onAttachedToWindow starts the loop later.
            startUpdates();
        } else {
            stopUpdates();
        }
    }

    private void togglePlayPause() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    /**
     * Shows the player's current state: the button icon, the seek position and the time text.
     */
    public void refresh() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        // The icon is updated even with no player or during a drag.
        mPlayPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (mPlayer == null || mDragging) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            // Example: position 30000 and duration 120000 give 1000*30000/120000 = 250. The long
            // cast prevents overflow as above.
            mSeekBar.setProgress((int) ((long) SEEK_MAX * position / duration));
            mTimeText.setText(PhoneMediaControl.getAudioDuration(position) + " / " + PhoneMediaControl.getAudioDuration(duration));
        } else {
            // A duration that is not positive shows an empty bar and zero times.
            mSeekBar.setProgress(0);
            mTimeText.setText(PhoneMediaControl.getAudioDuration(0) + " / " + PhoneMediaControl.getAudioDuration(0));
        }
    }

    /**
     * Starts the half-second refresh; it runs only while this bar is attached to a window.
     */
    void startUpdates() {
        // All three checks are needed: no double posting, nothing to read without a player, and no
        // polling while off screen.
        if (!mUpdating && mPlayer != null && isAttachedToWindow()) {
            mUpdating = true;
            mHandler.post(mUpdateRunnable);
        }
    }

    void stopUpdates() {
        mUpdating = false;
        mHandler.removeCallbacks(mUpdateRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlayer != null) {
            startUpdates();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending callbacks before detaching so no refresh runs against a detached view.
        stopUpdates();
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // Example: dp(40) at density 2.0 gives 80 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

}
