/*
 * Draws itself from one flag. showPlaying and showPaused set that flag and request a redraw.
 * onDraw paints an accent-coloured circle with the matching white icon.
 */
package com.BelreFen.PhotoVideo.Editor.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.BelreFen.PhotoVideo.Editor.R;

/**
 * Round play/pause button of the music bar: a triangle while paused, two bars while playing.
 */
public class PlayPauseView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for the triangle on every draw instead of being allocated in onDraw, which is why it
     * is reset first.
     */
    private final Path path = new Path();
    private boolean playing = false;

    public PlayPauseView(Context context) {
        this(context, null);
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        iconPaint.setColor(Color.WHITE);
        // Makes the view take touches as clicks even before a listener is attached.
        setClickable(true);
    }

    public void showPlaying() {
        playing = true;
        invalidate();
    }

    public void showPaused() {
        playing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Using the smaller half-side makes the circle fit a view that is not square. At 100 by
        // 80, cx is 50, cy is 40 and r is 40, so s is 20.
        float r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, circlePaint);
        // The icon fits in a square half the circle's diameter.
        float s = r / 2f;
        if (playing) {
            // Draws two bars, each a third of the icon wide, with a gap between them; at s 20 they
            // span x 30 to 43.3 and x 56.7 to 70.
            canvas.drawRect(cx - s, cy - s, cx - s / 3f, cy + s, iconPaint);
            canvas.drawRect(cx + s / 3f, cy - s, cx + s, cy + s, iconPaint);
        } else {
            path.reset();
            // The triangle's back sits two thirds of s left of centre and its tip sits s to the
            // right; at s 20 it runs from x 36.7 to 70.
            path.moveTo(cx - s * 2f / 3f, cy - s);
            path.lineTo(cx + s, cy);
            path.lineTo(cx - s * 2f / 3f, cy + s);
            path.close();
            canvas.drawPath(path, iconPaint);
        }
    }
}
