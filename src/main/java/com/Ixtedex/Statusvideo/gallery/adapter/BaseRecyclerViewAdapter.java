package com.Ixtedex.Statusvideo.gallery.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.Ixtedex.Statusvideo.gallery.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the adapters that show a list of images. It keeps its own copy of the items handed to
 * updateItems and passes each bind on to onBindView with the subclass's holder type VH.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Image> items = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replaces the shown items with a copy of the given list (null empties it) and redraws.
     */
    public void updateItems(List<Image> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public Image getItem(int position) {
        return items.get(position);
    }

    public abstract void onBindView(VH holder, int position);

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindView((VH) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
