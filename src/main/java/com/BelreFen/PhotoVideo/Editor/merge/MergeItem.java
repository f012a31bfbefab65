/*
 * Mutable record for one clip in a merge list, holding its path, duration, file size, date added,
 * a selected flag and the start and end of its trimmed part.
 */
package com.BelreFen.PhotoVideo.Editor.merge;

public class MergeItem {
  private String path;
  private long duration;
  private long fileSize;
  /**
   * Starts false; MergeAdapter.selectPosition sets it so that at most one item in the list is
   * selected.
   */
  private boolean selected = false;
  private long dateAdded;
  /**
   * Trimmed part of the clip, in ms from its start.
   */
  private long startTime;
  /**
   * The other end of the trimmed part; the setters here accept any pair of values without checking
   * their order.
   */
  private long endTime;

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

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }
}
