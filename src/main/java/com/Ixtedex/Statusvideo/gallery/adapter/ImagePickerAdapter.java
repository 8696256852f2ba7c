package com.Ixtedex.Statusvideo.gallery.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.gallery.listeners.OnImageClickListener;
import com.Ixtedex.Statusvideo.gallery.model.Image;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the images of one folder (or of all images). Keeps the selection across folders: a
 * selected image shows a dark overlay with a check mark. A tap is only reported to the listener,
 * which decides whether to select or unselect.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageViewHolder> {

    private final List<Image> images = new ArrayList<>();
    private final List<Image> selectedImages = new ArrayList<>();
    private final OnImageClickListener imageClickListener;

    public ImagePickerAdapter(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Shows the given images; the selection is kept.
     */
    public void setData(List<Image> newImages) {
        images.clear();
        if (newImages != null) {
            images.addAll(newImages);
        }
        notifyDataSetChanged();
    }

    public List<Image> getSelectedImages() {
        return selectedImages;
    }

    public boolean isSelected(Image image) {
        return selectedImages.contains(image);
    }

    /**
     * Adds the image to the selection (once) and redraws its cell.
     */
    public void selectImage(Image image) {
        if (!selectedImages.contains(image)) {
            selectedImages.add(image);
            refreshImage(image);
        }
    }

    /**
     * Only drops the image from the selection and redraws its cell; it does not tell the activity.
     */
    public void removeSelectedImage(Image image) {
        if (selectedImages.remove(image)) {
            refreshImage(image);
        }
    }

    /**
     * Clears the whole selection and redraws every cell.
     */
    public void removeAllSelectedSingleClick() {
        selectedImages.clear();
        notifyDataSetChanged();
    }

    private void refreshImage(Image image) {
        int position = images.indexOf(image);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imagepicker_item_image, parent, false);
        // Square cells: the width of one column of the grid, when the parent is a grid.
        if (parent instanceof RecyclerView
                && ((RecyclerView) parent).getLayoutManager() instanceof GridLayoutManager
                && parent.getMeasuredWidth() > 0) {
            int spanCount = ((GridLayoutManager) ((RecyclerView) parent).getLayoutManager()).getSpanCount();
            view.getLayoutParams().height = parent.getMeasuredWidth() / spanCount;
        }
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        final Image image = images.get(position);
        Glide.with(holder.image.getContext())
                .load(image.getPath())
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.empty_photo)
                        .error(R.drawable.empty_photo))
                .into(holder.image);

        holder.selectedOverlay.setVisibility(isSelected(image) ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(image);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View selectedOverlay;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
            selectedOverlay = itemView.findViewById(R.id.view_selected);
        }
    }
}
