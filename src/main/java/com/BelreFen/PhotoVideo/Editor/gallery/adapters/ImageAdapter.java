/*
 * Shows one album's images and keeps a list of the picked ones. Callers use selectItem or
 * deselectItem, which change selectedItems and rebind every cell; onBindViewHolder then shows the
 * mark on each item found in that list. Taps are only reported, with the tap-time position, so the
 * listener decides whether to select, and getItem turns that position back into an item.
 */
package com.BelreFen.PhotoVideo.Editor.gallery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.PickImageActivity;
import com.BelreFen.PhotoVideo.Editor.R;
import com.BelreFen.PhotoVideo.Editor.g.c.ItemClickListener;
import com.BelreFen.PhotoVideo.Editor.g.d.EditData;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one album's images. Picked images show a mark; picking one also hands it to
 * PickImageActivity.addImage for the strip. A tap goes to the ItemClickListener with its position.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private Context context;
    private List<EditData> items;
    private ItemClickListener listener;
    /**
     * contains and remove match by object identity here, since EditData has no equals, so an item
     * is marked only while items holds that same instance.
     */
    private List<EditData> selectedItems = new ArrayList<>();

    public ImageAdapter(Context context, List<EditData> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<EditData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public EditData getItem(int position) {
        return items.get(position);
    }

    /**
     * The item is added without a duplicate check, so picking one item twice counts it twice in
     * getSelectedCount. The context must be a PickImageActivity, or the cast throws.
     */
    public void selectItem(EditData item) {
        selectedItems.add(item);
        notifyDataSetChanged();
        ((PickImageActivity) context).addImage(item);
    }

    public void deselectItem(EditData item) {
        selectedItems.remove(item);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * The adapter's own list is returned, so changes made through it show at the next rebind.
     */
    public List<EditData> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_item_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        EditData item = items.get(position);
        Glide.with(context).load(item.getThumbnail()).centerCrop().into(holder.image);
        holder.selectedMark.setVisibility(selectedItems.contains(item) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View selectedMark;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            selectedMark = itemView.findViewById(R.id.iv_selected);
        }
    }
}
