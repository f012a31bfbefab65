/*
 * Holds one video's metadata, using -1 and "" as defaults for unset values, and implements
 * Parcelable so it can travel through a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order and types. Only position, dateModified, path, name, folder, selected and
 * duration are written, so a rebuilt copy keeps the defaults for id and bucket.
 */
package com.BelreFen.PhotoVideo.Editor.library;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable {
  /**
   * Parcel rebuilds items through this creator, using the Parcel constructor.
   */
  public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
    @Override
    public VideoItem createFromParcel(Parcel in) {
      return new VideoItem(in);
    }

    @Override
    public VideoItem[] newArray(int size) {
      return new VideoItem[size];
    }
  };

  private int position = -1;
  private long dateModified = -1L;
  private String path = "";
  private String name = "";
  private String folder = "";
  private boolean selected = false;
  private long duration = -1L;
  private int id = -1;
  private String bucket = "";

  public VideoItem() {
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them.
   */
  protected VideoItem(Parcel in) {
    position = in.readInt();
    dateModified = in.readLong();
    path = in.readString();
    name = in.readString();
    folder = in.readString();
    // selected is stored as one byte, 1 for true and 0 for false.
    selected = in.readByte() != 0;
    duration = in.readLong();
  }

  public long getDateModified() {
    return dateModified;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void setName(String name) {
    this.name = name;
  }

  public long getDuration() {
    return duration;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setDateModified(long dateModified) {
    this.dateModified = dateModified;
  }

  public String getName() {
    return name;
  }

  public void setFolder(String folderName) {
    this.folder = folderName;
  }

  public String getPath() {
    return path;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setBucket(String bucket) {
    this.bucket = bucket;
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(position);
    dest.writeLong(dateModified);
    dest.writeString(path);
    dest.writeString(name);
    dest.writeString(folder);
    dest.writeByte((byte) (selected ? 1 : 0));
    dest.writeLong(duration);
  }
}
