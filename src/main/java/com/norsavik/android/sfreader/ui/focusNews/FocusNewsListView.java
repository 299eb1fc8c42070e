/*
 * Shows one tab's news as a paged, pull-to-refresh list backed by a shared list of entries.
 * Building the layout immediately requests page 1 through a background dispatcher. The listener
 * posts each result to the handler, which appends it to the list, updates the refresh widget's
 * state and switches between the list and an empty-data message. Swiping resets to page 1 and
 * replaces the list, reaching the end fetches the next page, and failures are retried after a
 * delay. destroy stops pending work and empties the list, and the destroyed flag makes late
 * results and retries do nothing.
 */
package com.norsavik.android.sfreader.ui.focusNews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.quavivex.android.sfreader.data.FocusNewsSimpleInfo;
import com.quavivex.android.sfreader.data.FocusNewsTabItem;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.GetNewsListByNavIdAction;

import java.util.ArrayList;
import java.util.List;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.Destroyable;

/**
 * 列表UI
 */
public class FocusNewsListView extends FrameLayout implements RefreshRecyclerView.RefreshListener, Destroyable {

    /**
     * Sent as the page size with every request; page numbers start at 1.
     */
    public static final int PAGE_SIZE = 20;

    FocusNewsListAdapter mFocusNewsListAdapter;
    Context mContext;
    FocusNewsTabItem tabItem;
    /**
     * Page number of the latest request; it is incremented before each request, so it is 1 for the
     * first request and for every swipe refresh.
     */
    int pageIndex;

    /**
     * Shared by the adapter and the result handler; destroy clears it and sets it to null.
     */
    List<FocusNewsSimpleInfo> data = new ArrayList<FocusNewsSimpleInfo>();
    View mFocusNewsListContent;
    View mFocusNewsListProgress;

    private RefreshRecyclerView refreshRecyclerView;

    TextView mNoDataText;

    boolean isDestroyed = false;

    public static FocusNewsListView newFocusNewsListView(Context context, FocusNewsTabItem tabItem) {
        return new FocusNewsListView(context, tabItem);
    }

    /**
     * Reached only through newFocusNewsListView. Field initializers, including data and mH, run
     * before this body, so both exist when buildLayoutTree starts the first request.
     */
    private FocusNewsListView(Context context, FocusNewsTabItem tabItem) {
        super(context);
        mContext = context;
        this.tabItem = tabItem;
        isDestroyed = false;
        buildLayoutTree();
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {

        // The first result replaces the initial loading indicator with the content area; later
        // calls keep it that way.
        mFocusNewsListContent.setVisibility(View.VISIBLE);
        mFocusNewsListProgress.setVisibility(View.GONE);

        // With no entries the list is hidden and the no-data text is shown; otherwise the adapter
        // is told the whole data set changed, since pages are appended or replaced as a whole.
        if (data == null || data.isEmpty()) {
            mNoDataText.setVisibility(View.VISIBLE);
            refreshRecyclerView.setVisibility(View.GONE);
        } else {
            mNoDataText.setVisibility(View.GONE);
            refreshRecyclerView.setVisibility(View.VISIBLE);
            if (mFocusNewsListAdapter != null) mFocusNewsListAdapter.notifyDataSetChanged();
        }
    }


    protected void buildLayoutTree() {
        View mContentView = View.inflate(mContext, R.layout.zq_focus_news_list_view, null);
        addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mNoDataText = (TextView) findViewById(R.id.no_focus_news_tv);
        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.zq_focus_news_list);
        refreshRecyclerView.setRefreshListener(this);
        refreshRecyclerView.enableSwipeRefresh(true);
        refreshRecyclerView.setLoadEnable(true);
        mFocusNewsListAdapter = new FocusNewsListAdapter();
        refreshRecyclerView.setAdapter(mFocusNewsListAdapter);
        mFocusNewsListContent = findViewById(R.id.zq_focus_news_content);
        mFocusNewsListProgress = findViewById(R.id.focus_news_progress);
        // The progress indicator stays up until the first result, even an empty one, reaches
        // refreshUI; failed requests keep it shown while they retry.
        mFocusNewsListContent.setVisibility(View.GONE);
        mFocusNewsListProgress.setVisibility(View.VISIBLE);
        // Starts the first page right away, moving pageIndex from 0 to 1.
        onLoadMore();

    }

    @Override
    public void onSwipeRefresh() {
        // Resetting to 0 makes onLoadMore request page 1, and the result handler clears the old
        // entries when that page arrives.
        pageIndex = 0;
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        dispatchQueryIfNeeded();
    }

