package com.BelreFen.PhotoVideo.Editor.joinandcut.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bar of tickCount ticks with a left and a right pin, dragged by touch. A pin snaps to the nearest
 * tick and never comes closer to the other pin than MIN_TICKS (or the whole bar, when it is
 * shorter).
 */
public class RangeBar extends View {
    /**
     * Shortest range in ticks. The join screen uses one tick per 100 ms, so this is 1 s.
     */
    private static final int MIN_TICKS = 10;
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private int tickCount = 2;
    private int leftIndex = 0;
    private int rightIndex = 1;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint connectingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pinRadius;
    private int draggedPin = NONE;
    // onRangeTooShort is sent once per drag, not on every move against the limit.
    private boolean tooShortReported;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pinRadius = 10 * density;
        barPaint.setStrokeWidth(2 * density);
        barPaint.setColor(Color.LTGRAY);
        connectingPaint.setStrokeWidth(8 * density);
        setConnectingLineColor(Color.DKGRAY);
    }

    /**
     * Also puts the pins back on the first and the last tick.
     */
    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
        leftIndex = 0;
        rightIndex = tickCount - 1;
        invalidate();
    }

    /**
     * Colour of the line between the pins; the pins take it fully opaque.
     */
    public void setConnectingLineColor(int color) {
        connectingPaint.setColor(color);
        pinPaint.setColor(color | 0xFF000000);
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * pinRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(tickX(0), y, tickX(tickCount - 1), y, barPaint);
        canvas.drawLine(tickX(leftIndex), y, tickX(rightIndex), y, connectingPaint);
        canvas.drawCircle(tickX(leftIndex), y, pinRadius, pinPaint);
        canvas.drawCircle(tickX(rightIndex), y, pinRadius, pinPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer pin is taken; when both sit on one tick, the side of the touch decides.
                float x = event.getX();
                float leftX = tickX(leftIndex);
                float rightX = tickX(rightIndex);
                if (Math.abs(x - leftX) < Math.abs(x - rightX) || (leftX == rightX && x < leftX)) {
                    draggedPin = LEFT;
                } else {
                    draggedPin = RIGHT;
                }
                tooShortReported = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedPin != NONE) moveDraggedPin(nearestTick(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedPin != NONE) {
                    draggedPin = NONE;
                    if (listener != null) listener.onRangeChangeFinished(this, leftIndex, rightIndex);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveDraggedPin(int index) {
        int minTicks = Math.min(MIN_TICKS, tickCount - 1);
        if (draggedPin == LEFT) {
            if (index > rightIndex - minTicks) {
                index = rightIndex - minTicks;
                reportTooShort();
            }
            if (index == leftIndex) return;
            leftIndex = index;
        } else {
            if (index < leftIndex + minTicks) {
                index = leftIndex + minTicks;
                reportTooShort();
            }
            if (index == rightIndex) return;
            rightIndex = index;
        }
        invalidate();
        if (listener != null) listener.onRangeChanging(this, leftIndex, rightIndex);
    }

    private void reportTooShort() {
        if (!tooShortReported && listener != null) {
            tooShortReported = true;
            listener.onRangeTooShort();
        }
    }

    // The first and the last tick are inset by the pin radius, so the pins are drawn whole.
    private float barStart() {
        return getPaddingLeft() + pinRadius;
    }

    private float barLength() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * pinRadius;
    }

    private float tickX(int index) {
        return barStart() + barLength() * index / Math.max(1, tickCount - 1);
    }

    private int nearestTick(float x) {
        int index = Math.round((x - barStart()) / barLength() * (tickCount - 1));
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    public interface OnRangeBarChangeListener {
        void onRangeChanging(RangeBar bar, int leftPinIndex, int rightPinIndex);

        void onRangeChangeFinished(RangeBar bar, int leftPinIndex, int rightPinIndex);

        void onRangeTooShort();
    }
}
