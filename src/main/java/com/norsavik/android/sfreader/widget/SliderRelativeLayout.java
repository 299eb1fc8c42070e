/*
 * Tracks a single horizontal drag. ACTION_DOWN records the start x, and each ACTION_MOVE shifts
 * every child by the rightward distance. ACTION_UP or ACTION_CANCEL snaps the children back before
 * deciding whether to message the handler set through setMainHandler.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Slide-to-unlock strip of the lock screen: its children follow a rightward drag, and a drag
 * released past two thirds of the width sends MSG_UNLOCK (the lock screen's Finish_Activity) to
 * the main handler; a shorter one springs back.
 */
public class SliderRelativeLayout extends RelativeLayout {

    /** LockScreenActivity.Finish_Activity. */
    public static final int MSG_UNLOCK = 100;

    /**
     * Null until setMainHandler is called; without it a long drag only springs back.
     */
    private Handler mainHandler;
    private float downX;

    public SliderRelativeLayout(Context context) {
        super(context);
    }

    public SliderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMainHandler(Handler handler) {
        this.mainHandler = handler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true claims the gesture, so the MOVE and UP events that follow arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at zero, so dragging left of the start point leaves the children in
                // place.
                moveChildren(Math.max(0f, event.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - downX;
                // The children return to their start even when the drag unlocks.
                moveChildren(0f);
                // Example: a width of 900 px needs dx above 600. A cancelled gesture never
                // unlocks, whatever its distance.
                if (event.getAction() == MotionEvent.ACTION_UP && dx > getWidth() * 2f / 3f
                        && mainHandler != null) {
                    mainHandler.sendEmptyMessage(MSG_UNLOCK);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveChildren(float dx) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(dx);
        }
    }
}