    @Override
    public void destroy() throws DestroyFailedException {

        if (refreshRecyclerView != null) {
            refreshRecyclerView.removeAllViews();
            refreshRecyclerView = null;
        }

        // Drops pending retries and posted results so none of them runs after the view is torn
        // down.
        mH.removeCallbacksAndMessages(null);

        if (data != null) {

            data.clear();
            data = null;
        }


        isDestroyed = true;
    }


    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * 列表View的适配器
     */
    private class FocusNewsListAdapter extends RecyclerView.Adapter<FocusNewsViewHolder> {

        @Override
        public FocusNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType comes from getItemViewType below, so each item view is built with the
            // layout its picture count needs.
            return new FocusNewsViewHolder(new FocusNewsListItemView(mContext, viewType));
        }

        @Override
        public void onBindViewHolder(FocusNewsViewHolder holder, int position) {
            holder.fillData(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the same counting as FocusNewsListItemView.refreshUI: null or empty pictures
            // give type 1, one picture gives 2, and more give 3. The two must agree, or the item
            // view would fill a layout it never inflated.
            int result = FocusNewsListItemView.VIEW_TYPE_NO_IMG;
            FocusNewsSimpleInfo simpleInfo = data.get(position);
            int piCount = simpleInfo.getPictures() == null ? 0 : simpleInfo.getPictures().size();
            if (piCount == 0)
                result = FocusNewsListItemView.VIEW_TYPE_NO_IMG;
            else if (piCount == 1)
                result = FocusNewsListItemView.VIEW_TYPE_ONE_IMG;
            else if (piCount > 1)
                result = FocusNewsListItemView.VIEW_TYPE_MORE_THAN_ONE_IMG;
            return result;
        }
    }

    /**
     * 新闻列表 ViewHolder
     */
    private class FocusNewsViewHolder extends RecyclerView.ViewHolder {

        FocusNewsListItemView tempFocusNewsListItemView;

        public FocusNewsViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof FocusNewsListItemView) {
                tempFocusNewsListItemView = (FocusNewsListItemView) itemView;
            }
        }

        public void fillData(FocusNewsSimpleInfo data) {
            // refreshUI redraws from the entry just set, so setData must come first.
            if (data == null || tempFocusNewsListItemView == null) return;
            tempFocusNewsListItemView.setData(data);
            tempFocusNewsListItemView.refreshUI();
            tempFocusNewsListItemView.invalidate();
        }
    }

    /**
     * 获取新闻列表的 Action 回调
     */
    protected class GetNewsListByNavIdActionListener extends ActionListenerStub {

        public void OK(final Object result) {
            // The network callback may arrive on another thread, so all list and widget changes
            // are posted to mH and run on its thread.
            mH.post(new Runnable() {
                @Override
                public void run() {

                    if (isDestroyed()) {
                        return;
                    }

                    List<FocusNewsSimpleInfo> temp = (List<FocusNewsSimpleInfo>)result;
                    // Page 1 replaces the list, covering both the first load and a swipe refresh;
                    // later pages append.
                    if (pageIndex == 1) {
                        data.clear();
                    }

                    // An empty or null page ends paging: load more stays off until a page with
                    // entries comes back, for example after a swipe refresh.
                    if(temp==null || temp.isEmpty()){
                        // 没有数据 停止刷新
                        refreshRecyclerView.notifySwipeFinish();
                        refreshRecyclerView.notifyLoadMoreFinish(false);
                        refreshRecyclerView.setLoadEnable(false);
                    }else{//有数据
                        data.addAll(temp);
                        refreshRecyclerView.notifySwipeFinish();
                        refreshRecyclerView.notifyLoadMoreFinish(true);
                        refreshRecyclerView.setLoadEnable(true);
                    }

                    refreshUI();
                }
            });
        }

        public void ERROR(int statusCode, String errorInfo) {
            // The same page is requested again after 2000 ms because pageIndex was not changed;
            // retries repeat for as long as requests keep failing.
            mH.sendEmptyMessageDelayed(3, 2000);
        }

        public void HTTPERROR(int statusCode) {
            mH.sendEmptyMessageDelayed(3, 2000);
        }
    }

    protected void dispatchQueryIfNeeded() {

        // Sends this tab's column id with the current pageIndex, so the page requested is whatever
        // the last onLoadMore or swipe set.
        ZQThreadDispatcher.dispatch(new GetNewsListByNavIdAction(mContext, new GetNewsListByNavIdActionListener(), tabItem.getFocusNewsColumnId(), pageIndex, PAGE_SIZE));
    }

    // 请求失败后延时重试
    protected Handler mH = new Handler() {
        // Built with no looper argument, the handler runs on the thread that created this view.
        // Message 3 is the retry scheduled by the listener's error callbacks, and it is ignored
        // after destroy.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:

                    if (isDestroyed()) break;
                    dispatchQueryIfNeeded();
                    break;
            }
        }
    };

}
