/*
 * Draws a pill-shaped switch whose track colour and knob side follow the checked flag. The view
 * registers itself as its own click listener, so a tap calls onClick, which flips the flag through
 * setChecked and then reports the new state.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a knob at the left (off) or right (on). A tap flips it
 * and tells the listener; setChecked changes it silently.
 */
public class WiperSwitch extends View implements View.OnClickListener {

    public interface OnChangedListener {
        void OnChanged(View v, boolean checkState);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnChangedListener listener;

    public WiperSwitch(Context context) {
        this(context, null);
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnClickListener from outside replaces this, and taps stop toggling.
        setOnClickListener(this);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Redraws only on a real change; it never calls the listener.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (listener != null) {
            // Called after the flip, so checkState is the new value.
            listener.OnChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 52×28 dp; resolveSize lets an EXACTLY spec override this and an AT_MOST spec
        // cap it.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
                resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Using half the height as the corner radius rounds the track's ends. The knob uses the
        // same centre offset, inset by 2 dp, so it sits flush at either end.
        float r = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(checked ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xBD, 0xBD, 0xBD));
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
