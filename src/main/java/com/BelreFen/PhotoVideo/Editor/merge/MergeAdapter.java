/*
 * Shows merge clips in a RecyclerView, numbered from 1, each with its thumbnail and duration, and
 * highlights the selected clip. Row taps go to the ItemClickListener with the bound position, and
 * the adapter does not change the selection on its own; the caller marks a clip with
 * selectPosition, which rewrites the selected flags in the shared list and redraws. The list given
 * to the constructor is kept by reference.
 */
package com.BelreFen.PhotoVideo.Editor.merge;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.BelreFen.PhotoVideo.Editor.R;
import com.BelreFen.PhotoVideo.Editor.util.TimeFormatter;

import java.util.List;

public class MergeAdapter extends RecyclerView.Adapter<MergeAdapter.MergeViewHolder> {
  List<MergeItem> items;
  private ItemClickListener listener;
  private RequestManager glide;
  private Context context;

  public MergeAdapter(Context context, List<MergeItem> items, ItemClickListener listener) {
    this.context = context;
    this.items = items;
    this.listener = listener;
    glide = Glide.with(context);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onViewRecycled(MergeViewHolder holder) {
    super.onViewRecycled(holder);
  }

  @Override
  public void onBindViewHolder(final MergeViewHolder holder, final int position) {
    MergeItem item = items.get(position);
    // Joining with "" makes a String, so setText shows the number rather than looking it up as a
    // resource id; position 0 shows "1".
    holder.positionText.setText("" + (position + 1));
    // Both branches set the background and the marker, so a reused row never keeps the look of the
    // item it showed before.
    if (item.isSelected()) {
      holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextButton));
      holder.markerImage.setVisibility(View.GONE);
    } else {
      holder.markerImage.setVisibility(View.VISIBLE);
      holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    // Visibility is set again on each bind so a reused row always shows its duration.
    holder.durationText.setVisibility(View.VISIBLE);
    holder.durationText.setText(TimeFormatter.formatMinutesSeconds(item.getDuration()));
    glide.load(item.getPath()).into(holder.thumbImage);

    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Passes the position captured when this row was bound.
        listener.onItemClick(position);
      }
    });
  }

  @Override
  public MergeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_merge_item,
        parent, false);
    return new MergeViewHolder(view);
  }

  // Marks only the given position as selected.
  public void selectPosition(int position) {
    // Every other item is cleared, so at most one stays selected; a position outside 0 to size-1,
    // such as -1, leaves none selected.
    for (int i = 0; i < items.size(); i++) {
      MergeItem item = items.get(i);
      if (i == position) {
        item.setSelected(true);
      } else {
        item.setSelected(false);
      }
    }

    // A full refresh is used because any row's highlight may have changed.
    notifyDataSetChanged();
  }

  public static class MergeViewHolder extends RecyclerView.ViewHolder {
    ImageView markerImage;
    ImageView thumbImage;
    TextView durationText;
    RelativeLayout itemLayout;
    TextView positionText;

    MergeViewHolder(View itemView) {
      super(itemView);
      markerImage = itemView.findViewById(R.id.iv_marker_image_merge);
      thumbImage = itemView.findViewById(R.id.iv_thumb_image_merge);
      durationText = itemView.findViewById(R.id.tv_duration_merge);
      itemLayout = itemView.findViewById(R.id.layout_item_merge);
      positionText = itemView.findViewById(R.id.tv_pos);
    }
  }
}
