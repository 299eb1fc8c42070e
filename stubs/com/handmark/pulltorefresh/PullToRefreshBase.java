// Stand-in for Chris Banes' Android-PullToRefresh PullToRefreshBase (com.handmark.pulltorefresh), the members the app calls: a working pull-from-top header.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a header above the refreshable view. When the refreshable view is at
 * its top, dragging down pulls the header into sight: on the first pull the listener gets
 * PULL_TO_REFRESH; letting go after pulling past the header's height gives RELEASE_TO_REFRESH.
 * The header then slides back and the listener gets RESET.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which end can be pulled; this replacement pulls from the start (top) only. */
    public enum Mode {
        PULL_FROM_START
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** Finger travel per pixel of pull. */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LinearLayout header;
    private final TextView headerTitle;
    private final TextView headerSubTitle;
    private final int touchSlop;
    private int headerHeight;

    private State state = State.RESET;
    private OnPullEventListener<T> onPullEventListener;
    private boolean isBeingDragged;
    private float initialX, initialY, lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics());
        headerTitle = new TextView(context);
        headerSubTitle = new TextView(context);
        headerSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        header.addView(headerTitle);
        header.addView(headerSubTitle);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // The header sits above the top edge until pulled.
        setPadding(0, -headerHeight, 0, 0);

        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /** Makes the view that scrolls under the header. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very top, so a drag down pulls the header. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final State getState() {
        return state;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /** Sets the header's two lines of text. */
    public void setHeaderUI(String title, String subTitle) {
        headerTitle.setText(title);
        headerSubTitle.setText(subTitle);
    }

    /** Children declared in a layout go into the refreshable view, as in the original library. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (refreshableView instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    initialX = event.getX();
                    initialY = lastY = event.getY();
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged && isReadyForPullStart()) {
                    float dy = event.getY() - initialY;
                    float dx = Math.abs(event.getX() - initialX);
                    if (dy > touchSlop && dy > dx) {
                        lastY = event.getY();
                        isBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isReadyForPullStart()) {
                    return false;
                }
                initialX = event.getX();
                initialY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    float dy = event.getY() - initialY;
                    if (dy <= touchSlop) {
                        return true;
                    }
                    isBeingDragged = true;
                }
                lastY = event.getY();
                int pull = Math.round(Math.max(0, lastY - initialY) / FRICTION);
                scrollTo(0, -pull);
                if (pull > 0 && state == State.RESET) {
                    setState(State.PULL_TO_REFRESH);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    boolean released = event.getActionMasked() == MotionEvent.ACTION_UP
                            && -getScrollY() >= headerHeight;
                    // This stub sends RELEASE_TO_REFRESH only when the finger lifts and then goes
                    // straight to RESET, with no REFRESHING state; the library sends it as soon as
                    // the pull passes the header's height and, on release, holds the header in
                    // REFRESHING until onRefreshComplete.
                    if (released) {
                        setState(State.RELEASE_TO_REFRESH);
                    }
                    // The header jumps back at once here, whereas the library scrolls it back
                    // smoothly.
                    scrollTo(0, 0);
                    setState(State.RESET);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, state, Mode.PULL_FROM_START);
        }
    }
}
