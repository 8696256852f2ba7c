/*
 * Shows thumbnails of the images picked so far, each with a close button that asks the picking
 * activity to remove that image. onBindView loads the thumbnail with Glide and stores the bound
 * image on the close button. The holder's click listener reads that stored image back when the
 * button is tapped, so removal always targets the row's current item.
 */
package com.Ixtedex.Statusvideo.gallery.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.activity.PickImageActivity;
import com.Ixtedex.Statusvideo.gallery.model.Image;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SelectPhotoAdapter extends BaseRecyclerViewAdapter<Uri, SelectPhotoAdapter.SelectedPhotoHolder>{
    /**
     * Stored from the constructor; the code shown here does not read it.
     */
    int closeImageRes;
    private PickImageActivity imagePickerActivity;

    public SelectPhotoAdapter(PickImageActivity imagePickerActivity,int closeImageRes) {
        super(imagePickerActivity);
        this.imagePickerActivity= imagePickerActivity;
        this.closeImageRes=closeImageRes;

    }

    @Override
    public void onBindView(SelectedPhotoHolder holder, int position) {
        final Image item = getItem(position);

        // Thumbnails are centre-cropped without a fade, and the delete icon is drawn if loading
        // fails.
        Glide.with(this.imagePickerActivity)
                .load(item.getPath())
                .apply(
                        new RequestOptions()
                                .dontAnimate()
                                .centerCrop()
                                .error(R.drawable.icon_delete)
                )
                .into(holder.selected_photo);

        // the close button carries the image it removes
        holder.iv_close.setTag(item);


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The adapter's base class supplies the context used to inflate the thumbnail layout.
        return new SelectedPhotoHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.adapter_selected_photo_thumbnail, viewGroup, false));
    }

    class SelectedPhotoHolder extends RecyclerView.ViewHolder{
        ImageView selected_photo,iv_close;

        SelectedPhotoHolder(View itemView) {
            super(itemView);
            this.selected_photo= itemView.findViewById(R.id.selected_photo);
            this.iv_close= itemView.findViewById(R.id.iv_close);

            // Set once per holder; it reads the tag when tapped instead of capturing an image, so
            // it stays right after the holder is rebound to another item.
            this.iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imagePickerActivity.removeImage((Image)view.getTag());
                }
            });
        }
    }
}
