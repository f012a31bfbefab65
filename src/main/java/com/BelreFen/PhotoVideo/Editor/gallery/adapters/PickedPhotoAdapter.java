/*
 * Shows the images currently picked and lets each one be dropped. The list from setItems is
 * displayed as given. A tap on a cell's delete icon looks the item up at tap time and passes it to
 * PickImageActivity.removeImage. The adapter itself never removes anything from the list.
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
import com.BelreFen.PhotoVideo.Editor.g.d.EditData;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of picked images. Each cell's delete icon hands its item to
 * PickImageActivity.removeImage. The list given to setItems is kept, not copied.
 */
public class PickedPhotoAdapter extends RecyclerView.Adapter<PickedPhotoAdapter.PickedViewHolder> {

    private Context context;
    /**
     * A drawable resource id, set on the delete icon at every bind, so it also applies to recycled
     * cells.
     */
    private int deleteIcon;
    private List<EditData> items = new ArrayList<>();

    public PickedPhotoAdapter(Context context, int deleteIcon) {
        this.context = context;
        this.deleteIcon = deleteIcon;
    }

    public void setItems(List<EditData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public PickedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_item_picked, parent, false);
        return new PickedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PickedViewHolder holder, int position) {
        // The path is loaded rather than the thumbnail, so an image rewritten through setPath
        // shows its current file.
        Glide.with(context).load(items.get(position).getPath()).centerCrop().into(holder.image);
        holder.delete.setImageResource(deleteIcon);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PickImageActivity) context).removeImage(items.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PickedViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView delete;

        PickedViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_picked);
            delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
