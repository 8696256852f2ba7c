/*
 * Shows the same square resource cells as ResourceAdapter, but for an AdapterView such as a
 * GridView. getView inflates resource_item only when no recycled view is passed in, keeps a
 * ViewHolder in the view's tag for later reuse, then loads the drawable id at that position with
 * Glide.
 */
package com.Ixtedex.Statusvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Ixtedex.Statusvideo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class StickerGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private int[] objects;
    private int itemSize = 0;

    public StickerGridAdapter(Context context, int[] objects, int itemSize) {
        this.context = context;
        this.objects = objects;
        this.itemSize = itemSize;
        // The inflater is fetched once here and reused for every new cell.
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return objects.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id boxed as an Integer, while getItemId returns only the position.
        return objects[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int resourceId = objects[position];

        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.resource_item, null);
            viewHolder = new ViewHolder(convertView);
            // The size is set only when a cell is first inflated, so recycled cells keep it; this
            // holds while itemSize does not change.
            viewHolder.llForm.getLayoutParams().height = itemSize;
            viewHolder.llForm.getLayoutParams().width = itemSize;
            convertView.setTag(viewHolder);
        }else{
            // Recycled views carry the holder in the tag set above, so findViewById runs only once
            // per cell.
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Loading into a recycled ImageView again lets Glide replace any request still pending for
        // that view.
        Glide.with(context)
                .load(resourceId)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(viewHolder.imgThumb);

        return convertView;
    }

    class ViewHolder {

        private ImageView imgThumb;
        private LinearLayout llForm;

        public ViewHolder(View view) {
            llForm = view.findViewById(R.id.llForm);
            imgThumb = view.findViewById(R.id.view_resource);
        }
    }

    /**
     * Swaps the array and returns the adapter for chaining; the caller must call
     * notifyDataSetChanged for the grid to show the new items.
     */
    public StickerGridAdapter setObjects(int[] objects) {
        this.objects = objects;
        return this;
    }
}
