package com.BelreFen.PhotoVideo.Editor.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c.b.a.c_2;
import c.b.a.j;

import com.BelreFen.PhotoVideo.Editor.R;

/**
 * RecyclerView adapter for displaying a list of resources.
 */
public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ItemViewHolder> {

    /**
     * Set by the constructor or setResourceIds; getItemCount and onBindViewHolder read it and do
     * not check for null.
     */
    private int[] resourceIds;
    private int itemSize = 0;
    private j glide;

    public ResourceAdapter(Context context, int[] rIds, int size) {
        this.resourceIds = rIds;
        this.itemSize = size;
        glide = c_2.e(context);
    }

    @Override
    public int getItemCount() {
        return resourceIds.length;
    }

    /**
     * Swaps the array without notifying the RecyclerView, so the caller must call
     * notifyDataSetChanged. Returns this for chaining.
     */
    public ResourceAdapter setResourceIds(int[] ids) {
        this.resourceIds = ids;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final int res = resourceIds[position];
        // Every item is a square of itemSize; it is set on each bind because holders are recycled.
        holder.container.getLayoutParams().height = itemSize;
        holder.container.getLayoutParams().width = itemSize;

        glide.a(res).a(com.bumptech.glide.load.n.j.b).a(holder.thumbImage);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
