/*
 * Keeps the bitmap's placement in one Matrix that maps bitmap coordinates to view coordinates.
 * corners holds the four mapped corners as x,y pairs, in the order top-left, top-right,
 * bottom-right, bottom-left, and updateCorners refreshes it before each hit test and draw.
 * ACTION_DOWN picks a mode, and later events act on that mode until the finger lifts. Placement
 * waits until the view has a size and happens once per bitmap, so later size changes keep the
 * user's moves. The sticker never removes or reorders itself; it only tells the listener about
 * edit taps, delete and bring-to-top.
 */
package com.BelreFen.PhotoVideo.Editor.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One bitmap sticker over the whole parent. One finger on the bitmap moves it; two fingers, or
 * one on the bottom-right handle, scale and rotate it about its centre. In edit state a frame and
 * three handles are drawn: delete (top left), bring to top (top right), scale/rotate (bottom right).
 * Touches that miss the bitmap and the handles are not consumed, so views below get them.
 */
public class StickerView extends View {

    public interface StickerOperationListener {
        void onDeleteClick();

        void onEdit(StickerView sv);

        void onTop(StickerView sv);
    }

    /**
     * Touch modes are chosen on ACTION_DOWN. The three HANDLE_ values also tell drawHandle which
     * handle to paint.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int PINCH = 2;
    private static final int HANDLE_SCALE = 3;
    private static final int HANDLE_DELETE = 4;
    private static final int HANDLE_TOP = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final float[] corners = new float[8];
    /**
     * Handle radius in pixels. It also sets the touch tolerance of the handles, the minimum
     * sticker width and the line stroke.
     */
    private final float radius;
    /**
     * true: the bitmap first shows at most half the view's size (image stickers); false: at its
     * own pixel size, limited to the view (text rendered at screen size).
     */
    private final boolean fitHalf;
    private Bitmap bitmap;
    /**
     * False until place has run for the current bitmap; it keeps onSizeChanged from re-centring a
     * sticker the user has moved.
     */
    private boolean placed;
    private boolean inEdit;
    private int mode = NONE;
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;
    private StickerOperationListener operationListener;

    public StickerView(Context context) {
        this(context, true);
    }

