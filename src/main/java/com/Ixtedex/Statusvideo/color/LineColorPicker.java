package com.Ixtedex.Statusvideo.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colours as equal segments. Touching a segment selects its colour, marks it and tells
 * the OnColorChangedListener.
 */
public class LineColorPicker extends View {

    private int[] mColors = new int[0];
    private int mSelectedIndex = -1;
    private OnColorChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineColorPicker(Context context) {
        super(context);
        init();
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the colours shown; the selection is kept if the selected colour is still among them.
     */
    public void setColors(int[] colors) {
        boolean hadSelection = mSelectedIndex >= 0 && mSelectedIndex < mColors.length;
        int selected = hadSelection ? mColors[mSelectedIndex] : 0;
        mColors = colors != null ? colors.clone() : new int[0];
        mSelectedIndex = hadSelection ? indexOf(selected) : -1;
        invalidate();
    }

    /**
     * Marks the given colour as selected (nothing is marked when it is not in the line). The
     * listener is not called.
     */
    public void setSelectedColor(int color) {
        mSelectedIndex = indexOf(color);
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.mListener = listener;
    }

    private int indexOf(int color) {
        for (int i = 0; i < mColors.length; i++) {
            if (mColors[i] == color) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mColors.length;
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float segment = (right - left) / count;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(mColors[i]);
            canvas.drawRect(left + segment * i, top, left + segment * (i + 1), bottom, mPaint);
        }
        if (mSelectedIndex >= 0 && mSelectedIndex < count) {
            int c = mColors[mSelectedIndex];
            // A dark mark on light colours and a light one on dark colours.
            double luminance = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
            mMarkPaint.setColor(luminance > 0.6 ? Color.BLACK : Color.WHITE);
            float inset = mMarkPaint.getStrokeWidth() * 1.5f;
            float segLeft = left + segment * mSelectedIndex;
            canvas.drawRect(segLeft + inset, top + inset, segLeft + segment - inset, bottom - inset, mMarkPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mColors.length;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (count == 0 || width <= 0 || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A tap always reports its colour, also the one already marked, so it can be
                // applied again after something else replaced it.
                selectAt(event.getX(), width, count, true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                selectAt(event.getX(), width, count, false);
                return true;
            default:
                return true;
        }
    }

    private void selectAt(float x, float width, int count, boolean always) {
        int index = (int) ((x - getPaddingLeft()) / (width / count));
        index = Math.max(0, Math.min(count - 1, index));
        if (always || index != mSelectedIndex) {
            mSelectedIndex = index;
            invalidate();
            if (mListener != null) {
                mListener.onColorChanged(mColors[index]);
            }
        }
    }
}
