/*
 * Keeps one Matrix, mMatrix, as the only record of where the bitmap sits. onDraw copies it and
 * adds the mirror, and the handle corners are mapped from it again before each draw and each touch
 * event. On ACTION_DOWN, onTouchEvent picks one mode by checking the delete handle, the
 * scale/rotate handle, the mirror handle and then the bitmap body, in that order. Later events of
 * the gesture act only on that mode, so a gesture stays with what it started on. A new bitmap
 * waits in mNeedsPlacement until the view has a size. The listener decides which sticker is being
 * edited; with no listener, the view marks itself.
 */
package com.Ixtedex.Statusvideo.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker layer: draws one bitmap placed by a matrix. The user drags the bitmap to move it,
 * drags the bottom-right handle (or pinches with two fingers) to scale and rotate it, taps the
 * top-left handle to delete it and, when mirroring is allowed, taps the top-right handle to
 * mirror it. Touching a sticker that is not being edited asks the listener to make it the edited
 * one and to bring it to the front. Touches outside the bitmap are not taken, so layers below
 * still receive them.
 */
public class StickerViewEdit extends View {

    /**
     * onEdit and then onTop are called, in that order, when the body of a sticker not in edit is
     * pressed. onDeleteClick is called when a press that began on the delete handle is released on
     * it.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViewEdit stickerView);

        void onTop(StickerViewEdit stickerView);
    }

    /**
     * The mode is chosen on ACTION_DOWN, becomes PINCH when a second finger joins a drag, and
     * returns to NONE on ACTION_UP or ACTION_CANCEL.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE_SCALE = 2;
    private static final int MODE_PINCH = 3;
    private static final int MODE_DELETE = 4;
    private static final int MODE_FLIP = 5;

    /**
     * A new bitmap is first shown with its longer side at this fraction of the view.
     */
    private static final float START_SIZE = 0.5f;

    private Bitmap mBitmap;
    /**
     * Places the unmirrored bitmap in the view; the handles follow its corners.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Rebuilt from mMatrix on every draw, so mMatrix itself never holds the mirror. Because of
     * this the handles keep their corners after a flip.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch inverse used by isOnBitmap.
     */
    private final Matrix mInverse = new Matrix();
    /**
     * Four x,y pairs in view pixels: top-left, top-right, bottom-right, bottom-left. Pair i is
     * read by isOnHandle(x, y, i). The values are stale until updateCorners runs.
     */
    private final float[] mCorners = new float[8];
    private final float[] mPoint = new float[2];
    private boolean mFlipped = false;
    /**
     * Cleared once placeIfReady has centred the bitmap, so later size changes do not reset a
     * sticker the user has moved.
     */
    private boolean mNeedsPlacement = false;
    private boolean mInEdit = false;
    private final boolean mFlipEnabled;
    private OperationListener mListener;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGlyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final float mHandleRadius;

    private int mMode = MODE_NONE;
    /**
     * Finger position at the previous drag step.
     */
    private float mLastX, mLastY;
    /**
     * Baseline for the next scaleAndRotate step. It is taken either from the sticker centre to the
     * handle finger or between the two pinch fingers.
     */
    private float mLastDistance, mLastAngle;

    /**
     * A sticker that may be mirrored.
     */
    public StickerViewEdit(Context context) {
        this(context, true);
    }

    /**
     * @param flipEnabled whether the mirror handle is offered (off for text, which would read
     *                    backwards)
     */
    public StickerViewEdit(Context context, boolean flipEnabled) {
        super(context);
        this.mFlipEnabled = flipEnabled;
        float density = getResources().getDisplayMetrics().density;
        // 12 dp. isOnHandle accepts touches up to 1.5 times this, and scaleAndRotate keeps the
        // longer side at least 4 times this.
        mHandleRadius = 12 * density;
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(1.5f * density);
        mFramePaint.setShadowLayer(density, 0, 0, Color.DKGRAY);
        mHandlePaint.setColor(Color.WHITE);
        mHandlePaint.setStyle(Paint.Style.FILL);
        mGlyphPaint.setColor(Color.DKGRAY);
        mGlyphPaint.setStyle(Paint.Style.STROKE);
        mGlyphPaint.setStrokeWidth(2 * density);
        mGlyphPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOperationListener(OperationListener listener) {
        this.mListener = listener;
    }

    /**
     * Shows the bitmap centred in the view (placed once the view has a size).
     */
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        this.mFlipped = false;
        this.mNeedsPlacement = true;
        // Places the bitmap now if the view already has a size; otherwise onSizeChanged or onDraw
        // places it later.
        placeIfReady();
        invalidate();
    }

