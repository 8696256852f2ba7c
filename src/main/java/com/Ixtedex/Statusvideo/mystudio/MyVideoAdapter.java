/*
 * Binds a list of VideoEntity to grid cells inflated from item_my_video. Each bind loads a frame
 * of the video file through Glide, sets the file name, and turns the millisecond length into
 * display text with PhoneMediaControl.getAudioDuration. The adapter reads the caller's list
 * directly, so both must agree on its contents.
 */
package com.Ixtedex.Statusvideo.mystudio;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.music.PhoneMediaControl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of saved videos: each cell shows a frame of the video, its file name and its length. Taps
 * are handled by the RecyclerView's owner.
 */
public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's own list, not a copy. Changes made to it later show only after the adapter is
     * notified of them.
     */
    private ArrayList<VideoEntity> videos;

    public MyVideoAdapter(Context context, ArrayList<VideoEntity> videos) {
        this.context = context;
        this.videos = videos;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumb;
        TextView tvName;
        TextView tvDuration;

        ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.img_video_thumb);
            tvName = itemView.findViewById(R.id.tv_video_name);
            tvDuration = itemView.findViewById(R.id.tv_video_duration);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the cell itself. The parent is still
        // passed so that the root's layout params are resolved.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is always below videos.size(), since getItemCount reports that size.
        VideoEntity video = videos.get(position);
        // Glide decodes a frame of a local video file as the thumbnail.
        Glide.with(context)
                .load(Uri.fromFile(new File(video.getFilePath())))
                .apply(new RequestOptions().centerCrop())
                .into(holder.imgThumb);
        holder.tvName.setText(video.getFileName());
        // The stored length is in milliseconds and is formatted for display by
        // PhoneMediaControl.getAudioDuration.
        holder.tvDuration.setText(PhoneMediaControl.getAudioDuration(video.getDuration()));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid instead of a NullPointerException.
        return videos != null ? videos.size() : 0;
    }

}
