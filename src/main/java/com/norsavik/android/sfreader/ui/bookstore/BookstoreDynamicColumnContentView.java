/*
 * Shows one news column as a paged list inside a RefreshRecyclerView, with swipe refresh turned
 * off and load-more on. Message 0 asks the list to start its swipe once built. onSwipeRefresh
 * resets paging and queries page 1, and onLoadMore asks for later pages, ten items each. Each
 * response is posted to mH, appended to mDynamicColumnDataList, and replaces the local page
 * numbers with the server's, which then decide whether load-more stays available. A failed query
 * schedules a retry one minute later; while the view is off the window that retry is parked and
 * sent again on reattach.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseNewsListByColumnIdAction;
import com.brarovan.httpsdk.util.Util;

import java.util.ArrayList;

import logic.util.NetWorkUtil;
import logic.util.Utils;

/**
 * The list widget calls back onSwipeRefresh and onLoadMore on this view, because buildLayoutTree
 * registers it as the refresh listener.
 */
public class BookstoreDynamicColumnContentView extends FrameLayout implements RefreshRecyclerView.RefreshListener {
    Context mContext;
    RefreshRecyclerView mRefreshRecylerView;

    /**
     * 1-based page number that was last requested or returned: onLoadMore moves it ahead before a
     * request, and a successful response overwrites it with the server's currentPage.
     */
    int mCurrentDynamicColumnContentPage = 1;
    /**
     * Holds the server's totalPage. Its starting value of 1 means onLoadMore requests nothing
     * until a first response raises it.
     */
    int mTotalDynamicColumnContentPages = 1;
    /**
     * Sent as the column filter on every query.
     */
    String mColumnId;

    BookstoreDynamicColumnDataAdapter mDynamicColumnDataAdapter;
    /**
     * Rows the adapter shows. Each page is appended to it, and only onSwipeRefresh empties it.
     */
    ArrayList<NewEnterpriseInfo.NewEnterpriseColumn> mDynamicColumnDataList = new ArrayList<>();
    /**
     * Lets the retry message tell whether to query now or wait for reattachment.
     */
    private boolean mAttached;
    /**
     * Set when a retry came due, or was cancelled, while detached; onAttachedToWindow consumes it.
     */
    private boolean mRetryPending;

    /**
     * Message 0 starts the first load once the view exists. Message 3 repeats the query after a
     * network error, for the page number currently held; off the window it waits until the view
     * is attached again.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(0 == msg.what){
                mRefreshRecylerView.startSwipeAfterViewCreate();
            }else if(3 == msg.what){
                if(mAttached){
                    dispatchQueryIfNeeded();
                } else {
                    mRetryPending = true;
                }
            }
        }
    };

    /**
     * The only way to build the view, since the constructor is private; every later query uses the
     * column id kept here.
     */
    public static BookstoreDynamicColumnContentView newBookstoreDynamicColumnContentView(Context context, String columnId) {
        return new BookstoreDynamicColumnContentView(context, columnId);
    }

    private BookstoreDynamicColumnContentView(Context context, String columnId) {
        super(context);
        mContext = context;
        mColumnId = columnId;
        buildLayoutTree(context);
    }

    /**
     * Inflates the list layout to fill this frame and wires this view in as the refresh listener.
     * It then posts message 0, so the first load starts from the handler rather than inside the
     * constructor.
     */
    private void buildLayoutTree(Context context) {
        addView(View.inflate(context, R.layout.channel_detail_layout, null), new LayoutParams(-1, -1));

        mRefreshRecylerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        mDynamicColumnDataAdapter = new BookstoreDynamicColumnDataAdapter();
        mRefreshRecylerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshRecylerView.setRefreshListener(this);
        mRefreshRecylerView.enableSwipeRefresh(false);
        mRefreshRecylerView.setAdapter(mDynamicColumnDataAdapter);

        mH.sendEmptyMessage(0);
    }

    /**
     * Resumes a parked retry at once, asking again for the page number currently held.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        if(mRetryPending){
            mRetryPending = false;
            dispatchQueryIfNeeded();
        }
    }

    /**
     * Cancels a scheduled retry so no request fires for a view that is off the window, and
     * remembers it so that reattaching retries immediately.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
        if(mH.hasMessages(3)){
            mH.removeMessages(3);
            mRetryPending = true;
        }
    }

    /**
     * Only event 14 is acted on here; any other id is ignored.
     */
    public void handleEvent(int eventId, ZQBinder.BinderData data) {
        switch (eventId) {
            case 14:
                handleInitData(data);
                break;
        }
    }