    /**
     * Shows or hides the edit frame and its handles.
     */
    public void setInEdit(boolean inEdit) {
        if (mInEdit != inEdit) {
            mInEdit = inEdit;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Acts only on a bitmap still waiting from setBitmap. Any other resize leaves the sticker
        // where it is.
        placeIfReady();
    }

    private void placeIfReady() {
        // A zero-sized bitmap is skipped because it would make the scale below divide by zero.
        if (!mNeedsPlacement || mBitmap == null || getWidth() <= 0 || getHeight() <= 0
                || mBitmap.getWidth() <= 0 || mBitmap.getHeight() <= 0) {
            return;
        }
        // The smaller of the two ratios makes the longer side fit. Example: a 1000x800 view and a
        // 400x200 bitmap give min(500/400, 400/200) = 1.25, so the bitmap is shown at 500x250.
        float scale = Math.min(getWidth() * START_SIZE / mBitmap.getWidth(),
                getHeight() * START_SIZE / mBitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        // Continuing the example, the translation is ((1000-500)/2, (800-250)/2) = (250, 275),
        // which centres the sticker.
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f,
                (getHeight() - mBitmap.getHeight() * scale) / 2f);
        mNeedsPlacement = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        // Does nothing once the bitmap has been placed.
        placeIfReady();
        mDrawMatrix.set(mMatrix);
        if (mFlipped) {
            // preScale acts in bitmap space, so the bitmap is mirrored about its own vertical
            // centre line and stays where mMatrix puts it.
            mDrawMatrix.preScale(-1, 1, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        }
        canvas.drawBitmap(mBitmap, mDrawMatrix, mBitmapPaint);
        if (!mInEdit) {
            return;
        }
        updateCorners();
        for (int i = 0; i < 4; i++) {
            // j wraps from 3 to 0, so the fourth line closes the frame from bottom-left back to
            // top-left.
            int j = (i + 1) % 4;
            canvas.drawLine(mCorners[2 * i], mCorners[2 * i + 1], mCorners[2 * j], mCorners[2 * j + 1], mFramePaint);
        }
        float r = mHandleRadius;
        // Half-size of each glyph drawn inside a handle.
        float g = r * 0.45f;

        // Delete: a cross, at the top-left corner.
        float x = mCorners[0], y = mCorners[1];
        canvas.drawCircle(x, y, r, mHandlePaint);
        canvas.drawLine(x - g, y - g, x + g, y + g, mGlyphPaint);
        canvas.drawLine(x - g, y + g, x + g, y - g, mGlyphPaint);

        // Scale and rotate: an open circle arrow, at the bottom-right corner.
        x = mCorners[4];
        y = mCorners[5];
        canvas.drawCircle(x, y, r, mHandlePaint);
        mArcRect.set(x - g, y - g, x + g, y + g);
        // The 270-degree arc leaves one quarter open. The two lines that follow meet at the arc's
        // start (x+g, y) to form the arrow head.
        canvas.drawArc(mArcRect, 0, 270, false, mGlyphPaint);
        canvas.drawLine(x + g, y, x + g + g * 0.5f, y - g * 0.5f, mGlyphPaint);
        canvas.drawLine(x + g, y, x + g - g * 0.5f, y - g * 0.5f, mGlyphPaint);

        // Mirror: a double arrow, at the top-right corner.
        if (mFlipEnabled) {
            x = mCorners[2];
            y = mCorners[3];
            canvas.drawCircle(x, y, r, mHandlePaint);
            canvas.drawLine(x - g, y, x + g, y, mGlyphPaint);
            canvas.drawLine(x - g, y, x - g * 0.5f, y - g * 0.5f, mGlyphPaint);
            canvas.drawLine(x - g, y, x - g * 0.5f, y + g * 0.5f, mGlyphPaint);
            canvas.drawLine(x + g, y, x + g * 0.5f, y - g * 0.5f, mGlyphPaint);
            canvas.drawLine(x + g, y, x + g * 0.5f, y + g * 0.5f, mGlyphPaint);
        }
    }

    /**
     * Maps the bitmap corners (top-left, top-right, bottom-right, bottom-left) into the view.
     */
    private void updateCorners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        mCorners[0] = 0;
        mCorners[1] = 0;
        mCorners[2] = w;
        mCorners[3] = 0;
        mCorners[4] = w;
        mCorners[5] = h;
        mCorners[6] = 0;
        mCorners[7] = h;
        // Maps with mMatrix, not mDrawMatrix, so mirroring never swaps the handles.
        mMatrix.mapPoints(mCorners);
    }

    private boolean isOnHandle(float x, float y, int cornerIndex) {
        float dx = x - mCorners[2 * cornerIndex];
        float dy = y - mCorners[2 * cornerIndex + 1];
        float reach = mHandleRadius * 1.5f;
        // Compares squared distances, which avoids a square root.
        return dx * dx + dy * dy <= reach * reach;
    }

    private boolean isOnBitmap(float x, float y) {
        // When mMatrix has no inverse, no point counts as being on the bitmap.
        if (!mMatrix.invert(mInverse)) {
            return false;
        }
        mPoint[0] = x;
        mPoint[1] = y;
        mInverse.mapPoints(mPoint);
        // The test runs in bitmap pixels, so it follows rotation exactly: only the turned
        // rectangle counts, not its bounding box.
        return mPoint[0] >= 0 && mPoint[0] <= mBitmap.getWidth()
                && mPoint[1] >= 0 && mPoint[1] <= mBitmap.getHeight();
    }

    private float centreX() {
        // The midpoint of opposite corners is the centre under any scale, rotation or move.
        return (mCorners[0] + mCorners[4]) / 2f;
    }

    private float centreY() {
        return (mCorners[1] + mCorners[5]) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so views below receive it.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Handle tests and the centre read mCorners, and mMatrix may have changed since the last
        // draw.
        updateCorners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles count only while the sticker is in edit. They are tested before the
                // body, so a press on a handle that overlaps the bitmap is not taken as a drag.
                if (mInEdit && isOnHandle(x, y, 0)) {
                    mMode = MODE_DELETE;
                } else if (mInEdit && isOnHandle(x, y, 2)) {
                    mMode = MODE_ROTATE_SCALE;
                    // The baseline is measured from the sticker centre to the finger, so moving
                    // the handle scales and rotates about the centre.
                    mLastDistance = distance(centreX(), centreY(), x, y);
                    mLastAngle = angle(centreX(), centreY(), x, y);
                } else if (mInEdit && mFlipEnabled && isOnHandle(x, y, 1)) {
                    mMode = MODE_FLIP;
                } else if (isOnBitmap(x, y)) {
                    mMode = MODE_DRAG;
                    // A first touch on an unedited sticker selects it and also drags it in the
                    // same gesture.
                    if (!mInEdit) {
                        if (mListener != null) {
                            mListener.onEdit(this);
                            mListener.onTop(this);
                        } else {
                            setInEdit(true);
                        }
                    }
                } else {
                    mMode = MODE_NONE;
                    // After this false, the view gets no further events of this gesture.
                    return false;
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a drag can become a pinch, so gestures begun on a handle ignore extra
                // fingers. Only pointer indices 0 and 1 are used.
                if ((mMode == MODE_DRAG || mMode == MODE_PINCH) && event.getPointerCount() >= 2) {
                    mMode = MODE_PINCH;
                    mLastDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mLastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    // Moves by the change since the previous event, not since the press.
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                } else if (mMode == MODE_ROTATE_SCALE) {
                    float cx = centreX();
                    float cy = centreY();
                    float d = distance(cx, cy, x, y);
                    float a = angle(cx, cy, x, y);
                    scaleAndRotate(d, a, cx, cy);
                } else if (mMode == MODE_PINCH && event.getPointerCount() >= 2) {
                    float x0 = event.getX(0), y0 = event.getY(0);
                    float x1 = event.getX(1), y1 = event.getY(1);
                    // The pivot is the midpoint between the fingers.
                    scaleAndRotate(distance(x0, y0, x1, y1), angle(x0, y0, x1, y1),
                            (x0 + x1) / 2f, (y0 + y1) / 2f);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mMode == MODE_PINCH) {
                    // Back to dragging with the finger that stays down.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    mMode = MODE_DRAG;
                    // Resetting the last position stops the sticker from jumping to the remaining
                    // finger on the next move.
                    mLastX = event.getX(keep);
                    mLastY = event.getY(keep);
                }
                break;
            case MotionEvent.ACTION_UP: {
                int mode = mMode;
                mMode = MODE_NONE;
                // The press counts only if it is released inside the same handle, so sliding off
                // the handle cancels it.
                if (mode == MODE_DELETE && isOnHandle(x, y, 0)) {
                    if (mListener != null) {
                        mListener.onDeleteClick();
                    }
                } else if (mode == MODE_FLIP && isOnHandle(x, y, 1)) {
                    mFlipped = !mFlipped;
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                break;
            default:
                break;
        }
        // Every other event of a gesture that was taken is consumed.
        return true;
    }

    /**
     * Scales by newDistance / last distance and rotates by the change of angle, both about
     * (px, py), keeping the bitmap's longer side at least two handles long.
     */
    private void scaleAndRotate(float newDistance, float newAngle, float px, float py) {
        // The guard avoids dividing by a near-zero distance. Rotation is still applied even when
        // scaling is skipped.
        if (mLastDistance >= 1f && newDistance >= 1f) {
            float factor = newDistance / mLastDistance;
            // The top edge and the right edge, measured in view pixels.
            float side = Math.max(distance(mCorners[0], mCorners[1], mCorners[2], mCorners[3]),
                    distance(mCorners[2], mCorners[3], mCorners[4], mCorners[5]));
            float minSide = mHandleRadius * 4;
            // Only shrinking is limited. Example: radius 24 px gives minSide 96. A side of 120
            // with factor 0.5 would give 60, so factor becomes min(1, 96/120) = 0.8. A side
            // already at 90 gets factor 1 and does not shrink.
            if (side * factor < minSide && factor < 1f) {
                factor = side > 0 ? Math.min(1f, minSide / side) : 1f;
            }
            mMatrix.postScale(factor, factor, px, py);
        }
        // atan2 wraps at ±180 degrees, so a step from 179 to -179 gives -358, which is the same
        // turn as +2.
        mMatrix.postRotate(newAngle - mLastAngle, px, py);
        // The new values become the baseline for the next step.
        mLastDistance = newDistance;
        mLastAngle = newAngle;
        invalidate();
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // The result is in degrees. Since view y grows downward, a positive change turns
        // clockwise.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
