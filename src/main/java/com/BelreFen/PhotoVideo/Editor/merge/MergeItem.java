package com.BelreFen.PhotoVideo.Editor.merge;

/**
 * Plain holder for one clip in the merge list. MergeAdapter.selectPosition sets the selected flag
 * on every item at once.
 */
public class MergeItem {
  private String path;
  private long duration;
  private long fileSize;
  private boolean selected = false;
  private long dateAdded;

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setPath(String imgPath) {
    path = imgPath;
  }

  public void setSelected(boolean flag) {
    selected = flag;
  }

  public long getFileSize() {
    return fileSize;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public String getPath() {
    return path;
  }

  public void setDateAdded(long dateAdded) {
    this.dateAdded = dateAdded;
  }

  public long getDateAdded() {
    return this.dateAdded;
  }

  public boolean isSelected() {
    return selected;
  }
}
