/*
 * Extends ScrollView to report scroll positions and a three-state scroll status. onTouchEvent sets
 * TOUCH_SCROLL on a drag and FLING on release. mIdleCheck then polls the scroll y every 50 ms
 * until it stops changing, and sets IDLE. onScrollChanged splits each position into an in-range
 * target and an over-pull amount for the scroll listeners. overScrollBy widens the allowed touch
 * over-pull by the expand ratio, and both listener lists ignore duplicates and are iterated over
 * copies.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's vertical scroll view. It tells its listeners every scroll position and whether the
 * user is scrolling, flinging or idle, and lets the content be pulled past its ends by a share of
 * the view height (the expand ratio) before it springs back.
 */
public class CustomScrollView extends ScrollView {

    public enum SCROLL_STATE {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }

    public interface OnScrollListener {
        /**
         * scrollDistance: the current scroll y; scrollTarget: that position kept inside the
         * content; adjustedY: how far the content is pulled past an end (0 when it is not).
         */
        void onCustomScrollViewScroll(int scrollDistance, int scrollTarget, int adjustedY);
    }

    public interface OnScrollStateListener {
        void onScrollStateChange(SCROLL_STATE state);
    }

    /**
     * Poll period of mIdleCheck in ms; scrolling counts as finished once the y stays the same
     * across one period.
     */
    private static final long IDLE_CHECK_DELAY = 50L;

    private final List<OnScrollListener> mScrollListeners = new ArrayList<OnScrollListener>();
    private final List<OnScrollStateListener> mStateListeners = new ArrayList<OnScrollStateListener>();
    private SCROLL_STATE mState = SCROLL_STATE.IDLE;
    private float mExpandRatio;
    /**
     * Scroll y seen at the previous idle poll, compared against the current y on the next one.
     */
    private int mLastCheckedY;

    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            // An unchanged y since the last poll means the motion has stopped; otherwise the new y
            // is remembered and another poll is queued.
            if (mLastCheckedY == getScrollY()) {
                setScrollState(SCROLL_STATE.IDLE);
            } else {
                mLastCheckedY = getScrollY();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Registers the listener for scroll positions, and for scroll states too when it also
     * implements OnScrollStateListener.
     */
    public void addOnScrollListener(OnScrollListener listener) {
        // Null and duplicate registrations are ignored.
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
        // A null listener fails instanceof, so it never reaches the state list either.
        if (listener instanceof OnScrollStateListener) {
            addOnScrollStateListener((OnScrollStateListener) listener);
        }
    }

    public void addOnScrollStateListener(OnScrollStateListener listener) {
        if (listener != null && !mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    /**
     * How far past an end the content may be pulled, as a share of this view's height (0.2 lets
     * a 1000 px view be pulled 200 px).
     */
    public void setExpandViewExpandRatio(float ratio) {
        // Negative ratios become 0; with 0 the view only over-scrolls when its content is taller
        // than it.
        mExpandRatio = ratio < 0 ? 0 : ratio;
        setOverScrollMode(mExpandRatio > 0 ? OVER_SCROLL_ALWAYS : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    public SCROLL_STATE getScrollState() {
        return mState;
    }

    /**
     * Moves to the top; a running fling is replaced by this move.
     */
    public void scrollToTop() {
        smoothScrollTo(0, 0);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // While a finger drives the scroll, the over-pull limit is the view height times the
        // ratio, e.g. 1000 px × 0.2 = 200 px; non-touch scrolls keep the limit the framework
        // passes in.
        int maxOverY = isTouchEvent ? (int) (getHeight() * mExpandRatio) : maxOverScrollY;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Every move sets TOUCH_SCROLL, but setScrollState ignores repeats, so listeners
                // hear it once per gesture.
                setScrollState(SCROLL_STATE.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that moved turns into FLING; a plain tap leaves the state as it
                // was.
                if (mState == SCROLL_STATE.TOUCH_SCROLL) {
                    setScrollState(SCROLL_STATE.FLING);
                }
                mLastCheckedY = getScrollY();
                // Dropping any pending check first keeps a single poll chain running.
                removeCallbacks(mIdleCheck);
                postDelayed(mIdleCheck, IDLE_CHECK_DELAY);
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int range = getScrollRange();
        // Clamps the y into [0, range]: with range 800, t = -60 gives target 0 and adjustedY -60,
        // and t = 850 gives target 800 and adjustedY 50.
        int target = Math.max(0, Math.min(t, range));
        int adjustedY = t - target;
        // Iterating over a copy lets a listener register further listeners from inside the
        // callback.
        for (OnScrollListener listener : new ArrayList<OnScrollListener>(mScrollListeners)) {
            listener.onCustomScrollViewScroll(t, target, adjustedY);
        }
    }

    private int getScrollRange() {
        if (getChildCount() == 0) {
            return 0;
        }
        // The range is the child's height minus the padded view height, e.g. 1800 - 1000 = 800; no
        // child, or shorter content, gives 0.
        int contentHeight = getChildAt(0).getHeight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, contentHeight - viewHeight);
    }

    private void setScrollState(SCROLL_STATE state) {
        // A repeated state is not announced again.
        if (mState == state) {
            return;
        }
        mState = state;
        for (OnScrollStateListener listener : new ArrayList<OnScrollStateListener>(mStateListeners)) {
            listener.onScrollStateChange(state);
        }
        if (state == SCROLL_STATE.IDLE) {
            // Reaching IDLE also requests a new layout pass.
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending idle poll so it does not run after the view has left the window.
        removeCallbacks(mIdleCheck);
        super.onDetachedFromWindow();
    }
}
