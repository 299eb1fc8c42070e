/*
 * Shows a paged news list for one column, loaded in the background through ZQThreadDispatcher.
 * handleInitData reads the column from an Intent and requests page 1. Swipe refresh restarts at
 * page 1, and load-more moves to the next page. Each response runs on mH's thread: page 1 replaces
 * the list, later pages are appended, and load-more stays on only while pages remain. refreshUI
 * then switches between progress, empty text and list. Failures resend the same page after two
 * seconds. After destroy, late responses and pending retries are ignored.
 */
package com.norsavik.android.sfreader.ui.focusNews;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.asyncimageview.SmartImageView;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseNewsListByColumnIdAction;

import java.util.ArrayList;
import java.util.List;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.Destroyable;

import logic.util.Utils;

public class InnerNewsListView extends FrameLayout implements RefreshRecyclerView.RefreshListener,Destroyable{
    RefreshRecyclerView refreshRecyclerView;
    List<NewEnterpriseInfo.NewEnterpriseColumn> data;
    /**
     * One-based number of the page last requested. It is incremented before each dispatch, so it
     * is 0 only before the first load or right after a swipe reset.
     */
    int pageIndex;
    InnerNewsListAdapter adapter;
    String columnId;
    String columnName;
    TextView mNoDataText;
    View mInnerNewsListContent;
    View mInnerNewsListProgress;
    Context mContext;
    /**
     * Read by the response runnable and by the retry handler, so that work arriving after destroy
     * touches no views.
     */
    boolean isDestroyed =false;

    /**
     * Private; instances come from newInnerNewsListView.
     */
    private InnerNewsListView(Context context) {
        super(context);
        this.mContext = context;
        isDestroyed=false;
        buildLayoutTree(context);
    }

    public static InnerNewsListView newInnerNewsListView(Context context) {
        InnerNewsListView v = new InnerNewsListView(context);
        return v;
    }

    private void buildLayoutTree(Context context) {
        View v=View.inflate(context,R.layout.inner_news_list_view,null);
        addView(v,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        data = new ArrayList<>();
        mNoDataText = (TextView) findViewById(R.id.no_inner_news_tv);
        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.inner_news_list);
        refreshRecyclerView.setRefreshListener(this);
        refreshRecyclerView.enableSwipeRefresh(true);
        refreshRecyclerView.setLoadEnable(true);
        adapter = new InnerNewsListAdapter();


        refreshRecyclerView.setAdapter(adapter);
        mInnerNewsListContent = findViewById(R.id.inner_news_content);
        mInnerNewsListProgress = findViewById(R.id.inner_news_progress);
        // Only the progress view shows until the first successful response reaches refreshUI.
        mInnerNewsListContent.setVisibility(View.GONE);
        mInnerNewsListProgress.setVisibility(View.VISIBLE);
    }


    /**
     * Called after every successful response, even one that is not a NewEnterpriseInfo, so the
     * progress view always goes away once any OK arrives.
     */
    private void refreshUI() {
        mInnerNewsListContent.setVisibility(View.VISIBLE);
        mInnerNewsListProgress.setVisibility(View.GONE);
        if (data == null || data.isEmpty()) {
            mNoDataText.setVisibility(View.VISIBLE);
            refreshRecyclerView.setVisibility(View.GONE);
        } else {
            mNoDataText.setVisibility(View.GONE);
            refreshRecyclerView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * The binder data must hold an Intent with extras, or getExtras() returns null and the next
     * line throws. Missing keys fall back to "". onLoadMore raises pageIndex from 0 to 1, so the
     * first request is for page 1.
     */
    public void handleInitData(ZQBinder.BinderData data) {
        Context context = mContext;
        Intent intent = (Intent) data.getObject();
        columnId = intent.getExtras().getString("column_id", "");
        columnName = intent.getExtras().getString("column_name", "");
        onLoadMore();
    }

    @Override
    public void onSwipeRefresh() {
        // Set to 0 so that onLoadMore sends page 1, and the OK handler then clears the old items
        // before adding the new ones.
        pageIndex = 0;
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        dispatchQueryIfNeeded();
    }

    public static final int PAGE_SIZE = 20;

    /**
     * Page and size go out as strings, such as "3" and "20". The retry path calls this directly
     * without touching pageIndex, so a failed page is requested again rather than skipped.
     */
    protected void dispatchQueryIfNeeded() {
        ZQThreadDispatcher.dispatch(new QryEnterpriseNewsListByColumnIdAction(mContext, ActionConstant.phone_number,
                "" + pageIndex, "" + PAGE_SIZE, columnId, From_tag_enum.INFORMATION, new QryActionListener()));
    }

    private class QryActionListener extends ActionListenerStub {

        @Override
        public void OK(Object response) {
            final Object result = response;
            // Work is posted to mH so that the list and the views change on the Handler's thread,
            // not on the thread that delivered the response.
            mH.post(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) {
                        return;
                    }

                    if (result instanceof NewEnterpriseInfo) {
                        NewEnterpriseInfo list = (NewEnterpriseInfo) result;
                        // This reads pageIndex when the runnable runs, not when the request was
                        // sent. Page 1 clears the list, whether it is the first load or a swipe
                        // refresh.
                        if (pageIndex == 1) {
                            data.clear();
                        }
                        if (list.list != null && !list.list.isEmpty()) {
                            data.addAll(list.list);
                        }
                        // With totalPage 3, page 2 keeps load-more enabled and page 3 disables it.
                        // If totalPage is 0 or smaller than pageIndex, loading also stops.
                        if (pageIndex < list.totalPage) {
                            refreshRecyclerView.notifySwipeFinish();
                            refreshRecyclerView.notifyLoadMoreFinish(true);
                            refreshRecyclerView.setLoadEnable(true);
                        } else {
                            refreshRecyclerView.notifySwipeFinish();
                            refreshRecyclerView.notifyLoadMoreFinish(false);
                            refreshRecyclerView.setLoadEnable(false);
                        }
                    }
                    refreshUI();
                }
            });
        }

