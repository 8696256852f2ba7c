/*
 * Keeps one flag, isPlay, which Play and Pause change; each asks for a redraw only when the flag
 * really changes, and onDraw reads the flag to pick the icon. The view asks for 48dp when the
 * layout leaves its size open. It draws a circle that fits the smaller side of the padded area,
 * with an icon scaled from the radius. It is made clickable but reacts to no tap itself, so
 * callers attach a listener and call Play or Pause.
 */
package com.Ixtedex.Statusvideo.music;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round play/pause button drawn with a Paint: a triangle while stopped (tap to play) and two bars
 * while playing (tap to pause). The circle takes the theme's accent colour.
 */
public class PlayPauseView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One Path is reused for the triangle and reset before each draw, so no object is created per
     * frame.
     */
    private final Path path = new Path();
    private boolean isPlay = false;

    public PlayPauseView(Context context) {
        this(context, null);
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(resolveAccentColor(context));
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    private static int resolveAccentColor(Context context) {
        // Reads colorAccent from the context's theme; if the theme does not set it, dark grey is
        // used. recycle hands the TypedArray back once the colour is read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.DKGRAY);
        a.recycle();
        return color;
    }

    /**
     * Shows the playing state (two bars).
     */
    public void Play() {
        // The guard skips invalidate when the state is already playing, so repeated calls cause no
        // redraw.
        if (!isPlay) {
            isPlay = true;
            invalidate();
        }
    }

    /**
     * Shows the paused state (a triangle).
     */
    public void Pause() {
        if (isPlay) {
            isPlay = false;
            invalidate();
        }
    }

    public boolean isPlay() {
        return isPlay;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48dp in pixels, e.g. 96px at density 2. resolveSize keeps this for an open size, caps it
        // at an AT_MOST limit and gives way to an EXACTLY size.
        int defaultSize = (int) (48 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller side bounds the circle. For example, a 100x60 content area gives radius 30,
        // centred in the padded area.
        float size = Math.min(w, h);
        // This is zero or less when padding fills the view; then nothing is drawn.
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = size / 2f;
        canvas.drawCircle(cx, cy, radius, circlePaint);

        // The icon box is 0.9 of the radius, e.g. 27 for radius 30.
        float icon = radius * 0.9f;
        if (isPlay) {
            // Two upright bars with a gap between them.
            float barWidth = icon * 0.3f;
            float gap = icon * 0.25f;
            float top = cy - icon / 2f;
            float bottom = cy + icon / 2f;
            // Each bar is 0.3 of the icon wide and the gap is 0.25, so the pair spans 0.85 of the
            // icon around cx. For icon 27 that is bars of 8.1 and a gap of 6.75.
            canvas.drawRect(cx - gap / 2f - barWidth, top, cx - gap / 2f, bottom, iconPaint);
            canvas.drawRect(cx + gap / 2f, top, cx + gap / 2f + barWidth, bottom, iconPaint);
        } else {
            // A triangle pointing right, shifted a little right so it looks centred.
            float half = icon / 2f;
            float shift = icon * 0.1f;
            path.reset();
            // The triangle is one icon wide and one icon high, moved right by 0.1 of the icon,
            // e.g. 2.7 for icon 27.
            path.moveTo(cx - half + shift, cy - half);
            path.lineTo(cx + half + shift, cy);
            path.lineTo(cx - half + shift, cy + half);
            path.close();
            canvas.drawPath(path, iconPaint);
        }
    }
}
