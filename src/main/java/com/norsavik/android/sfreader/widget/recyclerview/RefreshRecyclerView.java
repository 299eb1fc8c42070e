/*
 * Owns a RecyclerView child and always gives it WrapAdapter, which puts the optional header, the
 * caller's adapter (or the empty view) and a spinner footer into one position space. The observer
 * turns every change in the caller's adapter into a full refresh of the wrapper. WrapAdapter reads
 * headerEnable, loadEnable and loadingMore live in its counts, so each setter calls
 * notifyDataSetChanged. A downward scroll that reaches the last wrapper row calls startLoadMore,
 * which sets loadingMore until the caller calls notifyLoadMoreFinish; the refresh state lives in
 * SwipeRefreshLayout until notifySwipeFinish.
 */
package com.norsavik.android.sfreader.widget.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A RecyclerView under a SwipeRefreshLayout, with load-more. A swipe (or startSwipeAfterViewCreate,
 * or onRefresh) asks RefreshListener.onSwipeRefresh until notifySwipeFinish; scrolling to the last
 * row while loading is enabled shows a spinner row and asks onLoadMore until notifyLoadMoreFinish,
 * whose argument tells whether there is more to load. An optional header view comes before the
 * rows and an optional empty view stands in for them while the adapter is empty.
 */
public class RefreshRecyclerView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    public interface RefreshListener {
        void onSwipeRefresh();

        void onLoadMore();
    }

    /**
     * Placed at the bottom of the int range so they stay apart from the view types of an inner
     * adapter that uses small numbers.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 3;

    private final RecyclerView recyclerView;
    private final WrapAdapter wrapAdapter = new WrapAdapter();
    private RecyclerView.Adapter inner;
    private RefreshListener listener;
    private View headerView;
    private boolean headerEnable;
    private View emptyView;
    /**
     * True until notifyLoadMoreFinish(false) or setLoadEnable(false); while false, reaching the
     * end asks for nothing.
     */
    private boolean loadEnable = true;
    /**
     * Set by startLoadMore and cleared only by notifyLoadMoreFinish; it both blocks repeat
     * requests and makes the footer row exist.
     */
    private boolean loadingMore;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy > 0 limits this to scrolling toward the end. Example: a header and 10 inner
                // rows give 11 wrapper rows, so this fires once position 10 is on screen.
                if (dy > 0 && inner != null && inner.getItemCount() > 0
                        && getLastPosition() >= wrapAdapter.getItemCount() - 1) {
                    startLoadMore();
                }
            }
        });
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void enableSwipeRefresh(boolean enable) {
        setEnabled(enable);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (inner != null) {
            // Unhooking the old adapter stops its changes from refreshing this wrapper.
            inner.unregisterAdapterDataObserver(observer);
        }
        inner = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        recyclerView.setAdapter(wrapAdapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** The view shown while the adapter has no rows. */
    public void setViewHolder(View emptyView) {
        this.emptyView = emptyView;
        // The empty view only counts when an inner adapter is set and has no rows.
        wrapAdapter.notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        wrapAdapter.notifyDataSetChanged();
    }

    public void setHeaderEnable(boolean enable) {
        headerEnable = enable;
        wrapAdapter.notifyDataSetChanged();
    }

    public void setLoadEnable(boolean enable) {
        loadEnable = enable;
        wrapAdapter.notifyDataSetChanged();
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void notifyDataSetChanged() {
        wrapAdapter.notifyDataSetChanged();
    }

    public void notifySwipeFinish() {
        // Only the spinner stops; no row changes, so nothing is notified.
        setRefreshing(false);
    }

    public void notifyLoadMoreFinish(boolean hasMore) {
        loadingMore = false;
        // hasMore false disables further requests until setLoadEnable(true); the notify removes
        // the footer row because loadingMore is now false.
        loadEnable = hasMore;
        wrapAdapter.notifyDataSetChanged();
    }

    /** Starts a refresh once the view is laid out, spinner shown, as a swipe would. */
    public void startSwipeAfterViewCreate() {
        // Deferred with post, so the refresh starts on a later message of the UI thread's queue
        // rather than inside the caller.
        post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Also called for a real swipe, where the spinner is already showing; setting it again
        // covers the programmatic starts.
        setRefreshing(true);
        if (listener != null) {
            listener.onSwipeRefresh();
        }
    }

    /** Adapter position of the last row on screen (the header and footer count), -1 if none. */
    public int getLastPosition() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        // Other layout managers fall back to the adapter position of their last child by index;
        // with no children the result is -1.
        return lm == null || lm.getChildCount() == 0 ? -1
                : recyclerView.getChildAdapterPosition(lm.getChildAt(lm.getChildCount() - 1));
    }

    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    private void startLoadMore() {
        // A running refresh blocks load-more, so a swipe and a load never run together; with no
        // listener there is no request and no footer.
        if (!loadEnable || loadingMore || isRefreshing() || listener == null) {
            return;
        }
        loadingMore = true;
        // Notifying first makes footerCount include the spinner row before the caller starts
        // loading.
        wrapAdapter.notifyDataSetChanged();
        listener.onLoadMore();
    }

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Every kind of change becomes a full refresh, because inner positions are offset by
            // the header, and the empty and footer rows can appear or vanish as the count changes.
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }
    };

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    /** Rows: [header] then the inner rows (or the empty view), then [load-more footer]. */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int headerCount() {
            // Both a view and the enable flag are needed before the header takes a row.
            return headerEnable && headerView != null ? 1 : 0;
        }

        private int innerCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        private boolean showEmpty() {
            return emptyView != null && inner != null && innerCount() == 0;
        }

        private int footerCount() {
            // No footer appears beside the empty view: with zero inner rows the footer never
            // counts.
            return loadingMore && innerCount() > 0 ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // Example: a shown header, 5 inner rows and a load in progress give 1 + 5 + 1 = 7; a
            // shown header, a set empty view and 0 rows give 1 + 1 = 2.
            return headerCount() + (showEmpty() ? 1 : innerCount()) + footerCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            // From here on, position is relative to the inner adapter; onBindViewHolder takes off
            // the same offset.
            position -= headerCount();
            if (showEmpty()) {
                return position == 0 ? TYPE_EMPTY : TYPE_FOOTER;
            }
            if (position < innerCount()) {
                return inner.getItemViewType(position);
            }
            return TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // The header and empty views are single instances, so each is pulled out of any
                // previous parent before a new holder wraps it.
                return new FixedHolder(detach(headerView));
            }
            if (viewType == TYPE_EMPTY) {
                View v = detach(emptyView);
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FixedHolder(v);
            }
            if (viewType == TYPE_FOOTER) {
                FrameLayout box = new FrameLayout(parent.getContext());
                box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                box.addView(new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                return new FixedHolder(box);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header, empty and footer rows have nothing to bind; only inner holders reach the
            // caller's adapter.
            if (holder instanceof FixedHolder) {
                return;
            }
            inner.onBindViewHolder(holder, position - headerCount());
        }

        private View detach(View v) {
            // A view can have only one parent, and Android throws when adding one that still has
            // another.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            return v;
        }
    }
}
