/*
 * Shows a paged detail list for one channel id in a refreshable recycler view. The constructor
 * starts the swipe refresh right away; onSwipeRefresh and onLoadMore dispatch a
 * QryChannelDetailAction kept in qryChannelDetailAction. Once a result is posted to mH, the
 * listener reads the page numbers from that stored action. Page 1 replaces the adapter's data and
 * later pages append; errors end both refresh states and show a toast.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryChannelDetailAction;

import java.util.List;

import logic.util.NetWorkUtil;

public class ChannelContentView extends FrameLayout implements RefreshRecyclerView.RefreshListener{

    ChannelDataAdapter mChannelDataAdapter;
    /**
     * Page last confirmed by a response; onLoadMore returns it to its old value right after
     * building the request.
     */
    int mCurrentPage = 1;
    int mTotalPages = 1;
    RefreshRecyclerView mRefreshRecylerView;
    Context mContext;
    int mChannelId;
    private QryChannelDetailAction qryChannelDetailAction;

    public static ChannelContentView newBookstoreLookAsideColumnContentView(Context context, int channelId){
        return new ChannelContentView(context, channelId);
    }

    private ChannelContentView(Context context, int channelId) {
        super(context);
        mContext = context;
        mChannelId = channelId;
        buildLayoutTree(context);
    }

    private void buildLayoutTree(Context context){
        View root = View.inflate(context, R.layout.channel_detail_layout, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRefreshRecylerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);

        mChannelDataAdapter = new ChannelDataAdapter(mContext);
        mRefreshRecylerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshRecylerView.setRefreshListener(this);
        mRefreshRecylerView.enableSwipeRefresh(false);
        mRefreshRecylerView.setAdapter(mChannelDataAdapter);

        mRefreshRecylerView.startSwipeAfterViewCreate();
    }

    @Override
    public void onSwipeRefresh() {
        // The adapter is not cleared here because the page-1 response replaces its data through
        // setData.
        mTotalPages = mCurrentPage = 1;
        dispatchQueryIfNeeded();
    }

    @Override
    public void onLoadMore() {
        Context context = mContext;
        // Requests the next page only while pages remain and the network is up; the counter
        // moves when that page arrives.
        if((mTotalPages > mCurrentPage)
                && NetWorkUtil.isNetAvailable(context)){
            // The action takes the page as an int when built, so raising the counter only for that
            // call sends page 3 while the counter stays 2 until the response sets it.
            mCurrentPage ++;
            dispatchQueryIfNeeded();
            mCurrentPage --;
        } else if (mTotalPages > mCurrentPage) {
            mRefreshRecylerView.notifyLoadMoreFinish(true);
        }
    }

    protected void dispatchQueryIfNeeded(){
        Context context = mContext;
        qryChannelDetailAction = new QryChannelDetailAction(context, mChannelId, mCurrentPage, 1, new MActionListener());
        ZQThreadDispatcher.dispatch(qryChannelDetailAction);
    }

    /**
     * Bound to the looper of the thread that builds the view; callbacks post through it to touch
     * views on that thread.
     */
    protected Handler mH = new Handler();

    protected void ToastUserOfNetworkError() {
        mH.post(new Runnable(){
            @Override
            public void run() {
                // Both states are ended with load-more kept available, since the error may follow
                // either a refresh or a load-more.
                mRefreshRecylerView.notifySwipeFinish();
                mRefreshRecylerView.notifyLoadMoreFinish(true);
                Context context = mContext;
                ToastUtil.showToast(context, R.string.conection_unavailable);
            }
        });
    }

    protected class MActionListener extends ActionListenerStub {

        @Override
        public void OK(final Object obj) {
            mH.post(new Runnable(){
                @Override
                public void run() {
                    if(null != obj){
                        // The result is cast to a raw List of items; a non-List result throws
                        // ClassCastException.
                        List result = (List)obj;
                        mCurrentPage = qryChannelDetailAction.getCurrentPage();
                        mTotalPages = qryChannelDetailAction.getTotalPage();
                        if (1 == mCurrentPage) {
                            mChannelDataAdapter.setData(result);
                            mRefreshRecylerView.notifySwipeFinish();
                            mRefreshRecylerView.setLoadEnable(mTotalPages > mCurrentPage);
                        } else {
                            mChannelDataAdapter.addData(result);
                            mRefreshRecylerView.notifyLoadMoreFinish(mTotalPages > mCurrentPage);
                        }
                    }
                }

            });
        }

        @Override
        public void ERROR(int rspCode, String rspDesc) {
            ToastUserOfNetworkError();
        }

        @Override
        public void HTTPERROR(int httpCode) {
            ToastUserOfNetworkError();
        }

    }
}
