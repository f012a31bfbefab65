/*
 * Groups images under a bucket id and display name, holding them in a mutable list that
 * MediaLoader appends to through getItems. As a Parcelable, it is written and read in the order
 * bucket id, display name, items, and the Parcel constructor must keep that order.
 */
package com.BelreFen.PhotoVideo.Editor.g.d;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Album implements Parcelable {

    private String displayName;
    private String bucketId;
    private ArrayList<EditData> items;

    protected Album(Parcel in) {
        bucketId = in.readString();
        displayName = in.readString();
        items = in.createTypedArrayList(EditData.CREATOR);
    }

    public Album(String bucketId, String displayName) {
        this.displayName = displayName;
        this.bucketId = bucketId;
        this.items = new ArrayList<>();
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the live list rather than a copy, so anything a caller adds to it changes this
     * album.
     */
    public ArrayList<EditData> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeString(displayName);
        dest.writeTypedList(items);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
