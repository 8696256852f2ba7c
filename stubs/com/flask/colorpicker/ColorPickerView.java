// Stand-in for the flask colorpicker library (not served by Maven Central): a small colour wheel
// dialog; this view is the wheel, rings of colour dots the user taps or drags over to pick one.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour wheel made of dots: ring i of the density rings (centre = ring 0) holds colours of
 * saturation i / (density - 1), its dots going round the hues. The brightness of all dots is the
 * lightness set from outside. A touch selects the nearest dot; lifting the finger reports it.
 */
public class ColorPickerView extends View {

    /** FLOWER draws the dots growing towards the rim; CIRCLE draws them all the same size. */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final float[] hsv = new float[3];
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private float hue;
    private float saturation;
    private float lightness = 1f;
    private int alpha = 0xff;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    /** Number of rings, centre dot included; at least 2. */
    public void setDensity(int density) {
        this.density = Math.max(2, density);
        selectDot(hue, saturation);
        invalidate();
    }

    /** Selects the dot nearest to the colour and takes over its brightness and alpha. */
    public void setInitialColor(int color) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        lightness = hsv[2];
        selectDot(hsv[0], hsv[1]);
        invalidate();
    }

    /** Brightness (HSV value, 0..1) of every dot; reports the resulting colour. */
    public void setLightness(float lightness) {
        this.lightness = Math.max(0f, Math.min(1f, lightness));
        invalidate();
        notifySelected();
    }

    public float getLightness() {
        return lightness;
    }

    public int getSelectedColor() {
        return colorAt(hue, saturation);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int size = width;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float spacing = spacing();
        for (int ring = 0; ring < density; ring++) {
            int count = dotCount(ring);
            float radius = dotRadius(ring, spacing);
            for (int k = 0; k < count; k++) {
                double angle = 2 * Math.PI * k / count;
                dotPaint.setColor(colorAt(360f * k / count, ring / (float) (density - 1)) | 0xff000000);
                canvas.drawCircle(cx + (float) (ring * spacing * Math.cos(angle)),
                        cy + (float) (ring * spacing * Math.sin(angle)), radius, dotPaint);
            }
        }

        int ring = Math.round(saturation * (density - 1));
        double angle = Math.toRadians(hue);
        float x = cx + (float) (ring * spacing * Math.cos(angle));
        float y = cy + (float) (ring * spacing * Math.sin(angle));
        float markRadius = dotRadius(ring, spacing) + dp(3);
        markPaint.setStrokeWidth(dp(4));
        markPaint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, markRadius, markPaint);
        markPaint.setStrokeWidth(dp(2));
        markPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, markRadius, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: the touched dot is selected at once
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                float ringPosition = (float) Math.sqrt(dx * dx + dy * dy) / spacing();
                float degrees = (float) Math.toDegrees(Math.atan2(dy, dx));
                if (degrees < 0) {
                    degrees += 360f;
                }
                selectDot(degrees, ringPosition / (density - 1));
                invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    notifySelected();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Snaps hue and saturation to the nearest dot of the wheel. */
    private void selectDot(float h, float s) {
        int ring = Math.max(0, Math.min(density - 1, Math.round(s * (density - 1))));
        int count = dotCount(ring);
        int k = Math.round(h / 360f * count) % count;
        hue = 360f * k / count;
        saturation = ring / (float) (density - 1);
    }

    private void notifySelected() {
        int color = getSelectedColor();
        for (OnColorSelectedListener listener : listeners) {
            listener.onColorSelected(color);
        }
    }

    private int colorAt(float h, float s) {
        hsv[0] = h;
        hsv[1] = s;
        hsv[2] = lightness;
        return Color.HSVToColor(alpha, hsv);
    }

    /** Dots on a ring: one in the centre, then about one per spacing along the circumference. */
    private static int dotCount(int ring) {
        return ring == 0 ? 1 : (int) Math.round(2 * Math.PI * ring);
    }

    /** Distance between rings, leaving half a ring of room outside the outermost one. */
    private float spacing() {
        float outer = Math.min(getWidth(), getHeight()) / 2f - dp(4);
        return Math.max(1f, outer / (density - 0.5f));
    }

    private float dotRadius(int ring, float spacing) {
        if (wheelType == WHEEL_TYPE.CIRCLE) {
            return spacing * 0.45f;
        }
        return spacing * (0.2f + 0.25f * ring / (density - 1));
    }

    private float dp(int value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
