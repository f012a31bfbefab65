package com.BelreFen.PhotoVideo.Editor.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.k0;
import androidx.recyclerview.widget.RecyclerView;

import c.a.a.b_2;
import c.a.a.f;
import c.b.a.c_2;
import c.b.a.i;
import c.b.a.j;
import c.e.a.a_2;

import com.BelreFen.PhotoVideo.Editor.R;
import com.BelreFen.PhotoVideo.Editor.StudioVideoActivity;
import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.BelreFen.PhotoVideo.Editor.util.FileUtils;
import com.BelreFen.PhotoVideo.Editor.util.TimeFormatter;

import java.util.List;

/**
 * Lists saved videos, each with a share and delete menu. selectedPosition holds the row whose menu
 * was opened last. It is -1 until an overflow button is tapped.
 */
public class MyVideoAdapter extends RecyclerView.g<MyVideoAdapter.VideoViewHolder> {
  private int selectedPosition = -1;
  private j glide;
  private List<VideoItem> videos;
  private Context context;

  public MyVideoAdapter(Context context, List<VideoItem> videoItemList) {
    this.context = context;
    videos = videoItemList;
    glide = c_2.e(context);
  }

  private void showPopupMenu(View view) {
    k0 popup = new k0(context, view);
    MenuInflater inflater = popup.b();
    inflater.inflate(R.menu.menu_myvideo, popup.a());
    popup.a(new MenuItemClickListener());
    popup.c();
  }

  private void showDeleteDialog() {
    f.d_2 builder = new f.d_2(context);
    builder.f(R.string.delete);
    builder.a(R.string.delete_content);
    builder.e(R.string.ok);
    builder.d(R.string.cancel);

    builder.c(new f.n() {
      @Override public void a(f dialog, b_2 which) {
        // The file is deleted before the entry is removed, so the path is read while the index
        // still points at it.
        FileUtils.deleteFile(videos.get(selectedPosition).getPath());
        MyVideoAdapter.this.videos.remove(selectedPosition);
        d();

        // After the last video is removed, the host is told the list is empty. Context must be a
        // StudioVideoActivity here, or the cast fails.
        if (MyVideoAdapter.this.videos.size() == 0) {
          ((StudioVideoActivity) context).onAllVideosDeleted();
        }
      }
    });
    builder.a(new f.n() {
      @Override public void a(f dialog, b_2 which) {
        dialog.dismiss();
      }
    });

    builder.d();
  }

  @Override
  public int a() {
    return videos.size();
  }

  @Override
  public void b(final VideoViewHolder holder, final int position) {
    VideoItem video = videos.get(position);
    String name = video.getName();

    // Every ".mp4" in the name is removed, so "clip.mp4" shows as "clip".
    holder.titleText.setText(name.replace(".mp4", ""));
    holder.countText.setText(TimeFormatter.formatMinutesSeconds(video.getDuration()));

    ((i) glide.a(video.getPath()).c()).a(holder.thumbnail);

    holder.overflowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Recorded before the menu opens, because both menu actions and the delete dialog read it
        // later.
        selectedPosition = position;
        showPopupMenu(holder.overflowButton);
      }
    });
  }

  @Override
  public VideoViewHolder b(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.my_video_item, parent, false);
    return new VideoViewHolder(itemView);
  }

  private class MenuItemClickListener implements k0.d_2 {
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
      int id = menuItem.getItemId();

      switch (id) {
        // Context must be a BaseActivity, or the cast throws ClassCastException.
        case R.id.share_menu:
          ((BaseActivity) context).shareVideo(videos.get(selectedPosition).getPath(),
              context.getString(R.string.app_name), a_2.a + context.getPackageName());
          break;
        case R.id.delete_menu:
          showDeleteDialog();
          break;
        default:
          // Unknown menu ids return false, so the click is not treated as handled.
          return false;
      }

      return true;
    }
  }

  public class VideoViewHolder extends RecyclerView.d0 {
    private TextView titleText;
    private TextView countText;
    private ImageView thumbnail;
    private ImageView overflowButton;

    public VideoViewHolder(View itemView) {
      super(itemView);
      titleText = itemView.findViewById(R.id.title);
      countText = itemView.findViewById(R.id.count);
      thumbnail = itemView.findViewById(R.id.thumbnail);
      overflowButton = itemView.findViewById(R.id.overflow);
    }
  }
}
