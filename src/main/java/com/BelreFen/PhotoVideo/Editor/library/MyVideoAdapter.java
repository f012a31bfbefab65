/*
 * Lists saved videos in a RecyclerView with title, duration and thumbnail, and offers share and
 * delete through a popup on each row's overflow button. Tapping the overflow stores that row in
 * selectedPosition, which the menu handler and the delete dialog then read, so both act on the
 * last row whose overflow was tapped. Deleting removes the file and the list entry and, once the
 * list is empty, notifies the hosting StudioVideoActivity. The list from the constructor is kept
 * by reference, so removals also appear in the caller's list.
 */
package com.BelreFen.PhotoVideo.Editor.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import common.ads.core.AdConfig;

import com.BelreFen.PhotoVideo.Editor.R;
import com.BelreFen.PhotoVideo.Editor.StudioVideoActivity;
import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;
import com.BelreFen.PhotoVideo.Editor.util.TimeFormatter;

import java.util.List;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.VideoViewHolder> {
  /**
   * Stays -1 until an overflow button is tapped; set only by the click handler in
   * onBindViewHolder.
   */
  private int selectedPosition = -1;
  private RequestManager glide;
  private List<VideoItem> videos;
  private Context context;

  public MyVideoAdapter(Context context, List<VideoItem> videoItemList) {
    this.context = context;
    videos = videoItemList;
    // Glide requests made through this manager follow the lifecycle of the given context.
    glide = Glide.with(context);
  }

  private void showPopupMenu(View view) {
    PopupMenu popup = new PopupMenu(context, view);
    MenuInflater inflater = popup.getMenuInflater();
    inflater.inflate(R.menu.menu_myvideo, popup.getMenu());
    popup.setOnMenuItemClickListener(new MenuItemClickListener());
    popup.show();
  }

  private void showDeleteDialog() {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
    builder.title(R.string.delete);
    builder.content(R.string.delete_content);
    builder.positiveText(R.string.ok);
    builder.negativeText(R.string.cancel);

    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
      @Override public void onClick(MaterialDialog dialog, DialogAction which) {
        // The path is read before the entry is removed, because remove shifts every later item
        // down by one.
        FileUtils.deleteFile(videos.get(selectedPosition).getPath());
        MyVideoAdapter.this.videos.remove(selectedPosition);
        // A full refresh rebinds every row, so each overflow handler captures its new position
        // after the shift.
        notifyDataSetChanged();

        // The cast requires the context to be a StudioVideoActivity.
        if (MyVideoAdapter.this.videos.size() == 0) {
          ((StudioVideoActivity) context).onAllVideosDeleted();
        }
      }
    });
    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
      @Override public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
      }
    });

    builder.show();
  }

  @Override
  public int getItemCount() {
    return videos.size();
  }

  @Override
  public void onBindViewHolder(final VideoViewHolder holder, final int position) {
    VideoItem video = videos.get(position);
    String name = video.getName();

    // Every ".mp4" is removed from the shown title, for example "clip.mp4" becomes "clip".
    holder.titleText.setText(name.replace(".mp4", ""));
    holder.durationText.setText(TimeFormatter.formatMinutesSeconds(video.getDuration()));

    glide.load(video.getPath()).centerCrop().into(holder.thumbnail);

    holder.overflowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The position is the one captured when this row was bound.
        selectedPosition = position;
        showPopupMenu(holder.overflowButton);
      }
    });
  }

  @Override
  public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.my_video_item, parent, false);
    return new VideoViewHolder(itemView);
  }

  private class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
      int id = menuItem.getItemId();

      switch (id) {
        // The share call needs the context to be a BaseActivity and passes the video path, the app
        // name and the store link prefix joined to this package name.
        case R.id.share_menu:
          ((BaseActivity) context).shareVideo(videos.get(selectedPosition).getPath(),
              context.getString(R.string.app_name), AdConfig.storeLinkPrefix + context.getPackageName());
          break;
        case R.id.delete_menu:
          showDeleteDialog();
          break;
        default:
          // Any other menu item is reported as not handled.
          return false;
      }

      return true;
    }
  }

  public class VideoViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView durationText;
    private ImageView thumbnail;
    private ImageView overflowButton;

    public VideoViewHolder(View itemView) {
      super(itemView);
      titleText = itemView.findViewById(R.id.title);
      durationText = itemView.findViewById(R.id.count);
      thumbnail = itemView.findViewById(R.id.thumbnail);
      overflowButton = itemView.findViewById(R.id.overflow);
    }
  }
}
