/*
 * Shows drawable resource ids as square thumbnails in a RecyclerView. Each bind sizes the item's
 * container to itemSize on both sides and has Glide load the id into its image view.
 * setResourceIds swaps the array and returns the adapter but sends no change notification, so the
 * caller must notify the RecyclerView for the new ids to show.
 */
package com.BelreFen.PhotoVideo.Editor.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.BelreFen.PhotoVideo.Editor.R;

/**
 * RecyclerView adapter for displaying a list of resources.
 */
public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ItemViewHolder> {

    /**
     * The item count is this array's length, and each position maps directly to one entry.
     */
    private int[] resourceIds;
    /**
     * Width and height, in pixels, applied to every item container.
     */
    private int itemSize = 0;
    private RequestManager glide;

    public ResourceAdapter(Context context, int[] rIds, int size) {
        this.resourceIds = rIds;
        this.itemSize = size;
        glide = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        return resourceIds.length;
    }

    public ResourceAdapter setResourceIds(int[] ids) {
        this.resourceIds = ids;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final int res = resourceIds[position];
        // Set on every bind, so each holder, new or recycled, ends up square at itemSize pixels.
        holder.container.getLayoutParams().height = itemSize;
        holder.container.getLayoutParams().width = itemSize;

        // Disk caching is off, so only Glide's memory cache can reuse a decoded thumbnail between
        // binds.
        glide.load(res).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(holder.thumbImage);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, since RecyclerView adds the view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resource_item, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView thumbImage;

        ItemViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llForm);
            thumbImage = (ImageView) itemView.findViewById(R.id.view_resource);
        }
    }

}
