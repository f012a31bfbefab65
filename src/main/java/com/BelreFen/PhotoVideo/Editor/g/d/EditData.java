package com.BelreFen.PhotoVideo.Editor.g.d;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery image: its MediaStore id, display name, file path, whether it is a video, its
 * duration and a thumbnail path. The path is rewritten (setPath) when the image is copied or
 * edited; the thumbnail keeps the original file. Parcelled in field order.
 */
public class EditData implements Parcelable {

    private long id;
    private String name;
    private String path;
    private boolean video;
    private int duration;
    private String thumbnail;

    public EditData(long id, String name, String path, boolean video, int duration, String thumbnail) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.video = video;
        this.duration = duration;
        this.thumbnail = thumbnail;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    protected EditData(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        video = in.readByte() != 0;
        duration = in.readInt();
        thumbnail = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (video ? 1 : 0));
        dest.writeInt(duration);
        dest.writeString(thumbnail);
    }

    public static final Creator<EditData> CREATOR = new Creator<EditData>() {
        @Override
        public EditData createFromParcel(Parcel in) {
            return new EditData(in);
        }

        @Override
        public EditData[] newArray(int size) {
            return new EditData[size];
        }
    };
}
