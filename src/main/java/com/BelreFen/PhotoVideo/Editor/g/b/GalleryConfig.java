/*
 * Carries gallery screen settings (column count, page size, selection mode, texts, video
 * visibility and the already selected items) and lets them cross Android component boundaries as a
 * Parcelable. The public constructor fills in defaults. The Parcel constructor must read fields in
 * the same order that writeToParcel writes them, or values land in the wrong fields.
 */
package com.BelreFen.PhotoVideo.Editor.g.b;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.BelreFen.PhotoVideo.Editor.g.d.EditData;

import java.util.ArrayList;

public class GalleryConfig implements Parcelable{

    private String title;
    private int columnCount;
    private String subtitle;
    private ArrayList<EditData> selectedItems;
    private boolean multiSelect;
    private boolean showAll;
    private String emptyText;
    private boolean showVideos;
    private int pageSize;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setMultiSelect(boolean multiSelect)
    {
        this.multiSelect = multiSelect;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setShowVideos(boolean showVideos) {
        this.showVideos = showVideos;
    }


    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isShowVideos() {
        return showVideos;
    }




    /**
     * Defaults are two columns, pages of 50, single selection, videos and all items shown, empty
     * texts and an empty selection list, so no field is left null after construction.
     */
    public GalleryConfig(Context context) {
        columnCount = 2;
        pageSize = 50;
        showAll = true;
        title = "";
        subtitle = "";
        selectedItems = new ArrayList<>();
        multiSelect = false;
        emptyText = "";
        showVideos = true;

    }


    /**
     * The order must be selected items, the three strings, the two ints, then the three flags.
     * Each flag is one byte, and any non-zero byte reads as true.
     */
    protected GalleryConfig(Parcel in) {
        selectedItems = in.createTypedArrayList(EditData.CREATOR);
        title = in.readString();
        subtitle = in.readString();
        emptyText = in.readString();
        columnCount = in.readInt();
        pageSize = in.readInt();
        multiSelect = in.readByte() != 0;
        showAll = in.readByte() != 0;
        showVideos = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as a 1 or 0 byte to match the byte reads in the Parcel constructor.
     * A new field must be added at the same position here and there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(selectedItems);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(emptyText);
        dest.writeInt(columnCount);
        dest.writeInt(pageSize);
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        dest.writeByte((byte) (showAll ? 1 : 0));
        dest.writeByte((byte) (showVideos ? 1 : 0));
    }

    public static final Creator<GalleryConfig> CREATOR = new Creator<GalleryConfig>() {
        @Override
        public GalleryConfig createFromParcel(Parcel in) {
            return new GalleryConfig(in);
        }

        @Override
        public GalleryConfig[] newArray(int size) {
            return new GalleryConfig[size];
        }
    };
}