    /**
     * Starts over from page 1. The rows are cleared and both counters reset before the query, so
     * the response replaces the shown rows instead of extending them.
     */
    @Override
    public void onSwipeRefresh() {
        mDynamicColumnDataList.clear();
        mTotalDynamicColumnContentPages = 1;
        mCurrentDynamicColumnContentPage = 1;
        dispatchQueryIfNeeded();
    }

    /**
     * Sends a request only when more pages remain and the network is up. The page counter moves
     * ahead before the request, so a failed request leaves it pointing at the page that failed; a
     * load-more while that page's retry waits asks for the same page at once.
     */
    @Override
    public void onLoadMore() {
        if(mH.hasMessages(3) && NetWorkUtil.isNetAvailable(mContext)){
            mH.removeMessages(3);
            dispatchQueryIfNeeded();
        }else if(mTotalDynamicColumnContentPages>mCurrentDynamicColumnContentPage && NetWorkUtil.isNetAvailable(mContext)){
            mCurrentDynamicColumnContentPage++;
            dispatchQueryIfNeeded();
        }else{
            // No request is sent. The flag is true only when pages remain, as when the device is
            // offline, so load-more stays available for a later attempt.
            mRefreshRecylerView.notifyLoadMoreFinish(mTotalDynamicColumnContentPages>mCurrentDynamicColumnContentPage);
        }
    }

    protected void handleInitData(ZQBinder.BinderData data) {}

