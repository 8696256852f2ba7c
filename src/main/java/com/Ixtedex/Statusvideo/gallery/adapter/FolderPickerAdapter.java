/*
 * Shows a list of image folders, each with its first image as a cover, its name and its image
 * count, and passes a tapped folder to the click listener. setData supplies the list and redraws
 * everything. The RecyclerView then calls onCreateViewHolder to inflate rows and onBindViewHolder
 * to fill them. The folder list is assigned only in setData, so setData has to run before the list
 * is shown or counted.
 */
package com.Ixtedex.Statusvideo.gallery.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.gallery.listeners.OnFolderClickListener;
import com.Ixtedex.Statusvideo.gallery.model.Folder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class FolderPickerAdapter extends RecyclerView.Adapter<FolderPickerAdapter.FolderViewHolder> {

    private Context context;
    /**
     * Assigned only by setData; nothing in this class copies it, so the adapter reads the caller's
     * own list.
     */
    private List<Folder> folders;

    /**
     * May be null, in which case taps on a row are ignored.
     */
    private final OnFolderClickListener folderClickListener;

    public FolderPickerAdapter(Context context, OnFolderClickListener folderClickListener) {
        this.context = context;
        this.folderClickListener = folderClickListener;

    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.imagepicker_item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        final Folder folder = folders.get(position);
        // The first image's path is the cover, so each folder is expected to hold at least one
        // image; the placeholder also stands in when loading fails.
        Glide.with(context)
                .load(folder.getImages().get(0).getPath())
                .apply(new RequestOptions()
                                .placeholder(R.drawable.empty_photo)
                                .error(R.drawable.empty_photo)
                        )
                .into(holder.image);
        // Masking with 0xFFFFFF drops the alpha byte so the colour fits a six-digit HTML value,
        // e.g. 0xFF1A2B3C becomes "#1A2B3C".
        String countColor= String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(context,R.color.cpd)));
        String folderNameHtml =  "<p><font color='"+"#2b2b2b"+"'>"+folder.getFolderName()+"</font></p>";
        // The count is bold in the colour worked out above, followed by " Images" in dark grey,
        // e.g. a folder of 12 images shows "12 Images".
        String imageCountHtml = "<b><font color='"+""+countColor+"'>"+folders.get(position).getImages().size()+"</font></b>"+"<font color='"+"#2b2b2b"+"'>"  + " Images"+"</font>";
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N); older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.name.setText(Html.fromHtml(folderNameHtml,Html.FROM_HTML_MODE_LEGACY));
            holder.number.setText(Html.fromHtml(imageCountHtml,Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.name.setText(Html.fromHtml(folderNameHtml));
            holder.number.setText(Html.fromHtml(imageCountHtml));
        }

        // The listener captures the folder bound at this position and is replaced on each bind, so
        // a recycled row reports the folder it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (folderClickListener != null) {
                    folderClickListener.onFolderClick(folder);
                }
            }
        });
    }

    public void setData(List<Folder> newData) {
        folders = newData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }


    static class FolderViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView number;

        FolderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.tv_name);
            number = itemView.findViewById(R.id.tv_number);
        }
    }
}
