/*
 * Inflates its layout into itself, fills in the primary colour only when no background is set, and
 * links each child view's taps to a listener field that stays null until a setter fills it. Every
 * setter returns the view itself, so calls chain, e.g. setTitle("Pick").hideNext(). A tap that
 * arrives before its listener is set does nothing.
 */
package com.Ixtedex.Statusvideo.gallery.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;

/**
 * The screens' top bar: a back button, a title and a Next action on the right. Listeners are set
 * with chained calls; Next is shown until hideNext is called.
 */
public class ToolbarView extends FrameLayout {

    /**
     * Called on a tap on the back view. Only the latest listener passed to
     * setOnClickBackMenuListener is kept.
     */
    public interface OnClickBackListener {
        void onClickBack();
    }

    public interface OnClickTitleListener {
        void onClickTitle();
    }

    public interface OnClickNextListener {
        void onClickNext();
    }

    /**
     * These children are found by id in init, which both constructors call. setTitle,
     * setNextTitle, showNext and hideNext use them without a null check.
     */
    private View btnBack;
    private TextView tvTitle;
    private TextView tvNext;

    /**
     * Each listener may stay null. The click handlers check for null before calling, so a tap with
     * no listener is ignored.
     */
    private OnClickBackListener onClickBackListener;
    private OnClickTitleListener onClickTitleListener;
    private OnClickNextListener onClickNextListener;

    public ToolbarView(Context context) {
        super(context);
        init(context);
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, the layout's views become children of this FrameLayout. That is
        // why findViewById on this view finds them below.
        LayoutInflater.from(context).inflate(R.layout.toolbar_view, this, true);
        // The layout's own background, if it sets one, wins.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        btnBack = findViewById(R.id.toolbar_back);
        tvTitle = findViewById(R.id.toolbar_title);
        tvNext = findViewById(R.id.toolbar_next);

        // Each handler reads its field at tap time, so a listener set after construction still
        // gets the taps.
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBackListener != null) {
                    onClickBackListener.onClickBack();
                }
            }
        });
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTitleListener != null) {
                    onClickTitleListener.onClickTitle();
                }
            }
        });
        tvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickNextListener != null) {
                    onClickNextListener.onClickNext();
                }
            }
        });
    }

    /**
     * Replaces any earlier back listener. Passing null turns back taps off.
     */
    public ToolbarView setOnClickBackMenuListener(OnClickBackListener listener) {
        onClickBackListener = listener;
        return this;
    }

    public ToolbarView setOnClickTitleListener(OnClickTitleListener listener) {
        onClickTitleListener = listener;
        return this;
    }

    public ToolbarView setOnClickNextListener(OnClickNextListener listener) {
        onClickNextListener = listener;
        return this;
    }

    public ToolbarView setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public ToolbarView setNextTitle(String nextTitle) {
        tvNext.setText(nextTitle);
        return this;
    }

    public ToolbarView showNext() {
        tvNext.setVisibility(VISIBLE);
        return this;
    }

    /**
     * GONE, unlike INVISIBLE, lets the Next view take no room in the layout until showNext is
     * called.
     */
    public ToolbarView hideNext() {
        tvNext.setVisibility(GONE);
        return this;
    }
}
