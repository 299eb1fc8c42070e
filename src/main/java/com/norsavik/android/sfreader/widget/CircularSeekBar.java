/*
 * Draws a grey full ring, an orange arc from the top covering progress/max of the turn, and a
 * round thumb at the arc's end, all sized from a 4 dp stroke. Touches that land near the ring
 * start tracking. Each move turns the touch angle into a progress value through seekTo and
 * setProgress, which clamps it and reports only real changes to the listener. Public setProgress
 * reports fromUser as false.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as a ring: progress runs clockwise from the top. Dragging on the ring moves
 * the progress to the touched angle and reports it as from the user.
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * 4 dp in pixels, e.g. 8 px at density 2; it also sets the thumb size and the touch tolerance.
     */
    private final float strokeWidth;
    private int max = 100;
    private int progress;
    private boolean tracking;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.rgb(0xF0, 0x80, 0x20));
        thumbPaint.setColor(Color.rgb(0xF0, 0x80, 0x20));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0, and a progress above the new max is cut down to it without a
        // listener call.
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private synchronized void setProgress(int value, boolean fromUser) {
        // Values are clamped to [0, max]; an unchanged value neither redraws nor notifies.
        value = Math.max(0, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    private float radius() {
        // Leaves room for the thumb, which has a radius of 1.5 strokes, inside the view: a 200 px
        // square with an 8 px stroke gives 100 - 16 = 84.
        float thumb = strokeWidth * 2;
        return Math.min(getWidth(), getHeight()) / 2f - thumb;
    }

    private float sweep() {
        // Angle of the progress arc: 30 of 120 gives 90 degrees, and max 0 gives none.
        return max == 0 ? 0 : 360f * progress / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, ringPaint);
        float sweep = sweep();
        // -90 degrees is the top, and a positive sweep runs clockwise on screen.
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
        // The thumb sits at the arc's end, measured from the same top start.
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)),
                strokeWidth * 1.5f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the ring start a seek; the middle belongs to the views above.
                if (Math.abs(distance - radius()) > strokeWidth * 4) {
                    return false;
                }
                tracking = true;
                // Stops parents such as a scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seekTo(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    seekTo(dx, dy);
                }
                // Moves are consumed only during a drag that began on the ring.
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                    return true;
                }
                return false;
            default:
                return tracking;
        }
    }

    private void seekTo(float dx, float dy) {
        // atan2 counts from the right with y pointing down, so +90 puts 0 at the top. A touch
        // straight right gives 90, and an upper-left touch at 45° gives -135 + 90 = -45, wrapped
        // to 315.
        double degrees = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (degrees < 0) {
            degrees += 360;
        }
        // With max 100, 90 degrees gives 25 and 315 gives 87.5, rounded to 88; a touch just left
        // of the top, at 359, rounds up to 100.
        setProgress((int) Math.round(degrees / 360 * max), true);
    }
}
