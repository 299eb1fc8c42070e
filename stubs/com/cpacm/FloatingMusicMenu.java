// Stand-in for cpacm FloatingMusicMenu (com.cpacm): a floating music button showing the cover, a progress ring, turning while playing.
package com.cpacm;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * A floating menu whose first child (getChildAt(0)) is the music button: the cover drawn round,
 * a ring showing the progress (0-100), turning while started. Children from a layout follow it.
 */
public class FloatingMusicMenu extends LinearLayout {

    private final MusicButton button;
    private final ObjectAnimator rotation;

    public FloatingMusicMenu(Context context) {
        this(context, null);
    }

    public FloatingMusicMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        button = new MusicButton(context);
        // Clicking the button does nothing else in this stub; in the library, clicking the music
        // button opens or closes the menu's other buttons.
        button.setClickable(true);
        addView(button, 0, new LayoutParams(size, size));
        rotation = ObjectAnimator.ofFloat(button, "rotation", 0f, 360f);
        rotation.setDuration(10000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
    }

    /** Starts turning the cover (or resumes it where it stopped). */
    public void start() {
        if (rotation.isPaused()) {
            rotation.resume();
        } else if (!rotation.isStarted()) {
            rotation.start();
        }
    }

    /** Stops turning the cover where it is. */
    public void stop() {
        if (rotation.isStarted()) {
            rotation.pause();
        }
    }

    public void setMusicCover(Bitmap cover) {
        button.setCover(cover);
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(int percent) {
        button.setProgress(Math.max(0, Math.min(100, percent)));
    }

    private static final class MusicButton extends View {
        private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF ring = new RectF();
        private final Matrix matrix = new Matrix();
        private final float ringWidth;
        private Bitmap cover;
        private int progress;

        MusicButton(Context context) {
            super(context);
            ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            backPaint.setColor(Color.DKGRAY);
            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setStrokeWidth(ringWidth);
            trackPaint.setColor(Color.LTGRAY);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(ringWidth);
            progressPaint.setColor(0xFFFF5722);
        }

        void setCover(Bitmap bitmap) {
            cover = bitmap;
            coverPaint.setShader(bitmap == null ? null
                    : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            invalidate();
        }

        void setProgress(int percent) {
            progress = percent;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight();
            float cx = w / 2f, cy = h / 2f;
            float r = Math.min(w, h) / 2f - ringWidth;
            if (cover != null) {
                float scale = 2 * r / Math.min(cover.getWidth(), cover.getHeight());
                matrix.setScale(scale, scale);
                matrix.postTranslate(cx - cover.getWidth() * scale / 2f, cy - cover.getHeight() * scale / 2f);
                coverPaint.getShader().setLocalMatrix(matrix);
                canvas.drawCircle(cx, cy, r, coverPaint);
            } else {
                canvas.drawCircle(cx, cy, r, backPaint);
            }
            ring.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(ring, 0, 360, false, trackPaint);
            canvas.drawArc(ring, -90, 360f * progress / 100f, false, progressPaint);
        }
    }
}
