/*
 * Lets a list grow a header by dragging down and start loading more from a footer. onTouchEvent
 * turns drags at the top of the list into header height, divided by PULL_RATIO. On release it
 * either holds the header at headerHeight and calls onRefresh, or collapses it. Footer taps and
 * scroll stops at the end both go through startLoadMore, which the flags refreshing, loadingMore,
 * pullLoadEnable and readyHint gate. The owner clears the flags with stopRefresh and stopLoadMore;
 * until then no new refresh or load-more begins.
 */
package com.norsavik.android.sfreader.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

/**
 * A ListView with pull-down refresh and load-more. Pulling the first row down opens a header;
 * released past its full height it asks IXListViewListener.onRefresh until stopRefresh. When
 * load-more is enabled, a footer under the last row asks onLoadMore (on a tap, or when the end
 * is scrolled to) until stopLoadMore. The ready hint, when set, replaces the footer's text and
 * stops it from asking (e.g. when there is no more data).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel per pixel of header growth: a 90 px drag adds 50 px (90 / 1.8, truncated).
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private final LinearLayout headerBox;
    private final TextView headerHint;
    private final TextView headerTime;
    /**
     * Height the header must reach to trigger a refresh, and the height it holds while refreshing:
     * 60 dp in pixels, for example 120 px at density 2.0.
     */
    private final int headerHeight;
    private final TextView footer;
    /**
     * Raw Y of the previous touch event; -1 means no gesture is tracked, so the next move takes
     * its own position as the start.
     */
    private float lastY = -1;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pullLoadEnable;
    /**
     * Never null, since setReadyHint maps null to empty; any non-empty value blocks startLoadMore.
     */
    private String readyHint = "";

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * d);
        LinearLayout header = new LinearLayout(context);
        headerBox = new LinearLayout(context);
        headerBox.setOrientation(LinearLayout.VERTICAL);
        headerBox.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerTime = new TextView(context);
        headerBox.addView(headerHint);
        headerBox.addView(headerTime);
        // headerBox starts at height 0, so the header row takes no space until a drag grows it;
        // setHeaderHeight only ever changes this box's height.
        header.addView(headerBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setMinHeight((int) (48 * d));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Not selectable as a list item; taps are handled by the footer's own click listener set
        // above.
        addFooterView(footer, null, false);
        setFooterDividersEnabled(false);
        // The list is its own scroll listener so onScrollStateChanged can start load-more; a later
        // setOnScrollListener call replaces it.
        super.setOnScrollListener(this);
        // The footer is visible from the start, but taps do nothing until setPullLoadEnable(true).
        updateFooter();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // A load-more already running keeps loadingMore set after disabling, until stopLoadMore.
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
        updateFooter();
    }

    /** Hides the footer until the user scrolls to the end again. */
    public void hideLoadMore() {
        footer.setVisibility(View.GONE);
    }

    /** Text shown in the footer instead of loading; empty gives load-more back. */
    public void setReadyHint(String hint) {
        readyHint = hint == null ? "" : hint;
        updateFooter();
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        // refreshing is cleared first so that setHeaderHeight puts the pull hint back.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        updateFooter();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private void updateFooter() {
        // The ready hint wins over both texts; while it is empty, the text follows loadingMore.
        if (readyHint.length() > 0) {
            footer.setText(readyHint);
        } else {
            footer.setText(loadingMore ? R.string.xlistview_footer_loading : R.string.xlistview_footer_more);
        }
    }

    private void startLoadMore() {
        // Load-more never starts during a refresh, or while an earlier load-more has not been
        // stopped.
        if (!pullLoadEnable || loadingMore || refreshing || readyHint.length() > 0) {
            return;
        }
        loadingMore = true;
        // Shows the footer again in case hideLoadMore hid it.
        footer.setVisibility(View.VISIBLE);
        updateFooter();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerBox.getLayoutParams();
        // Clamped because upward drags give a negative dy and can push current below zero.
        lp.height = Math.max(0, height);
        headerBox.setLayoutParams(lp);
        // While refreshing, the hint keeps the loading text set when the refresh began.
        if (!refreshing) {
            headerHint.setText(height >= headerHeight ? R.string.xlistview_header_ready : R.string.xlistview_header_pull);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no tracked down starts from its own position, giving dy 0.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int current = headerBox.getLayoutParams().height;
                // Only when the first row is visible and the header is open or the finger moves
                // down; with the header closed, an upward move falls through to normal scrolling.
                // For example, a header at 40 px with dy -18 becomes 40 + (-10) = 30.
                if (!refreshing && getFirstVisiblePosition() == 0 && (current > 0 || dy > 0)) {
                    setHeaderHeight(current + (int) (dy / PULL_RATIO));
                    // Keeps the list pinned to the top while the header grows; returning true
                    // skips ListView's own handling of this move.
                    setSelection(0);
                    return true;
                }
                break;
            // Up, cancel and every other action end the gesture.
            default:
                lastY = -1;
                if (!refreshing && getFirstVisiblePosition() == 0) {
                    // With headerHeight 120, a box at 130 starts a refresh and snaps to 120; a box
                    // at 119 collapses to 0.
                    if (headerBox.getLayoutParams().height >= headerHeight) {
                        refreshing = true;
                        headerHint.setText(R.string.xlistview_header_loading);
                        // setHeaderHeight leaves the loading hint alone because refreshing is
                        // already true.
                        setHeaderHeight(headerHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last row, the footer, on screen and at least one
        // data row besides header and footer.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            if (pullLoadEnable) {
                // Brings back a footer hidden by hideLoadMore before asking for more.
                footer.setVisibility(View.VISIBLE);
            }
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