        // Retry the query after a delay on failure
        @Override
        public void ERROR(int status, String errorMessage) {
            mH.sendEmptyMessageDelayed(3, 2000);
        }

        @Override
        public void HTTPERROR(int status) {
            // An HTTP failure retries exactly as ERROR does, by sending what 3 after 2000 ms.
            mH.sendEmptyMessageDelayed(3, 2000);
        }
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates this view.
     * What 3 is the only message acted on, and it means "resend the current page".
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (3 == msg.what && !isDestroyed()) {
                dispatchQueryIfNeeded();
            }
        }
    };

    /**
     * Binds straight from the outer data list, so each change to data must be followed by
     * notifyDataSetChanged, which refreshUI does.
     */
    private class InnerNewsListAdapter extends RecyclerView.Adapter<InnerNewsViewHolder> {

        @Override
        public InnerNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(mContext,R.layout.information_layout,null);
            InnerNewsViewHolder innerNewsViewHolder = new InnerNewsViewHolder(v);
            innerNewsViewHolder.ivImage = (SmartImageView) v.findViewById(R.id.information_layout_rlay_cover_iv);
            innerNewsViewHolder.tvTitle = (TextView) v.findViewById(R.id.information_layout_rlay_title_tv);
            innerNewsViewHolder.tvSource = (TextView) v.findViewById(R.id.information_layout_rlay_type_tv);
            innerNewsViewHolder.tvTime = (TextView) v.findViewById(R.id.information_layout_rlay_time_tv);
            innerNewsViewHolder.ivMask = (ImageView) v.findViewById(R.id.information_layout_rlay_cover_iv_mask);
            innerNewsViewHolder.tvIntroduce = (TextView) v.findViewById(R.id.information_layout_rlay_introduce_tv);
            return innerNewsViewHolder;
        }

        @Override
        public void onBindViewHolder(InnerNewsViewHolder holder, int position) {
            holder.fillData(data.get(position));
        }


        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }
    }

    private class InnerNewsViewHolder extends RecyclerView.ViewHolder {
        SmartImageView ivImage;
        TextView tvTitle;
        TextView tvSource;
        TextView tvTime;
        ImageView ivMask;
        TextView tvIntroduce;

        public InnerNewsViewHolder(View v) {
            super(v);
        }

        /**
         * The click listener is set again on each bind, so a recycled row always opens the item it
         * currently shows.
         */
        public void fillData(final NewEnterpriseInfo.NewEnterpriseColumn item) {
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNewsDetailPage(item);
                }
            });
            // A bodyForms of "2" shows the mask overlay. gotoNewsDetailPage uses the same check to
            // choose the video route.
            if (!TextUtils.isEmpty(item.bodyForms) && item.bodyForms.equals("2")) {
                ivMask.setVisibility(View.VISIBLE);
            } else {
                ivMask.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(item.title)) {
                tvTitle.setText("空标题");
            } else {
                tvTitle.setText(item.title);
            }

            if (TextUtils.isEmpty(item.source)) {
                tvSource.setVisibility(View.GONE);
            } else {
                tvSource.setVisibility(View.VISIBLE);
                tvSource.setText("来源: " + item.source);
            }
            // The default cover is set first, so a recycled row never keeps the previous item's
            // image when picUrl is empty or while a new URL loads.
            ivImage.setImageBitmap(ZQUtils.getDefaultBookCover());
            if (TextUtils.isEmpty(item.publicTime)) {
                tvTime.setText("00:00:00");
            } else {
                // The publish-time string is parsed to a Date. Its epoch millis are then formatted
                // by Utils.getTimeByDuration.
                tvTime.setText(Utils.getTimeByDuration(Utils.getStringtoDate(item.publicTime).getTime()));
            }
            if(TextUtils.isEmpty(item.shortDesc)){
                tvIntroduce.setVisibility(View.GONE);
            }else {
                tvIntroduce.setVisibility(View.VISIBLE);
                tvIntroduce.setText(item.shortDesc);
            }
            if (!TextUtils.isEmpty(item.picUrl)) {
                ivImage.setVisibility(View.VISIBLE);
                // Rewrites "fileDown.do" to "downFile.do" in the URL before loading. Any other URL
                // is used unchanged.
                ivImage.setImageUrl(item.picUrl.replace("fileDown.do", "downFile.do"));

            }
        }


    }

    /**
     * Stores the item in ZQUtils before dispatching. A bodyForms of "2" sends event 60 with
     * item.video, and any other value sends event 42 with newsId as a string.
     */
    void gotoNewsDetailPage(NewEnterpriseInfo.NewEnterpriseColumn item) {
        ZQUtils.setClubEnterpriseColumnInfo(item);
        if ("2".equals(item.bodyForms)) {
            ZQBinder.dispatchPopEvent(mContext, 60, new ZQBinder.BinderData().setObject(item.video), 0);
        } else {
            ZQBinder.dispatchPopEvent(mContext, 42, new ZQBinder.BinderData().setString("" + item.newsId), 0);
        }
    }

    @Override
    public void destroy() throws DestroyFailedException {
        // Cancels pending retries, so no new request starts after destroy. A response that is
        // already in flight is still posted, but the isDestroyed check drops it before it reaches
        // the nulled refreshRecyclerView.
        mH.removeMessages(3);
        if (refreshRecyclerView != null) {
            refreshRecyclerView.removeAllViews();
            refreshRecyclerView = null;
        }
        if(data!=null){
            data.clear();
        }
        isDestroyed=true;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }
}
