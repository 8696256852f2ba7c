package com.Ixtedex.Statusvideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Photo cropper: a CropperImageView that the user pans and zooms, with a CropperGridView
 * overlay on top of it.
 */
public class CropperView extends FrameLayout {

    private CropperImageView mImageView;
    private CropperGridView mGridView;

    public CropperView(Context context) {
        super(context);
        init(context);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mImageView = new CropperImageView(context);
        mGridView = new CropperGridView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the bitmap placed as the last fitToCenter or cropToCenter call asked (fitted at
     * first).
     */
    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void fitToCenter() {
        mImageView.fitToCenter();
    }

    public void cropToCenter() {
        mImageView.cropToCenter();
    }

    public CropperImageView getmImageView() {
        return mImageView;
    }

    public CropperGridView getmGridView() {
        return mGridView;
    }
}
