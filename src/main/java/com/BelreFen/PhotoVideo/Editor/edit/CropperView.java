package com.BelreFen.PhotoVideo.Editor.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.BelreFen.PhotoVideo.Editor.edit.crop.CropGridView;
import com.BelreFen.PhotoVideo.Editor.edit.crop.CropImageView;

/**
 * The photo on the edit canvas: a movable, zoomable image with a thirds grid drawn over it.
 */
public class CropperView extends FrameLayout {
    private CropImageView mImageView;
    private CropGridView mGridView;

    public CropperView(Context context) {
        super(context);
        init(context);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mImageView = new CropImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGridView = new CropGridView(context);
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Scales the image to cover the whole view, centred; the overflow is cut off.
     */
    public void cropToFill() {
        mImageView.setFill(true);
    }

    /**
     * Scales the image to fit inside the view, centred.
     */
    public void fitToCenter() {
        mImageView.setFill(false);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public CropImageView getImageView() {
        return mImageView;
    }

    public CropGridView getGridView() {
        return mGridView;
    }
}
