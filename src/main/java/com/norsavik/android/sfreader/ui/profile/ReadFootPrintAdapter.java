/*
 * Lays out the footprint page as a vertical list of section rows: the recent section at position
 * 0, earlier sections after it, and an optional load-more footer at the end. Each section row
 * holds a nested RecyclerView; the recent one lists books through RecentReadAdapter and the
 * earlier one shows a three-column grid backed by MoreEarlyAdapter. The activity hands over its
 * column list through setColumns and toggles the footer through setLoadEnable, and the listeners
 * it registers are passed on to the nested adapters.
 */
package com.norsavik.android.sfreader.ui.profile;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavik.android.sfreader.R;

import java.util.ArrayList;
import java.util.List;

import logic.bean.ReadBookColumnInfo;

/**
 * Function:阅读足迹recyclerView 的adapter
 */
public class ReadFootPrintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int LOAD_MORE = 1001;
    private static final int RECENT_MONTH = 1002;
    private static final int MORE_EARLY = 1003;

    private Context mContext;
    private List<ReadBookColumnInfo> mColumns;
    private RecentReadAdapter mRecentReadAdapter;
    private MoreEarlyAdapter mMoreEarlyAdapter;
    /**
     * Kept so that each earlier-section holder, which builds its own child adapter, can pass the
     * listener to it on bind.
     */
    private OnOpenBookListener mMoreEarlyListener;

    /**
     * Footer flag that adds one trailing item; changing it sends no notification, so callers
     * follow it with a notify call.
     */
    private boolean mIsLoadEnable = false;

    /**
     * The recent column has a single child adapter. Each earlier-column holder has its own.
     */
    public ReadFootPrintAdapter(Context context) {
        mContext = context;
        mColumns = new ArrayList<>();
        mRecentReadAdapter = new RecentReadAdapter(mContext);
        mMoreEarlyAdapter = new MoreEarlyAdapter(mContext);
    }

    public void setLoadEnable(boolean loadEnable) {
        this.mIsLoadEnable = loadEnable;
    }

    /**
     * Keeps the caller's list object itself, so later changes the activity makes to it show up on
     * the next notify.
     */
    public void setColumns(List<ReadBookColumnInfo> mColumns) {
        this.mColumns = mColumns;
        notifyDataSetChanged();
    }

    public void setRecentReadListener(OnOpenBookListener listener) {
        mRecentReadAdapter.setOnListener(listener);
    }

    public void setMoreEarlyListener(OnOpenBookListener listener) {
        mMoreEarlyListener = listener;
        mMoreEarlyAdapter.setOnListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == RECENT_MONTH) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout
                    .recycler_read_footprint_recent_month, parent, false);
            viewHolder = new RecentMonthColumnViewHolder(inflate);
        } else if (viewType == MORE_EARLY) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout
                    .recycler_read_footprint_more_early, parent, false);
            viewHolder = new MoreEarlyColumnViewHolder(inflate);
        } else if (viewType == LOAD_MORE) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout
                    .refresh_loadmore_layout, parent, false);
            viewHolder = new LoadMoreViewHolder(inflate);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has a fixed layout and nothing to bind.
        if (holder instanceof LoadMoreViewHolder) {
            return;
        }
        if (holder instanceof ColumnViewHolder) {
            ColumnViewHolder columnHolder = (ColumnViewHolder) holder;
            // The column index equals the adapter position because the footer, when present, comes
            // after all columns.
            ReadBookColumnInfo readBookColumnInfo = mColumns.get(position);
            //如果栏目下存在阅读记录，则显示栏目头部
            if (readBookColumnInfo.getReadBookInfos().size() > 0) {
                columnHolder.headLayout.setVisibility(View.VISIBLE);
            } else {
                //如果栏目下不存在阅读记录，则隐藏头部
                columnHolder.headLayout.setVisibility(View.GONE);
            }
            columnHolder.loadData(readBookColumnInfo);
        }
    }

    @Override
    public int getItemCount() {
        int count = mColumns.size();
        // Example: two columns with the footer enabled give 3 items; with no columns the footer is
        // not counted even when enabled.
        return mIsLoadEnable && count != 0 ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked before the footer, so with 3 items the positions map to recent,
        // earlier and footer, and a single column is always the recent section.
        if (position == 0) {
            return RECENT_MONTH;
        }
        if (position == getItemCount() - 1 && mIsLoadEnable) {
            return LOAD_MORE;
        }
        return MORE_EARLY;
    }

    /**
     * Finds the section header and the nested list; subclasses choose the layout manager and child
     * adapter and fill it in loadData.
     */
    private abstract class ColumnViewHolder extends RecyclerView.ViewHolder {
        View headLayout;
        RecyclerView recyclerView;
        public ColumnViewHolder(View itemView) {
            super(itemView);
            headLayout = itemView.findViewById(R.id.head_layout);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        }
        abstract void loadData(ReadBookColumnInfo info);
    }

    private class RecentMonthColumnViewHolder extends ColumnViewHolder {
        public RecentMonthColumnViewHolder(View itemView) {
            super(itemView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // Every recent-section holder attaches the same shared adapter, so each bind replaces
            // its whole list through setData.
            recyclerView.setAdapter(mRecentReadAdapter);
        }
        @Override
        void loadData(ReadBookColumnInfo info) {
            mRecentReadAdapter.setData(info.getReadBookInfos());
        }
    }

    private class MoreEarlyColumnViewHolder extends ColumnViewHolder {
        private MoreEarlyAdapter moreEarlyAdapter;
        public MoreEarlyColumnViewHolder(View itemView) {
            super(itemView);
            // Three-column grid for the earlier books.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Each holder gets its own child adapter; the listener is applied again on every bind
            // rather than here.
            moreEarlyAdapter = new MoreEarlyAdapter(mContext);
            recyclerView.setAdapter(moreEarlyAdapter);
        }
        @Override
        void loadData(ReadBookColumnInfo info) {
            moreEarlyAdapter.setOnListener(mMoreEarlyListener);
            moreEarlyAdapter.setData(info.getReadBookInfos());
        }
    }

    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
