/*
 * Shows one channel's content as a paged list and loads further pages on demand. The swipe-refresh
 * and load-more callbacks of RefreshRecyclerView adjust the page counters and call
 * dispatchQueryIfNeeded, which runs a QryChannelDetailAction on ZQThreadDispatcher. Its listener
 * posts results back to the UI handler. Page 1 replaces the list, later pages are appended, and
 * the current and total page numbers are taken from the finished action. Failures step the page
 * counter back and show a toast.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.brarovan.httpsdk.bean.ChannelContentBean;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryChannelDetailAction;

import java.util.List;

import logic.util.NetWorkUtil;

public class ChannelSubDetailActivity extends BaseBusinessActivity implements RefreshRecyclerView.RefreshListener {
    /**
     * Page counters start at 1. The total is replaced by the action's value after each successful
     * query, so more pages remain exactly when mTotalPages > mCurrentPage.
     */
    int mCurrentPage = 1;
    int mTotalPages = 1;
    int mChannelId;
    /**
     * Holds the latest query so the listener can read its page numbers; it is replaced on every
     * dispatch.
     */
    private QryChannelDetailAction qryChannelDetailAction;

    RefreshRecyclerView mRefreshRecylerView;

    ChannelDataAdapter mChannelDataAdapter;

    public static void start(Context context, int id, String title) {
        Intent intent = new Intent();
        intent.setClass(context, ChannelSubDetailActivity.class);

        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);

        Intent intent = getIntent();
        ZQUtils.buildToolBar(this, intent.getStringExtra("title"));

        // -1 when the intent carries no id.
        mChannelId = intent.getIntExtra("id", -1);
        mRefreshRecylerView = (RefreshRecyclerView) this.findViewById(R.id.recycler_view);
        mChannelDataAdapter = new ChannelDataAdapter(this);

        mRefreshRecylerView.setLayoutManager(new LinearLayoutManager(this));
        mRefreshRecylerView.setRefreshListener(this);
        mRefreshRecylerView.enableSwipeRefresh(false);
        mRefreshRecylerView.setAdapter(mChannelDataAdapter);
        mRefreshRecylerView.startSwipeAfterViewCreate();
    }

    @Override
    public void onSwipeRefresh() {
        // Resetting both counters to 1 makes the query fetch the first page, and its result then
        // replaces the list.
        mTotalPages = 1;
        mCurrentPage = 1;
        dispatchQueryIfNeeded();
    }

    @Override
    public void onLoadMore() {
        // Stops at the last page: with 3 total pages and page 3 shown, nothing is requested.
        if (mTotalPages <= mCurrentPage) {
            return;
        }

        if (!NetWorkUtil.isNetAvailable(this)) {
            // When offline, the spinner is closed without advancing mCurrentPage, so the next
            // attempt asks for the same page.
            mRefreshRecylerView.notifyLoadMoreFinish(true);
            return;
        }

        // Advanced before dispatch so the query asks for the next page; the error path steps it
        // back.
        mCurrentPage++;
        dispatchQueryIfNeeded();
    }

    protected void dispatchQueryIfNeeded() {
        // A fresh action is built on each call because it carries the page number, and the
        // listener reads its results from it.
        qryChannelDetailAction = new QryChannelDetailAction(this, mChannelId,
                mCurrentPage, 0, new MActionListener());

        ZQThreadDispatcher.dispatch(qryChannelDetailAction);
    }

    protected void ToastUserOfNetworkError() {
        getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                // Undoes the increment from onLoadMore so the failed page is retried. With page 2
                // shown, load-more asks for 3, and an error returns the counter to 2. Page 1 is
                // never lowered.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                // Both spinners are closed because the failure may come from either a refresh or a
                // load-more.
                mRefreshRecylerView.notifySwipeFinish();
                mRefreshRecylerView.notifyLoadMoreFinish(true);

                ToastUtil.showToast(ChannelSubDetailActivity.this, R.string.conection_unavailable);
            }
        });
    }

    protected class MActionListener extends ActionListenerStub {

        @Override
        public void OK(final Object result) {
            // Posted to the UI handler so the adapter and list views are touched on that thread,
            // whatever thread delivers the callback.
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (result == null) {
                        return;
                    }

                    List<ChannelContentBean> channeList = (List<ChannelContentBean>) result;

                    // The action's values replace the local counters, so the page number it
                    // reports decides which branch runs below.
                    mCurrentPage = qryChannelDetailAction.getCurrentPage();
                    mTotalPages = qryChannelDetailAction.getTotalPage();

                    if (1 == mCurrentPage) { // 刷新
                        mChannelDataAdapter.setData(channeList);
                        mRefreshRecylerView.notifySwipeFinish();
                        // Load-more is enabled only when pages remain: page 1 of 3 enables it,
                        // page 1 of 1 does not.
                        mRefreshRecylerView.setLoadEnable(mTotalPages > mCurrentPage);
                    } else { // 加载更多
                        mChannelDataAdapter.addData(channeList);
                        // true tells the list that more pages remain: page 2 of 3 gives true, page
                        // 3 of 3 gives false.
                        mRefreshRecylerView.notifyLoadMoreFinish(mTotalPages > mCurrentPage);
                    }
                }
            });
        }

        @Override
        public void ERROR(int code, String text) {
            // Both kinds of failure share the same rollback and toast.
            ToastUserOfNetworkError();
        }

        @Override
        public void HTTPERROR(int statusCode) {
            ToastUserOfNetworkError();
        }
    }
}
