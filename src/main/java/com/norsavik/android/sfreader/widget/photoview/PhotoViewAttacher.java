/*
 * Composes two matrices into the one the ImageView draws with: baseMatrix fits the drawable into
 * the padded view, and suppMatrix holds the user's zoom and pan, so getScale reads 1 at the fitted
 * size. Gestures edit suppMatrix and then call apply, which shifts it to keep the picture inside
 * the view and sets base followed by supp as the image matrix. The constructor takes over the
 * view's touch listener. update must run again after the drawable or size changes, and after
 * cleanup touches and updates do nothing.
 */
package com.norsavik.android.sfreader.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture is first fitted to the view, then pinch zooms it
 * (1x to 3x), a drag pans it within its bounds, a double tap toggles 1x / 2x and a single tap
 * goes to the OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Scratch array reused by every getScale call.
     */
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        view.setOnTouchListener(this);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null && imageView != null) {
                    viewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Example: at 1.5x the target is 2x, so the factor is 2 / 1.5 ≈ 1.33; at 2x or
                // more the picture returns to 1x.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector's dx and dy run from the new point back to the old one, hence the
                // negation. At 1x the fitted picture is no larger than the view, so apply
                // re-centres it and a drag has no visible effect.
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Example: at 2.8x a pinch factor of 1.2 would reach 3.36, which is clamped to 3,
                // so zoomBy receives 3 / 2.8.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                zoomBy(target / scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // The view may not be laid out yet here; with a zero size, baseMatrix stays identity until
        // update runs again.
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** Refits the picture after the drawable or the view size changed, back at 1x. */
    public void update() {
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // A missing drawable, an intrinsic size of -1 or an unlaid view leaves baseMatrix as
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Detaches from the view. */
    public void cleanup() {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
        }
        imageView = null;
        viewTapListener = null;
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView == null) {
            return false;
        }
        if (getScale() > MIN_SCALE && v.getParent() != null) {
            // Zoomed in, the pan wins over the pager's page swipe.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Both detectors see every event, the scale detector first; returning true keeps the whole
        // gesture coming to this listener.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float fx, float fy) {
        // postScale about the focus keeps the point under the fingers fixed, and apply then
        // corrects the bounds.
        suppMatrix.postScale(factor, factor, fx, fy);
        apply();
    }

    /** Keeps the picture inside the view (centred when smaller) and shows the result. */
    private void apply() {
        if (imageView == null) {
            return;
        }
        Drawable d = imageView.getDrawable();
        if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float vw = imageView.getWidth();
            float vh = imageView.getHeight();
            float dx = 0;
            float dy = 0;
            // On each axis, a picture no larger than the view is centred; otherwise any gap at an
            // edge is closed. Example: a view width of 1000 and a mapped width of 600 at left 50
            // give dx = 200 − 50 = 150.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            // The correction goes into suppMatrix, so later gestures start from the clamped
            // position.
            suppMatrix.postTranslate(dx, dy);
        }
        // Rebuilt after the shift so the matrix shown includes it; with no drawable, only the
        // existing matrices are applied.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
