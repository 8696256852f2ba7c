package com.Ixtedex.Statusvideo.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose cells can be reordered by dragging. In edit mode a touch picks the cell under the
 * finger, a copy of that cell follows the finger, and each time the finger passes over another cell
 * the two positions are swapped (the listener is told so it can swap its own data). Lifting the
 * finger ends the drag and calls the drop listener.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    /**
     * Alpha (0-255) of the cell left behind while its copy is being dragged.
     */
    private static final int DRAGGED_CELL_ALPHA = 70;
    /**
     * Alpha (0-255) of the copy that follows the finger.
     */
    private static final int HOVER_ALPHA = 220;

    private OnDropListener mDropListener;
    private OnDragListener mDragListener;
    private boolean mEditMode = false;
    private int mDragPosition = INVALID_POSITION;

    private float mLastX, mLastY;
    private float mGrabOffsetX, mGrabOffsetY;
    private Bitmap mHoverBitmap;
    private final Paint mHoverPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DynamicGridView(Context context) {
        super(context);
        init();
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mHoverPaint.setAlpha(HOVER_ALPHA);
    }

    public void setOnDropListener(OnDropListener listener) {
        this.mDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.mDragListener = listener;
    }

    /**
     * Enters edit mode; the next touch on a cell starts dragging it.
     */
    public void startEditMode() {
        mEditMode = true;
    }

    /**
     * Enters edit mode and starts dragging the cell at position straight away (e.g. from a long
     * click while the finger is still down).
     */
    public void startEditMode(int position) {
        startEditMode();
        if (position >= 0 && position < getCount()) {
            startDrag(position);
        }
    }

    public void stopEditMode() {
        mEditMode = false;
        clearDrag();
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The last finger position is kept so a drag started from a long click knows where the
        // finger is.
        mLastX = ev.getX();
        mLastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In edit mode the grid handles every touch itself, so cells never get clicks.
        if (mEditMode) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEditMode) {
            return super.onTouchEvent(ev);
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mDragPosition == INVALID_POSITION) {
                    int position = pointToPosition((int) x, (int) y);
                    if (position != INVALID_POSITION) {
                        startDrag(position);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition != INVALID_POSITION) {
                    int position = pointToPosition((int) x, (int) y);
                    if (position != INVALID_POSITION && position != mDragPosition) {
                        swapCells(mDragPosition, position);
                    }
                    scrollIfNearEdge(y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragPosition != INVALID_POSITION) {
                    clearDrag();
                    if (mDropListener != null) {
                        mDropListener.onActionDrop();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(int position) {
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null) {
            return;
        }
        mDragPosition = position;
        mGrabOffsetX = mLastX - cell.getLeft();
        mGrabOffsetY = mLastY - cell.getTop();
        recycleHover();
        if (cell.getWidth() > 0 && cell.getHeight() > 0) {
            mHoverBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(mHoverBitmap));
        }
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
        invalidate();
    }

    /**
     * Swaps the dragged cell with the cell at newPosition: the listener swaps its data and, when
     * the adapter is a DynamicPreviewAdapter, the grid shows the new order at once.
     */
    private void swapCells(int oldPosition, int newPosition) {
        if (mDragListener != null) {
            mDragListener.onDragPositionsChanged(oldPosition, newPosition);
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DynamicPreviewAdapter) {
            ((DynamicPreviewAdapter) adapter).swapItems(oldPosition, newPosition);
            ((DynamicPreviewAdapter) adapter).notifyDataSetChanged();
        }
        mDragPosition = newPosition;
    }

    private void scrollIfNearEdge(float y) {
        int edge = getHeight() / 8;
        if (edge <= 0) {
            return;
        }
        if (y < edge && canScrollVertically(-1)) {
            smoothScrollBy(-edge / 2, 100);
        } else if (y > getHeight() - edge && canScrollVertically(1)) {
            smoothScrollBy(edge / 2, 100);
        }
    }

    private void clearDrag() {
        mDragPosition = INVALID_POSITION;
        recycleHover();
        invalidate();
    }

    private void recycleHover() {
        if (mHoverBitmap != null) {
            mHoverBitmap.recycle();
            mHoverBitmap = null;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The cell being dragged is drawn faded; its copy follows the finger.
        if (mDragPosition != INVALID_POSITION
                && getFirstVisiblePosition() + indexOfChild(child) == mDragPosition) {
            int save = canvas.saveLayerAlpha(child.getLeft(), child.getTop(), child.getRight(),
                    child.getBottom(), DRAGGED_CELL_ALPHA);
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(save);
            return more;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHoverBitmap != null && mDragPosition != INVALID_POSITION) {
            canvas.drawBitmap(mHoverBitmap, mLastX - mGrabOffsetX, mLastY - mGrabOffsetY, mHoverPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clearDrag();
        super.onDetachedFromWindow();
    }
}
