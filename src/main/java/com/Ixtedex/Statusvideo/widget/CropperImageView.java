/*
 * Keeps the picture's placement in one Matrix and hands it to the view with setImageMatrix after
 * every change. placeImage resets that matrix to a centred fit or crop scale whenever a bitmap is
 * set, the size changes or the mode changes, which discards earlier panning and zooming.
 * onTouchEvent passes each event to a ScaleGestureDetector for zooming around the pinch point and
 * also pans by the movement of the fingers' average point. Every pan or zoom is followed by
 * keepCentreInside, and zoom is clamped between half the fitted scale and five times the filling
 * scale.
 */
package com.Ixtedex.Statusvideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture is placed with a matrix: fitted inside the view (letterboxed) or
 * cropped to fill it, then moved with one finger and zoomed with two. A GestureCallback is told
 * when a touch gesture starts and ends.
 */
public class CropperImageView extends ImageView {

    /**
     * onGestureStarted fires on the first finger down; onGestureCompleted fires on the last finger
     * up or on cancel.
     */
    public interface GestureCallback {
        void onGestureStarted();

        void onGestureCompleted();
    }

    /**
     * Smallest zoom, as a fraction of the fitted size.
     */
    private static final float MIN_ZOOM = 0.5f;
    /**
     * Largest zoom, as a multiple of the cropped (filling) size.
     */
    private static final float MAX_ZOOM = 5f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer for getValues, reused so scale events do not allocate.
     */
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureCallback mGestureCallback;
    /**
     * Chooses the fit or fill scale in placeImage; starts in fit mode.
     */
    private boolean mFitMode = true;
    /**
     * Focus point from the previous event; each move pans by the difference.
     */
    private float mLastFocusX, mLastFocusY;

    public CropperImageView(Context context) {
        super(context);
        init(context);
    }

    public CropperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Without the MATRIX scale type, setImageMatrix would have no effect on drawing.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms around the pinch centre, so the spot between the fingers stays put.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setGestureCallback(GestureCallback callback) {
        this.mGestureCallback = callback;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Until the view has a size placeImage returns early; onSizeChanged then places the
        // picture.
        placeImage();
    }

    /**
     * Shows the whole picture inside the view, centred, with empty bands where the shapes differ.
     */
    public void fitToCenter() {
        mFitMode = true;
        placeImage();
    }

    /**
     * Fills the whole view with the picture, centred, cutting off what overflows.
     */
    public void cropToCenter() {
        mFitMode = false;
        placeImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-centres on every size change, which drops the user's pan and zoom.
        placeImage();
    }

    /**
     * Centres the picture with the fit or crop scale; waits until both the view and the picture
     * have a size.
     */
    private void placeImage() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Example: a 1000x500 picture in a 400x400 view. Fit gives min(0.4, 0.8) = 0.4, showing
        // 400x200 moved down by 100. Crop gives max(0.4, 0.8) = 0.8, showing 800x400 moved left by
        // 200.
        float scale = mFitMode ? fitScale(dw, dh, vw, vh) : cropScale(dw, dh, vw, vh);
        // The reset drops any earlier pan or zoom before the fresh scale and translation.
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        setImageMatrix(mMatrix);
    }

    private static float fitScale(int dw, int dh, int vw, int vh) {
        return Math.min((float) vw / dw, (float) vh / dh);
    }

    private static float cropScale(int dw, int dh, int vw, int vh) {
        return Math.max((float) vw / dw, (float) vh / dh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            // Without a picture, touches are not consumed and can reach other views.
            return false;
        }
        // Sees every event; the pan below is worked out separately from the same event.
        mScaleDetector.onTouchEvent(event);

        // The picture follows the average point of the fingers still down.
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event and must be left out.
        // Example: fingers at x = 100 and 300 average to 200; when the second lifts, the focus
        // becomes 100.
        int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        // Falls back to the first pointer if no finger was counted.
        float focusX = count > 0 ? sumX / count : event.getX();
        float focusY = count > 0 ? sumY / count : event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastFocusX = focusX;
                mLastFocusY = focusY;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mGestureCallback != null) {
                    mGestureCallback.onGestureStarted();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Resets the reference point when the finger count changes, so the jump in average
                // point does not move the picture.
                mLastFocusX = focusX;
                mLastFocusY = focusY;
                break;
            case MotionEvent.ACTION_MOVE:
                // With two fingers this pan adds to the detector's zoom in the same event.
                moveBy(focusX - mLastFocusX, focusY - mLastFocusY);
                mLastFocusX = focusX;
                mLastFocusY = focusY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureCallback != null) {
                    mGestureCallback.onGestureCompleted();
                }
                break;
            default:
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what keeps the rest of the gesture
        // coming here.
        return true;
    }

    private void moveBy(float dx, float dy) {
        // Skips the matrix work and redraw when nothing moved.
        if (dx == 0 && dy == 0) {
            return;
        }
        mMatrix.postTranslate(dx, dy);
        keepCentreInside();
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float px, float py) {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        mMatrix.getValues(mValues);
        // Only equal x and y scales are ever applied, so MSCALE_X is the picture's scale.
        float current = mValues[Matrix.MSCALE_X];
        float min = fitScale(dw, dh, vw, vh) * MIN_ZOOM;
        float max = cropScale(dw, dh, vw, vh) * MAX_ZOOM;
        // Example: a 1000x500 picture in a 400x400 view gives min 0.4*0.5 = 0.2 and max 0.8*5 = 4.
        // A current scale of 3.9 times 1.1 (4.29) is clamped to 4.
        float target = Math.max(min, Math.min(max, current * factor));
        // postScale multiplies the existing scale, so the target is turned into a ratio. Here 4 /
        // 3.9 is about 1.026.
        float applied = target / current;
        mMatrix.postScale(applied, applied, px, py);
        keepCentreInside();
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the centre of the picture inside the view, so it can never be pushed out of sight.
     */
    private void keepCentreInside() {
        Drawable d = getDrawable();
        // Callers have already checked that a drawable exists.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // mapRect gives the picture's current bounds in the view.
        mMatrix.mapRect(rect);
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0, dy = 0;
        // Example: view width 400 and picture centre at x = -50 gives dx = 50; a centre at x = 450
        // gives dx = -50.
        if (rect.centerX() < 0) {
            dx = -rect.centerX();
        } else if (rect.centerX() > vw) {
            dx = vw - rect.centerX();
        }
        if (rect.centerY() < 0) {
            dy = -rect.centerY();
        } else if (rect.centerY() > vh) {
            dy = vh - rect.centerY();
        }
        // A zero shift when the centre is already inside; callers then apply the matrix with
        // setImageMatrix.
        mMatrix.postTranslate(dx, dy);
    }
}
