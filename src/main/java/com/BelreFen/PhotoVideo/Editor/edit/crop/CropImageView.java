/*
 * Positions the bitmap with one Matrix that every gesture edits in place. The ScaleGestureDetector
 * multiplies it for pinches, onTouchEvent adds translations for drags, and resetMatrix overwrites
 * it with the starting fit. resetMatrix runs on setFill, on a new bitmap and on a size change, so
 * each of these discards the user's pan and zoom. The GestureCallback hears when a touch sequence
 * starts and when it ends.
 */
package com.BelreFen.PhotoVideo.Editor.edit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image the user moves with one or two fingers and zooms with a pinch. Its matrix starts from
 * a centre-crop (fill) or centre-inside fit, set again on a new bitmap or a new view size.
 */
public class CropImageView extends ImageView {

    public interface GestureCallback {
        void onGestureStarted();

        void onGestureCompleted();
    }

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private GestureCallback gestureCallback;
    private boolean fill;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        // Only the MATRIX scale type makes ImageView draw with the matrix passed to
        // setImageMatrix; other types would ignore the gestures.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scales about the fingers' focus point so the spot under them stays put. factor
                // is the change since the last scale event, such as 1.05 for a 5 % spread.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    /**
     * true: the image covers the view (centre-crop); false: it fits inside it (centre-inside).
     */
    public void setFill(boolean fill) {
        this.fill = fill;
        resetMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        // Returns early until a drawable with a known size and a laid-out view both exist.
        // Whichever of setImageBitmap and onSizeChanged comes second does the fit.
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        float sx = getWidth() / dw;
        float sy = getHeight() / dh;
        // Example: a 2000×1000 image in a 1000×1000 view gives sx 0.5 and sy 1. Fill takes 1, so
        // the image is 2000×1000 and is moved by (-500, 0), cutting 500 px off each side. Fit
        // takes 0.5, so it is 1000×500 and is moved by (0, 250).
        float scale = fill ? Math.max(sx, sy) : Math.min(sx, sy);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first; the drag below still runs on the same events,
        // so a pinch both zooms and pans.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Dragging follows the centre of the fingers still down, so adding or lifting one does
        // not make the image jump.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float x = sumX / count;
        float y = sumY / count;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (gestureCallback != null) {
                    gestureCallback.onGestureStarted();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            // Adding or lifting a finger moves the centre point without any real motion, so lastX
            // and lastY are only re-based here and the image is not moved.
            case MotionEvent.ACTION_POINTER_UP:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by how far the finger centre travelled since the previous event.
                matrix.postTranslate(x - lastX, y - lastY);
                setImageMatrix(matrix);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureCallback != null) {
                    gestureCallback.onGestureCompleted();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
