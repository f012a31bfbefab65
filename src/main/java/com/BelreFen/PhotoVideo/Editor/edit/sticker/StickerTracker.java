package com.BelreFen.PhotoVideo.Editor.edit.sticker;

import android.graphics.Bitmap;

/**
 * Keeps a sticker view together with the bitmap it shows.
 */
public class StickerTracker {
    public StickerView stickerView;
    public Bitmap bitmap;

    public StickerTracker(StickerView stickerView, Bitmap bitmap) {
        this.stickerView = stickerView;
        this.bitmap = bitmap;
    }
}
