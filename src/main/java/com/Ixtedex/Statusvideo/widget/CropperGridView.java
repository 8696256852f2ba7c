/*
 * Draws nothing unless setShowGrid(true) was called. Then it draws lines at one and two thirds of
 * the width and of the height, plus a frame around the edge. The stroke is translucent white, one
 * density-independent pixel wide and at least one pixel.
 */
package com.Ixtedex.Statusvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay for CropperView that, while shown, draws the rule-of-thirds lines and a border.
 */
public class CropperGridView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowGrid = false;

    public CropperGridView(Context context) {
        super(context);
        init();
    }

    public CropperGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Alpha 200 of 255 keeps the lines slightly see-through over the picture.
        mPaint.setColor(Color.argb(200, 255, 255, 255));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setShowGrid(boolean showGrid) {
        if (mShowGrid != showGrid) {
            // Redraws only when the value really changes.
            mShowGrid = showGrid;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowGrid) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        for (int i = 1; i <= 2; i++) {
            // Example: width 900 puts the vertical lines at x = 300 and 600.
            canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, mPaint);
            canvas.drawLine(0, h * i / 3f, w, h * i / 3f, mPaint);
        }
        // Insetting the frame by half the stroke keeps it from being half clipped by the view's
        // edge.
        float half = mPaint.getStrokeWidth() / 2f;
        canvas.drawRect(half, half, w - half, h - half, mPaint);
    }
}
