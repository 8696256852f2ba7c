/*
 * Binds an array of drawable resource ids to square RecyclerView cells, each itemSize pixels on a
 * side. Glide loads each id into the cell's image with a cross-fade and no disk cache. setObjects
 * swaps the array and returns the adapter for chaining, but the caller must call a notify method
 * for the list to redraw.
 */
package com.Ixtedex.Statusvideo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Ixtedex.Statusvideo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.MyViewHolder> {

    private Context context;
    private int[] objects;
    /**
     * Side length in pixels, used for both the width and the height of every cell.
     */
    private int itemSize = 0;

    public ResourceAdapter(Context context, int[] objects, int itemSize) {
        this.context = context;
        this.objects = objects;
        this.itemSize = itemSize;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.resource_item, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        int resourceId = objects[position];

        // Set on every bind, because a recycled holder can come from any position.
        holder.llForm.getLayoutParams().height = itemSize;
        holder.llForm.getLayoutParams().width = itemSize;
        // With DiskCacheStrategy.NONE nothing is written to or read from Glide's disk cache, so
        // only its memory cache can spare a fresh decode.
        Glide.with(context)
                .load(resourceId)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imgThumb);
    }

    @Override
    public int getItemCount() {
        return objects.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgThumb;
        private LinearLayout llForm;

        MyViewHolder(View itemView) {
            super(itemView);


            llForm = itemView.findViewById(R.id.llForm);
            imgThumb = itemView.findViewById(R.id.view_resource);

        }
    }

    public ResourceAdapter setObjects(int[] objects) {
        this.objects = objects;
        return this;
    }
}
