/*
 * Shows theme icons in a RecyclerView with one selectable cell and reports each tap to a
 * CurrentCollageIndexChangedListener. Each cell shows its icon from iconList and, at every
 * position except 0, the file .0.jpg from FileUtil.getImageInput() when that file exists.
 * selectedPosition tracks the highlighted cell, painted colorSelected while the others get
 * colorDefault; with setSelectedView false, taps are still reported but the highlight never moves.
 * onClick needs recylceView, which is captured in onAttachedToRecyclerView, so clicks work only
 * after the adapter is attached.
 */
package com.Ixtedex.Statusvideo.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.utils.FileUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class VideoThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private int[] iconList;
    private CurrentCollageIndexChangedListener currentIndexlistener;
    private RecyclerView recylceView;
    private Activity activity;
    private int colorDefault, colorSelected;
    private boolean setSelectedView;
    /**
     * Starts at 0, so the first cell is highlighted before any tap.
     */
    private int selectedPosition;

    public VideoThemeAdapter(Activity activity, int[] iconList, CurrentCollageIndexChangedListener listener, int colorDefault, int colorSelected, boolean setSelectedView) {
        this.activity = activity;
        this.iconList = iconList;
        this.currentIndexlistener = listener;
        this.colorDefault = colorDefault;
        this.colorSelected = colorSelected;
        this.setSelectedView = setSelectedView;
    }

    @Override
    public int getItemCount() {
        return iconList.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout llMainFilter;
        ImageView imageView;
        private ImageView imgThumbImage;

        public ViewHolder(View view) {
            super(view);
            this.llMainFilter = view.findViewById(R.id.llMainFilter);
            this.imageView = view.findViewById(R.id.imgThumbFilter);
            this.imgThumbImage = view.findViewById(R.id.imgThumbImage);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so onClick can map a clicked view back to its adapter position.
        recylceView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        VideoThemeAdapter.ViewHolder myHolder = (VideoThemeAdapter.ViewHolder) holder;

        Glide.with(activity).load(iconList[i]).into(myHolder.imageView);
        // Position 0 has its thumbnail cleared, so a recycled holder shows no image left from
        // another position.
        if(i==0){
            Glide.with(activity).clear(myHolder.imgThumbImage);
        }else{
            String path =  FileUtil.getImageInput() + "/.0.jpg";
            File file = new File(path);
            // Nothing is loaded into the thumbnail when the file is missing.
            if(file.exists()){
                Glide.with(activity).load(path).apply(new RequestOptions()
                        .placeholder(R.drawable.ic_load)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(myHolder.imgThumbImage);
            }
        }

        // The background is set on every bind, so recycled holders show the right state.
        if (selectedPosition == i) {
            myHolder.itemView.setBackgroundColor(colorSelected);
        } else {
            myHolder.itemView.setBackgroundColor(colorDefault);
        }
    }

    @Override
    public void onClick(View v) {
        // This local holds the tapped position, while this.selectedPosition still holds the
        // previous one until it is updated below.
        int selectedPosition = this.recylceView.getChildAdapterPosition(v);

        // Only a previously selected cell that is still laid out can be reset here; one that has
        // scrolled off gets its colour on its next bind from selectedPosition.
        final RecyclerView.ViewHolder holder = this.recylceView.findViewHolderForLayoutPosition(this.selectedPosition);
        if (holder != null && this.setSelectedView) {
            View itemView = holder.itemView;
            if (itemView != null) {
                itemView.setBackgroundColor(this.colorDefault);
            }
        }

        // The listener is told on every tap, even one on the cell already selected.
        this.currentIndexlistener.onIndexChanged(selectedPosition);

        // E.g. tapping position 3 while 1 is selected turns cell 1 colorDefault, passes 3 to the
        // listener, then turns cell 3 colorSelected.
        if (this.setSelectedView) {
            this.selectedPosition = selectedPosition;
            v.setBackgroundColor(colorSelected);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        VideoThemeAdapter.ViewHolder holder = new VideoThemeAdapter.ViewHolder(view);
        // This one adapter is the listener for every cell; onClick works out which cell was tapped
        // from the view.
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * Replaces the icons without notifying the RecyclerView and leaves selectedPosition as it was,
     * so the caller must trigger a refresh.
     */
    public void setData(int[] myDataset) {
        iconList = myDataset;
    }

    public interface CurrentCollageIndexChangedListener {
        void onIndexChanged(int selectedPosition);
    }
}
