package com.BelreFen.PhotoVideo.Editor.edit.model;

/**
 * A named group of drawable ids with a cover icon, shown as one tab of a sticker or pattern list.
 */
public class AssetGroup {
    public final String name;
    private final int iconRes;
    private final int[] items;

    public AssetGroup(String name, int iconRes, int[] items) {
        this.name = name;
        this.iconRes = iconRes;
        this.items = items;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int[] getItems() {
        return items;
    }
}
