package com.Ixtedex.Statusvideo.dragdrop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.activity.SortAndEditActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Square photo thumbnails for DynamicGridView. The adapter keeps its own copy of the paths; in
 * delete mode every cell shows a delete button that asks SortAndEditActivity to remove that photo.
 * columnCount is the grid's column count, already folded into thumbSize by the caller.
 */
public class DynamicPreviewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private final List<String> mPaths = new ArrayList<>();
    private int thumbSize;
    private boolean isDelete = false;

    public DynamicPreviewAdapter(Context context, List<String> paths, int columnCount, int thumbSize) {
        this.context = context;
        this.thumbSize = thumbSize;
        this.inflater = LayoutInflater.from(context);
        setPathList(paths);
    }

    /**
     * Replaces the paths and redraws the cells, e.g. after a photo was edited or deleted.
     */
    public void set(List<String> paths) {
        setPathList(paths);
        notifyDataSetChanged();
    }

    /**
     * Replaces the paths only; the caller calls notifyDataSetChanged.
     */
    public void setPathList(List<String> paths) {
        mPaths.clear();
        if (paths != null) {
            mPaths.addAll(paths);
        }
    }

    /**
     * Swaps two cells of the adapter's own copy, used by DynamicGridView while a cell is dragged.
     */
    void swapItems(int from, int to) {
        if (from >= 0 && to >= 0 && from < mPaths.size() && to < mPaths.size()) {
            Collections.swap(mPaths, from, to);
        }
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isDelete() {
        return isDelete;
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dynamic_preview, parent, false);
            holder = new ViewHolder(convertView);
            holder.imgThumb.getLayoutParams().width = thumbSize;
            holder.imgThumb.getLayoutParams().height = thumbSize;
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof Integer && context instanceof SortAndEditActivity) {
                        ((SortAndEditActivity) context).deleteItemImage((Integer) tag);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String path = mPaths.get(position);
        File file = new File(path);
        // The signature changes when the editor rewrites the file, so an edited photo is loaded
        // again while unchanged ones come from the cache (no flicker while cells are swapped).
        Glide.with(context)
                .load(file)
                .apply(new RequestOptions()
                        .override(thumbSize)
                        .centerCrop()
                        .signature(new ObjectKey(file.lastModified() + "_" + file.length())))
                .into(holder.imgThumb);

        holder.btnDelete.setTag(position);
        holder.btnDelete.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        private ImageView imgThumb;
        private ImageView btnDelete;

        ViewHolder(View view) {
            imgThumb = view.findViewById(R.id.imgThumb);
            btnDelete = view.findViewById(R.id.btnDeleteItem);
        }
    }
}