    public StickerView(Context context, boolean fitHalf) {
        super(context);
        this.fitHalf = fitHalf;
        // 14 dp; at density 3 that is 42 px, and the frame lines are radius / 7 = 6 px.
        radius = 14 * getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(radius / 7);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap is centred again at its own size. If the view has no size yet, place
        // returns and onSizeChanged does it later.
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * Centres the bitmap the first time the view has a size.
     */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float part = fitHalf ? 0.5f : 1f;
        // Example with fitHalf, a 1080×1080 view and an 800×400 bitmap: 540/800 = 0.675 and
        // 540/400 = 1.35, so scale is 0.675. The outer min with 1 means a small bitmap is never
        // enlarged; 200×200 gives 2.7, capped to 1.
        float scale = Math.min(1f, Math.min(getWidth() * part / bitmap.getWidth(),
                getHeight() * part / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        // With the 0.675 example, the 540×270 bitmap is moved to (270, 405), the centre of the
        // view.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    private void updateCorners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = w;
        corners[3] = 0;
        corners[4] = w;
        corners[5] = h;
        corners[6] = 0;
        corners[7] = h;
        // mapPoints turns the bitmap's corners into view coordinates after any scale and rotation,
        // so the frame and handles follow the rotated outline.
        matrix.mapPoints(corners);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) {
            return;
        }
        updateCorners();
        for (int i = 0; i < 4; i++) {
            // j wraps from 3 back to 0, which draws the closing edge from bottom-left to top-left.
            int j = (i + 1) % 4;
            canvas.drawLine(corners[2 * i], corners[2 * i + 1], corners[2 * j], corners[2 * j + 1], linePaint);
        }
        drawHandle(canvas, corners[0], corners[1], HANDLE_DELETE);
        drawHandle(canvas, corners[2], corners[3], HANDLE_TOP);
        drawHandle(canvas, corners[4], corners[5], HANDLE_SCALE);
    }

    private void drawHandle(Canvas canvas, float x, float y, int type) {
        handlePaint.setColor(type == HANDLE_DELETE ? Color.rgb(220, 50, 50) : Color.rgb(40, 40, 40));
        canvas.drawCircle(x, y, radius, handlePaint);
        float half = radius / 2;
        if (type == HANDLE_DELETE) {
            // A cross.
            canvas.drawLine(x - half, y - half, x + half, y + half, linePaint);
            canvas.drawLine(x - half, y + half, x + half, y - half, linePaint);
        } else if (type == HANDLE_TOP) {
            // An arrow pointing up.
            canvas.drawLine(x, y - half, x, y + half, linePaint);
            canvas.drawLine(x - half, y, x, y - half, linePaint);
            canvas.drawLine(x + half, y, x, y - half, linePaint);
        } else {
            // A diagonal double arrow.
            canvas.drawLine(x - half, y - half, x + half, y + half, linePaint);
            canvas.drawLine(x + half, y + half, x, y + half, linePaint);
            canvas.drawLine(x + half, y + half, x + half, y, linePaint);
            canvas.drawLine(x - half, y - half, x, y - half, linePaint);
            canvas.drawLine(x - half, y - half, x - half, y, linePaint);
        }
    }

    private boolean onHandle(float x, float y, int cornerIndex) {
        float dx = x - corners[2 * cornerIndex];
        float dy = y - corners[2 * cornerIndex + 1];
        // A hit is within radius·√2 of the corner, a bit larger than the drawn circle; for radius
        // 42 px that is about 59 px.
        return dx * dx + dy * dy <= radius * radius * 2;
    }

    private boolean onBitmap(float x, float y) {
        // Maps the touch back into bitmap space, so a rotated or scaled sticker is hit by its true
        // outline rather than a bounding box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateCorners();
                // Handles are checked before the body, so a handle over the image wins. They are
                // checked only in edit state, because only then are they drawn.
                if (inEdit && onHandle(x, y, 0)) {
                    mode = HANDLE_DELETE;
                } else if (inEdit && onHandle(x, y, 1)) {
                    mode = HANDLE_TOP;
                } else if (inEdit && onHandle(x, y, 2)) {
                    mode = HANDLE_SCALE;
                    lastDistance = distanceToCenter(x, y);
                    lastAngle = angleToCenter(x, y);
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    // A touch on a sticker not in edit tells the listener, which may put it in
                    // edit; the sticker also starts dragging at once.
                    if (!inEdit && operationListener != null) {
                        operationListener.onEdit(this);
                    }
                } else {
                    // Returning false on ACTION_DOWN means the rest of this gesture goes to the
                    // views below.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only from a drag and only when exactly two fingers are down. A
                // second finger during a handle drag is ignored.
                if (mode == DRAG && event.getPointerCount() == 2) {
                    mode = PINCH;
                    lastDistance = pinchDistance(event);
                    lastAngle = pinchAngle(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == PINCH) {
                    // The finger left down carries on moving the sticker.
                    int rest = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(rest);
                    lastY = event.getY(rest);
                    mode = DRAG;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The centre and width used by scaleAndRotate come from corners, so they are
                // refreshed against the current matrix first.
                updateCorners();
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == HANDLE_SCALE) {
                    float distance = distanceToCenter(x, y);
                    float angle = angleToCenter(x, y);
                    // Example: the distance grows from 100 to 110 and the angle from 30° to 35°,
                    // so the sticker scales by 1.1 and turns 5° clockwise on screen.
                    scaleAndRotate(distance / lastDistance, angle - lastAngle);
                    lastDistance = distance;
                    lastAngle = angle;
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float distance = pinchDistance(event);
                    float angle = pinchAngle(event);
                    scaleAndRotate(distance / lastDistance, angle - lastAngle);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Delete and top act when the finger is lifted on the handle it went down on, so
                // the parent is not changed in the middle of a touch dispatch.
                updateCorners();
                // A handle acts only if the finger lifts on the same handle it went down on;
                // sliding off before lifting does nothing.
                if (mode == HANDLE_DELETE && onHandle(x, y, 0) && operationListener != null) {
                    operationListener.onDeleteClick();
                } else if (mode == HANDLE_TOP && onHandle(x, y, 1) && operationListener != null) {
                    operationListener.onTop(this);
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private void scaleAndRotate(float scale, float degrees) {
        // The midpoint of the top-left and bottom-right corners is the sticker's centre at any
        // rotation.
        float cx = (corners[0] + corners[4]) / 2;
        float cy = (corners[1] + corners[5]) / 2;
        // The sticker is not shrunk below the size of two handles.
        float width = (float) Math.hypot(corners[2] - corners[0], corners[3] - corners[1]);
        if (width * scale < radius * 2) {
            scale = 1f;
        }
        // Scale and rotation share one centre, so the sticker stays centred while it turns and
        // resizes.
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate(degrees, cx, cy);
        invalidate();
    }

    private float distanceToCenter(float x, float y) {
        return (float) Math.hypot(x - (corners[0] + corners[4]) / 2, y - (corners[1] + corners[5]) / 2);
    }

    private float angleToCenter(float x, float y) {
        // atan2 gives angles in (-180°, 180°]. Crossing that boundary makes a difference of nearly
        // ±360°, which rotates to the same visible angle.
        return (float) Math.toDegrees(Math.atan2(y - (corners[1] + corners[5]) / 2, x - (corners[0] + corners[4]) / 2));
    }

    private float pinchDistance(MotionEvent event) {
        // Uses pointers 0 and 1; a third finger does not change the pinch.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private float pinchAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
