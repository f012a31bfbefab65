/*
 * Shows albums in a RecyclerView and reports taps on them. setFolders swaps in the caller's list
 * and rebinds every cell. onBindViewHolder reads the album at the position for its cover, name and
 * count. The click handler looks the album up again at tap time before passing it to the listener.
 * The list is held, not copied, so it must not change without a new setFolders call.
 */
package com.BelreFen.PhotoVideo.Editor.gallery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.R;
import com.BelreFen.PhotoVideo.Editor.g.c.AlbumClickListener;
import com.BelreFen.PhotoVideo.Editor.g.d.Album;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of albums: the first image as cover, the album name and its image count. A tap hands the
 * album to the AlbumClickListener.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.AlbumViewHolder> {

    private Context context;
    private AlbumClickListener listener;
    private List<Album> folders = new ArrayList<>();

    public FolderAdapter(Context context, AlbumClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setFolders(List<Album> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_item_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, int position) {
        Album album = folders.get(position);
        // get(0) would throw on an empty album, so the cover is loaded only when the album has at
        // least one item; its thumbnail is shown, not its path.
        if (!album.getItems().isEmpty()) {
            Glide.with(context).load(album.getItems().get(0).getThumbnail()).centerCrop().into(holder.cover);
        }
        holder.name.setText(album.getDisplayName());
        // String.valueOf is needed because setText with an int looks it up as a string resource
        // id; an album of 12 images shows "12".
        holder.count.setText(String.valueOf(album.getItems().size()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind, so it follows
                // any shift in the list since the cell was bound.
                listener.onAlbumClick(folders.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;

        AlbumViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_album_cover);
            name = itemView.findViewById(R.id.tv_album_name);
            count = itemView.findViewById(R.id.tv_album_count);
        }
    }
}
