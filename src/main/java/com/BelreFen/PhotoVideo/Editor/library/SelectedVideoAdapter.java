/*
 * Shows thumbnails of chosen videos, each with a close button that removes it from the list given
 * to the constructor, which is kept by reference so the caller sees the removal.
 */
package com.BelreFen.PhotoVideo.Editor.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.BelreFen.PhotoVideo.Editor.R;

import java.util.List;

public class SelectedVideoAdapter extends RecyclerView.Adapter<SelectedVideoAdapter.SelectedViewHolder> {
  List<VideoItem> items;
  private Context context;

  public SelectedVideoAdapter(Context context, List<VideoItem> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onViewRecycled(SelectedViewHolder holder) {
    super.onViewRecycled(holder);
  }

  @Override
  public void onBindViewHolder(SelectedViewHolder holder, final int position) {
    VideoItem item = items.get(position);
    // The thumbnail is loaded from the file path and center-cropped to fill the view.
    Glide.with(context).load(item.getPath()).centerCrop().into(holder.thumbnail);
    holder.closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Removes by the position captured at bind time; the full refresh below rebinds every row
        // so the remaining close buttons capture their shifted positions.
        items.remove(position);
        notifyDataSetChanged();
      }
    });
  }

  @Override
  public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_select,
        parent, false);
    return new SelectedViewHolder(view);
  }

  public static class SelectedViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail;
    ImageView closeButton;

    SelectedViewHolder(View itemView) {
      super(itemView);
      thumbnail = itemView.findViewById(R.id.iv_video_select);
      closeButton = itemView.findViewById(R.id.iv_video_close);
    }
  }
}
