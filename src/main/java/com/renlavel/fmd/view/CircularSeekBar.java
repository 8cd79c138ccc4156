/*
 * A custom view that draws a grey ring with an orange arc whose sweep is progress out of MAX, and
 * turns the angle of a touch into a new progress. Both setProgress paths clamp the value, redraw
 * and call the listener, which learns whether the user made the change. Touches also report when
 * tracking starts and stops. The progress field is the only state that drawing and touch share.
 */
package com.renlavel.fmd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A circle with an arc for the progress (0-100), clockwise from the top. Dragging on it sets the
 * progress at the finger's angle.
 */
public class CircularSeekBar extends View {
    /**
     * A full circle equals MAX, so 360 degrees maps onto 0 to 100.
     */
    private static final int MAX = 100;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels (for example, 16 on a density-2 screen), used for both rings.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(stroke);
        circlePaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(255, 111, 0));
    }

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * An unchanged value calls nothing back, so a listener may set the progress from its callback.
     */
    private void setProgress(int progress, boolean fromUser) {
        // Clamps first, so 120 becomes 100 and -5 becomes 0. An unchanged result then skips the
        // redraw as well.
        progress = Math.max(0, Math.min(MAX, progress));
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the whole stroke width keeps the stroke, which straddles the oval's edge,
        // inside the view.
        float inset = circlePaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, circlePaint);
        // -90 degrees is the top, and a positive sweep turns clockwise; progress 25 gives a
        // 90-degree arc from 12 to 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press reports that tracking has started and, by falling through, also sets the
            // progress at the pressed point.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // falls through: the touch point sets the progress too
            case MotionEvent.ACTION_MOVE:
                // atan2 of (dx, -dy) measures clockwise from the top, in the range -180 to 180. A
                // point right of centre gives 90, one below gives 180 and one to the left gives
                // -90.
                double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                        getHeight() / 2f - event.getY()));
                // Negative angles wrap by 360, so -90 becomes 270, which is progress 75. An angle
                // near 359 rounds to 100, which the clamp keeps, and just past the top the value
                // drops to 0.
                setProgress((int) Math.round((angle < 0 ? angle + 360 : angle) * MAX / 360), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
