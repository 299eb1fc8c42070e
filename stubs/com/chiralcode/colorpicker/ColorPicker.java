// Stand-in for chiralcode's Android Color Picker ColorPicker view (com.chiralcode.colorpicker): a hue/saturation wheel with a brightness ring.
package com.chiralcode.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: inside, the angle picks the hue and the distance from the centre the
 * saturation; the ring around it picks the brightness, growing clockwise from the top.
 * getColor() gives the colour picked, setColor() shows a colour.
 */
public class ColorPicker extends View {

    private final float[] hsv = {0f, 0f, 1f};
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private float cx, cy, wheelRadius, ringInner, ringOuter;
    /** 1 while dragging in the wheel, 2 in the ring, 0 otherwise. */
    private int dragging;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ringPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3f);
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        updateRingShader();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(w, h);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = w;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = h;
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cx = w / 2f;
        cy = h / 2f;
        float half = Math.min(w, h) / 2f;
        ringOuter = half * 0.98f;
        ringInner = half * 0.82f;
        wheelRadius = half * 0.76f;
        if (wheelRadius <= 0) {
            return;
        }
        int[] hues = new int[13];
        float[] c = {0f, 1f, 1f};
        for (int i = 0; i < hues.length; i++) {
            c[0] = (360f - i * 30f) % 360f;
            hues[i] = Color.HSVToColor(c);
        }
        Shader sweep = new SweepGradient(cx, cy, hues, null);
        Shader white = new RadialGradient(cx, cy, wheelRadius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
        ringRect.set(cx - (ringOuter + ringInner) / 2f, cy - (ringOuter + ringInner) / 2f,
                cx + (ringOuter + ringInner) / 2f, cy + (ringOuter + ringInner) / 2f);
        ringPaint.setStrokeWidth(ringOuter - ringInner);
        updateRingShader();
    }

    private void updateRingShader() {
        if (wheelRadius <= 0) {
            return;
        }
        float[] full = {hsv[0], hsv[1], 1f};
        SweepGradient gradient = new SweepGradient(cx, cy, new int[]{Color.BLACK, Color.HSVToColor(full)}, null);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setRotate(-90f, cx, cy);
        gradient.setLocalMatrix(m);
        ringPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wheelRadius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, wheelRadius, wheelPaint);
        darkPaint.setColor(Color.argb(Math.round((1f - hsv[2]) * 255), 0, 0, 0));
        canvas.drawCircle(cx, cy, wheelRadius, darkPaint);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);

        double hueRad = Math.toRadians(-hsv[0]);
        float mx = cx + (float) (Math.cos(hueRad) * hsv[1] * wheelRadius);
        float my = cy + (float) (Math.sin(hueRad) * hsv[1] * wheelRadius);
        markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(mx, my, wheelRadius * 0.06f, markerPaint);

        double valueRad = Math.toRadians(hsv[2] * 360f - 90f);
        float mid = (ringOuter + ringInner) / 2f;
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx + (float) (Math.cos(valueRad) * mid), cy + (float) (Math.sin(valueRad) * mid),
                (ringOuter - ringInner) / 2f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - cx;
        float dy = event.getY() - cy;
        float dist = (float) Math.hypot(dx, dy);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (dist <= wheelRadius) {
                    dragging = 1;
                } else if (dist >= ringInner && dist <= ringOuter) {
                    dragging = 2;
                } else {
                    dragging = 0;
                    return super.onTouchEvent(event);
                }
                // fall through: the touch point itself picks
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    float hue = (float) Math.toDegrees(Math.atan2(-dy, dx));
                    hsv[0] = hue < 0 ? hue + 360f : hue;
                    hsv[1] = Math.min(1f, dist / wheelRadius);
                    updateRingShader();
                } else if (dragging == 2) {
                    float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) + 90f;
                    hsv[2] = (angle < 0 ? angle + 360f : angle) / 360f;
                } else {
                    return super.onTouchEvent(event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging != 0;
                dragging = 0;
                return wasDragging || super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }
}
