/*
 * Adds a fixed gap after each list item except the last one, below the item for vertical lists or
 * to its right for horizontal ones.
 */
package com.Ixtedex.Statusvideo.gallery.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    // 0 = vertical, 1 = horizontal
    private int mode;

    public SpacesItemDecoration(int space, int mode) {
        // A mode other than 0 or 1 leaves space and mode at zero, so no gap is added.
        if (mode == 1 || mode == 0) {
            this.space = space;
            this.mode = mode;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // no spacing after the last item
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            return;
        }

        if (mode == 0) {
            outRect.bottom = space;
        } else {
            outRect.right = space;
        }
    }
}
