/*
 * Overlays thin guide lines on the crop image. The paint is white at alpha 160 of 255, with a
 * stroke one dp wide. setShowGrid invalidates the view, so the guide appears or vanishes on the
 * next frame.
 */
package com.BelreFen.PhotoVideo.Editor.edit.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Rule-of-thirds guide over the crop image: two vertical and two horizontal lines while showGrid
 * is true.
 */
public class CropGridView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showGrid = true;

    public CropGridView(Context context) {
        super(context);
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showGrid) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        // i = 1 and 2 give lines at one third and two thirds; on a 900 × 600 view, x = 300 and
        // 600, and y = 200 and 400.
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
            canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
        }
    }
}
