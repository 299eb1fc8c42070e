/*
 * Turns a ListView's scroll callbacks into one load-more request at a time. The view registers
 * itself as its own scroll listener and sets userScrolled once a scroll starts. onScroll then
 * calls OnLoadMoreListener when the visible window reaches the footer row. The loading flag is set
 * before the listener runs and cleared by onLoadMoreComplete, so only one request is outstanding,
 * and the footer spinner is visible exactly while the flag is set.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks its listener for more rows when scrolled to the last row, showing a
 * spinner footer until onLoadMoreComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private final View footer;
    private boolean loading;
    private boolean userScrolled;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        footer = box;
        footer.setVisibility(View.GONE);
        // Added as a non-selectable footer with no data object, so it counts in totalItemCount as
        // the last row even while GONE.
        addFooterView(footer, null, false);
        setFooterDividersEnabled(false);
        // Registering through super makes this view its own listener; a later setOnScrollListener
        // call from outside replaces it and load-more stops.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Ends a load: hides the footer so the next scroll to the end asks again. */
    public void onLoadMoreComplete() {
        loading = false;
        footer.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolls and flings both pass through a non-idle state, so either one arms the next
        // request.
        if (scrollState != SCROLL_STATE_IDLE) {
            userScrolled = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLoadMoreListener == null || loading || !userScrolled || visibleItemCount == 0) {
            return;
        }
        // Only a user's scroll asks, so a short list does not ask on every layout pass.
        // The footer is always the last row, so the data's last row is visible when the
        // visible window reaches the end.
        if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Example: 20 data rows plus the footer make 21; a first visible row of 15 with 6
            // visible reaches 21, so this runs. userScrolled is cleared, so a new scroll is needed
            // after onLoadMoreComplete.
            loading = true;
            userScrolled = false;
            footer.setVisibility(View.VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }
}
