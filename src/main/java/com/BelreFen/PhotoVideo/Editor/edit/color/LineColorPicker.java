package com.BelreFen.PhotoVideo.Editor.edit.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal row of equal colour cells. The selected cell is drawn full height, the others
 * inset. Touching a cell selects it; lifting the finger reports the selected colour.
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int selectedIndex = -1;
    private ColorChangeListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        selectedIndex = -1;
        invalidate();
    }

    // Callers pass a palette colour (EditPhoto) or a palette index (Merge): a colour in the palette
    // wins, else a valid index is taken; the listener is not called.
    public void setSelectedColor(int color) {
        selectedIndex = -1;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex < 0 && color >= 0 && color < colors.length) {
            selectedIndex = color;
        }
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) {
            return;
        }
        float cell = (float) getWidth() / colors.length;
        float inset = getHeight() / 6f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float top = i == selectedIndex ? 0 : inset;
            canvas.drawRect(i * cell, top, (i + 1) * cell, getHeight() - top, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0) {
            return false;
        }
        int index = (int) (event.getX() * colors.length / getWidth());
        selectedIndex = Math.max(0, Math.min(colors.length - 1, index));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorChanged(colors[selectedIndex]);
        }
        return true;
    }
}
