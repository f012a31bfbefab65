package com.BelreFen.PhotoVideo.Editor.sortedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.R;
import com.BelreFen.PhotoVideo.Editor.g.d.EditData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Grid of the photos to sort, each an itemSize square with a remove icon. getItems returns the
 * live list, so callers reorder and remove in it directly. Thumbnails skip Glide's caches, so a
 * photo rewritten by the editor shows its new content when its cell is refreshed.
 */
public class SortGridAdapter extends RecyclerView.Adapter<SortGridAdapter.PhotoViewHolder> {

    private Context context;
    private ArrayList<EditData> items;
    private int itemSize;
    private SortItemListener<EditData> itemListener;

    public SortGridAdapter(Context context, ArrayList<EditData> items, int itemSize) {
        this.context = context;
        this.items = items;
        this.itemSize = itemSize;
    }

    public void setItemListener(SortItemListener<EditData> itemListener) {
        this.itemListener = itemListener;
    }

    public ArrayList<EditData> getItems() {
        return items;
    }

    /**
     * Moves the item in the list as well as on screen, so the export follows the dragged order.
     */
    public void moveItem(int from, int to) {
        items.add(to, items.remove(from));
        notifyItemMoved(from, to);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sort_item_photo, parent, false);
        PhotoViewHolder holder = new PhotoViewHolder(view);
        holder.photo.getLayoutParams().width = itemSize;
        holder.photo.getLayoutParams().height = itemSize;
        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        Glide.with(context).load(items.get(position).getPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .centerCrop().into(holder.photo);
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClick(v, items.get(holder.getAdapterPosition()));
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onRemoveClick(items.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        ImageView remove;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_photo);
            remove = itemView.findViewById(R.id.iv_remove);
        }
    }
}