    /**
     * Requests page mCurrentDynamicColumnContentPage of mColumnId, 10 items per page, through
     * ZQThreadDispatcher. Both the success path and the error path apply their results through mH,
     * so list and view changes happen on the handler's thread.
     */
    protected void dispatchQueryIfNeeded(){
        ZQThreadDispatcher.dispatch(new QryEnterpriseNewsListByColumnIdAction(mContext, ActionConstant.phone_number, mCurrentDynamicColumnContentPage+"", "10", mColumnId, From_tag_enum.INFORMATION, new ActionListenerStub() {
            @Override
            public void OK(final Object ret) {
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        final NewEnterpriseInfo newEnterpriseInfoInfo = (NewEnterpriseInfo)ret;
                        // A column or page without news comes back as null: nothing more to load.
                        if(null == newEnterpriseInfoInfo){
                            mRefreshRecylerView.notifySwipeFinish();
                            mRefreshRecylerView.notifyLoadMoreFinish(false);
                            return;
                        }
                        mDynamicColumnDataList.addAll(newEnterpriseInfoInfo.list);
                        buildRecyclerData();
                        // The server's page numbers replace the local ones, so the next load-more
                        // counts on from whatever page the response reports.
                        mCurrentDynamicColumnContentPage = newEnterpriseInfoInfo.currentPage;
                        mTotalDynamicColumnContentPages = newEnterpriseInfoInfo.totalPage;
                        // Page 1 ends a refresh and decides whether load-more is enabled at all.
                        // Later pages only end the load-more spinner, passing whether more remain:
                        // page 2 of 3 passes true, and page 3 of 3 passes false.
                        if(1 == mCurrentDynamicColumnContentPage){
                            mRefreshRecylerView.notifySwipeFinish();
                            mRefreshRecylerView.setLoadEnable(mTotalDynamicColumnContentPages>mCurrentDynamicColumnContentPage?true:false);
                        }else{
                            mRefreshRecylerView.notifyLoadMoreFinish(mTotalDynamicColumnContentPages>mCurrentDynamicColumnContentPage?true:false);
                        }
                    }
                });
            }

            @Override
            public void ERROR(int errId, String error) {
                ToastUserOfNetworkError();
            }

            @Override
            public void HTTPERROR(int errId) {
                ToastUserOfNetworkError();
            }
        }));
    }

    /**
     * Runs on mH. It stops both spinners while leaving load-more marked as available, shows the
     * toast, and schedules message 3 in 60,000 ms (one minute). The page counter is not touched,
     * so the retry asks for the same page.
     */
    protected void ToastUserOfNetworkError(){
        mH.post(new Runnable() {
            @Override
            public void run() {
                mRefreshRecylerView.notifySwipeFinish();
                mRefreshRecylerView.notifyLoadMoreFinish(true);
                ToastUtil.showToast(mContext, R.string.conection_unavailable);
                mH.sendEmptyMessageDelayed(3, 1000*60);
            }
        });
    }
    protected void buildRecyclerData(){}

    /**
     * Binds rows of mDynamicColumnDataList to information_layout items. Both the count and the
     * positions are read straight from that list.
     */
    protected class BookstoreDynamicColumnDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.information_layout, parent, false);
            return new RecyclerViewHolder_Data(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NewEnterpriseInfo.NewEnterpriseColumn data = mDynamicColumnDataList.get(position);
            RecyclerViewHolder_Data recyclerViewHolder = (RecyclerViewHolder_Data)holder;
            recyclerViewHolder.updateData(data);
        }

        @Override
        public int getItemCount() {
            return mDynamicColumnDataList.size();
        }

        /**
         * Holds the item's views, which are looked up once when the holder is created.
         */
        protected class RecyclerViewHolder_Data extends RecyclerView.ViewHolder {
            View mItemView;
            ImageView mIvImage;        //图书封面
            TextView mTvTitle;
            TextView mTvSource;
            TextView mTvTime;
            ImageView mIvMask;
            TextView mTvIntroduce;

            public RecyclerViewHolder_Data(View itemView) {
                super(itemView);

                mItemView = itemView;
                mIvImage = (ImageView) itemView.findViewById(R.id.information_layout_rlay_cover_iv);
                mTvTitle = (TextView) itemView.findViewById(R.id.information_layout_rlay_title_tv);
                mTvSource = (TextView) itemView.findViewById(R.id.information_layout_rlay_type_tv);
                mTvTime = (TextView) itemView.findViewById(R.id.information_layout_rlay_time_tv);
                mIvMask = (ImageView) itemView.findViewById(R.id.information_layout_rlay_cover_iv_mask);
                mTvIntroduce = (TextView) itemView.findViewById(R.id.information_layout_rlay_introduce_tv);
            }

            /**
             * Holders are reused, so most fields are set in both branches, and nothing from a row
             * bound earlier shows through.
             */
            public void updateData(final NewEnterpriseInfo.NewEnterpriseColumn columnInfo){

                final Context context = mContext;
                // The listener captures this row's data, so binding a new row replaces the target
                // of the click.
                mItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        gotoNewsDetailPage(columnInfo);
                    }
                });

                // bodyForms "2" marks a video item
                if(!(TextUtils.isEmpty(columnInfo.bodyForms)) && columnInfo.bodyForms.equals("2")){
                    mIvMask.setVisibility(View.VISIBLE);
                }else{
                    mIvMask.setVisibility(View.GONE);
                }
                // An empty title is shown as a fixed placeholder text.
                if(TextUtils.isEmpty(columnInfo.title)){
                    mTvTitle.setText("空标题");
                }else{
                    mTvTitle.setText(columnInfo.title);
                }

                // The default cover is set first, so a row without a picUrl never keeps an image
                // from an earlier row.
                mIvImage.setImageBitmap(ZQUtils.getDefaultBookCover());
                if(Utils.isEmpty(columnInfo.source)){
                    mTvSource.setVisibility(View.GONE);
                }else{
                    mTvSource.setVisibility(View.VISIBLE);
                    mTvSource.setText("来源: "+columnInfo.source);
                }
                // A non-empty publicTime is parsed to a date and shown as a duration through
                // Utils; an empty one shows a fixed 00:00:00.
                if(TextUtils.isEmpty(columnInfo.publicTime)){
                    mTvTime.setText("00:00:00");
                }else{
                    mTvTime.setText(Utils.getTimeByDuration(Utils.getStringtoDate(columnInfo.publicTime).getTime()));
                }

                if(Utils.isEmpty(columnInfo.shortDesc)){
                    mTvIntroduce.setVisibility(View.GONE);
                }else{
                    mTvIntroduce.setVisibility(View.VISIBLE);
                    mTvIntroduce.setText(columnInfo.shortDesc);
                }

                if(Util.isNotEmpty(columnInfo.picUrl)){
                    mIvImage.setVisibility(View.VISIBLE);
                    // String.replace swaps every occurrence of fileDown.do in the URL before the
                    // image is loaded asynchronously.
                    ZQUtils.displayImageAsync(context, columnInfo.picUrl.replace("fileDown.do", "downFile.do"), mIvImage);
                }
            }
        }
    }

    /**
     * Stores the item through ZQUtils, then dispatches pop event 60 with the video object when
     * bodyForms is "2", or event 42 with newsId as a string otherwise. Writing "2".equals also
     * copes with a null bodyForms.
     */
    void gotoNewsDetailPage(NewEnterpriseInfo.NewEnterpriseColumn columnInfo){
        ZQUtils.setClubEnterpriseColumnInfo(columnInfo);
        if("2".equals(columnInfo.bodyForms))
            ZQBinder.dispatchPopEvent(mContext, 60, new ZQBinder.BinderData().setObject(columnInfo.video), 0);
        else
            ZQBinder.dispatchPopEvent(mContext, 42, new ZQBinder.BinderData().setString(columnInfo.newsId+""),0);
    }
}
