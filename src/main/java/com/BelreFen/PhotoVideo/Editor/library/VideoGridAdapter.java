/*
 * Feeds a grid of videos through a BaseAdapter, working on its own copy of the given list so later
 * changes to the caller's list do not show. Each new cell is sized to a thumbSize square, and a
 * GridViewHolder stored in the view's tag caches the child views so reused cells skip the lookups.
 */
package com.BelreFen.PhotoVideo.Editor.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.BelreFen.PhotoVideo.Editor.R;
import com.BelreFen.PhotoVideo.Editor.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter extends BaseAdapter {
  /**
   * Filled once in the constructor by copying the caller's list.
   */
  private ArrayList<VideoItem> videos = new ArrayList<>();
  private LayoutInflater inflater;
  private int thumbSize;
  private RequestManager glide;

  public VideoGridAdapter(Context context, List<VideoItem> videoList, int thumbSize) {
    videos.addAll(videoList);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.thumbSize = thumbSize;
    glide = Glide.with(context);
  }

  @Override
  public int getCount() {
    return videos.size();
  }

  @Override
  public Object getItem(int i) {
    return videos.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The id is simply the row index.
    return (long) i;
  }

  @Override
  public View getView(final int i, View view, ViewGroup viewGroup) {
    GridViewHolder holder;
    VideoItem item = videos.get(i);

    // A null view means no cell is available for reuse, so a new one is inflated and its holder
    // created.
    if (view == null) {
      view = inflater.inflate(R.layout.select_video_item, null);
      holder = new GridViewHolder(view);
      // The square size is set only on new cells, because a reused cell already carries the size
      // set when it was created.
      holder.itemLayout.getLayoutParams().width = this.thumbSize;
      holder.itemLayout.getLayoutParams().height = this.thumbSize;
      view.setTag(holder);
    } else {
      // A reused cell always comes from the branch above, so its tag holds a GridViewHolder.
      holder = (GridViewHolder) view.getTag();
    }

    glide.load(item.getPath()).into(holder.thumbnail);
    // Every ".mp4" is removed from the shown name, for example "trip.mp4" becomes "trip".
    holder.nameText.setText(item.getName().replace(".mp4", ""));
    holder.durationText.setText(TimeFormatter.formatMinutesSeconds(item.getDuration()));
    return view;
  }

  class GridViewHolder {
    RelativeLayout itemLayout;
    ImageView thumbnail;
    TextView nameText;
    TextView durationText;

    public GridViewHolder(View view) {
      itemLayout = view.findViewById(R.id.rlMainVideoView);
      thumbnail = view.findViewById(R.id.thumbnail);
      nameText = view.findViewById(R.id.tv_video_name);
      durationText = view.findViewById(R.id.tv_video_duration);
    }
  }
}
