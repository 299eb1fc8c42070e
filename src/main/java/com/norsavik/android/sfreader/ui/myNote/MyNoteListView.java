/*
 * Lists the books the user has written notes on as a paged, pull-to-refresh list; tapping a row
 * opens MyNoteDetailActivity for that book. Nothing loads until handleEvent receives event 14,
 * which sets the toolbar title and requests page 1 through QryBookNoteListAction. Results are
 * posted to the mH handler, which appends them to data and redraws; a failure makes the handler
 * re-send the same page two seconds later. If a retry comes due while the view is detached from
 * its window, it is held in retryPending and sent again when the view is attached.
 */
package com.norsavik.android.sfreader.ui.myNote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.activity.MyNoteDetailActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryBookNoteListAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logic.bean.MyBookNoteResult;
import logic.bean.ZQBookNoteInfo;
import logic.util.AppConfig;

/**
 * The recycler view calls back into onSwipeRefresh and onLoadMore because this view registers
 * itself as their listener.
 */
public class MyNoteListView extends FrameLayout implements RefreshRecyclerView.RefreshListener {
    public static final int PAGE_SIZE = 8;
    Context mContext;
    /**
     * The list is final, so the adapter and the callbacks always share one instance, which is
     * cleared and refilled in place.
     */
    final List<ZQBookNoteInfo> data = new ArrayList<>();
    private RefreshRecyclerView refreshRecyclerView;
    View mMyNoteListProgress;
    View mMyNoteListContent;
    /**
     * Number of the page last requested, counted from 1; 0 before any request.
     */
    int pageIndex;
    MyNoteListAdapter adapter;
    TextView mNoDataText;
    DisplayImageOptions option;

    public MyNoteListView(Context context) {
        super(context);
        mContext = context;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Covers use the default drawable while loading, on failure and for an empty URL, and are
        // cached on disk but not in memory.
        option = builder.showImageOnLoading(R.drawable.zq_book_cover_default)
                .showImageOnFail(R.drawable.zq_book_cover_default)
                .showImageForEmptyUri(R.drawable.zq_book_cover_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        buildLayoutTree();
    }

    private void buildLayoutTree() {
        addView(View.inflate(mContext, R.layout.my_note_list_view, null), new LinearLayout.LayoutParams(-1, -1));
        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.my_note_list);
        mNoDataText = (TextView) findViewById(R.id.no_my_note_tv);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.my_note_list_empty, null, false);
        refreshRecyclerView.setViewHolder(emptyView);
        refreshRecyclerView.setRefreshListener(this);
        refreshRecyclerView.enableSwipeRefresh(true);
        refreshRecyclerView.setLoadEnable(true);

        adapter = new MyNoteListAdapter();
        refreshRecyclerView.setAdapter(adapter);

        mMyNoteListContent = findViewById(R.id.my_note_list_content);
        mMyNoteListProgress = findViewById(R.id.my_note_list_progress);

        // The spinner stays up until the first successful page reaches refreshUI.
        mMyNoteListContent.setVisibility(View.GONE);
        mMyNoteListProgress.setVisibility(View.VISIBLE);
    }

    public void handleEvent(int what, ZQBinder.BinderData data) {
        switch (what) {
            case 14: {
                ZQUtils.buildToolBar((AppCompatActivity) mContext, mContext.getString(R.string.my_note_list_title));
                onLoadMore();
                break;
            }
        }
    }

    /**
     * Hides the spinner, then shows either the list or the no-data text, depending on whether data
     * is empty.
     */
    private void refreshUI() {
        mMyNoteListContent.setVisibility(View.VISIBLE);
        mMyNoteListProgress.setVisibility(View.GONE);

        if (data != null && !data.isEmpty()) {
            mNoDataText.setVisibility(View.GONE);
            refreshRecyclerView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            mNoDataText.setVisibility(View.VISIBLE);
            refreshRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSwipeRefresh() {
        // Resetting to 0 makes the next request ask for page 1, whose result clears data before
        // appending.
        pageIndex = 0;
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // For example, after page 1 has loaded, pageIndex goes from 1 to 2.
        ++pageIndex;
        dispatchQueryIfNeeded();
    }

    /**
     * Retries call this without changing pageIndex, so they ask for the same page again.
     */
    protected void dispatchQueryIfNeeded() {
        ZQThreadDispatcher.dispatch(new QryBookNoteListAction(mContext,
                ActionConstant.phone_number, AppConfig.getEnterpriseId(),
                pageIndex,
                PAGE_SIZE,
                actionListener));
    }

    protected class GetMyNoteListActionListener extends ActionListenerStub {
        @Override
        public void OK(final Object obj) {
            // The result is applied on mH's thread, so data and the views are changed there.
            mH.post(new Runnable() {
                public void run() {
                    MyBookNoteResult myBookNotesResult = (MyBookNoteResult) obj;
                    ArrayList<ZQBookNoteInfo> bookNoteResultBookNoteInfos = myBookNotesResult.getBookNoteInfos();
                    // A page-1 result starts over, so entries from earlier pages are removed
                    // first.
                    if (myBookNotesResult.getPage() == 1) data.clear();
                    // For example, page 1 of totalPage 2 keeps load-more on, while page 2 of 2
                    // switches it off.
                    if (myBookNotesResult.getPage() < myBookNotesResult.getTotalPage()) {
                        if (bookNoteResultBookNoteInfos != null) {
                            data.addAll(bookNoteResultBookNoteInfos);
                        }
                        refreshRecyclerView.notifySwipeFinish();
                        refreshRecyclerView.notifyLoadMoreFinish(true);
                    } else {
                        if (bookNoteResultBookNoteInfos != null) {
                            data.addAll(bookNoteResultBookNoteInfos);
                        }
                        refreshRecyclerView.notifySwipeFinish();
                        refreshRecyclerView.notifyLoadMoreFinish(false);
                        refreshRecyclerView.setLoadEnable(false);
                    }
                    refreshUI();
                }
            });
        }

        @Override
        public void ERROR(final int status, final String errorMsg) {
            // Every failure schedules message 3 after 2000 ms; the status and message are not
            // used.
            mH.sendEmptyMessageDelayed(3, 2000);
        }

        @Override
        public void HTTPERROR(int code) {
            mH.sendEmptyMessageDelayed(3, 2000);
        }
    }

    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // message 3: retry the query after a failed request
            if (3 == msg.what) {
                // The window token is non-null only while the view is attached. When it is null,
                // the retry is only flagged here and sent once the view is attached again.
                if (getWindowToken() != null) {
                    dispatchQueryIfNeeded();
                } else {
                    retryPending = true;
                }
            }
        }
    };

    /**
     * Set when a retry could not be sent because the view was detached; cleared when the retry is
     * sent on reattach.
     */
    private boolean retryPending;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A retry still queued when the view leaves its window is removed so it cannot fire while
        // detached; the flag keeps it from being lost.
        if (mH.hasMessages(3)) {
            mH.removeMessages(3);
            retryPending = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (retryPending) {
            retryPending = false;
            // The deferred retry is sent at once, without the 2-second delay.
            mH.sendEmptyMessage(3);
        }
    }

    /**
     * One listener instance serves every page query and every retry.
     */
    private final GetMyNoteListActionListener actionListener = new GetMyNoteListActionListener();

    private class MyNoteListAdapter extends RecyclerView.Adapter<MyNoteListViewHolder> {

        @Override
        public MyNoteListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.my_note_list_item, parent, false);
            return new MyNoteListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyNoteListViewHolder holder, int position) {
            ZQBookNoteInfo bookNoteInfo = data.get(position);
            holder.fillData(bookNoteInfo);
            // The tag carries the bound book, so the shared click listener knows which row was
            // tapped.
            holder.itemView.setTag(bookNoteInfo);
            holder.itemView.setOnClickListener(onClickListener);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof ZQBookNoteInfo) {
                    ZQBookNoteInfo bookNoteInfo = (ZQBookNoteInfo) tag;
                    MyNoteDetailActivity.openMyNoteDetailActivity(mContext, bookNoteInfo);
                }
            }
        };
    }

    private class MyNoteListViewHolder extends RecyclerView.ViewHolder {

        ImageView contentCover;
        TextView contentName, authorName, time, noteCount;

        public MyNoteListViewHolder(View itemView) {
            super(itemView);
            contentCover = (ImageView) itemView.findViewById(R.id.contentCover);
            contentName = (TextView) itemView.findViewById(R.id.contentName);
            authorName = (TextView) itemView.findViewById(R.id.authorName);
            time = (TextView) itemView.findViewById(R.id.time);
            noteCount = (TextView) itemView.findViewById(R.id.noteCount);
        }

        public void fillData(ZQBookNoteInfo bookNoteInfo) {
            ImageLoader.getInstance().displayImage(bookNoteInfo.getLogoUrl(), contentCover, option);
            contentName.setText(bookNoteInfo.getName());
            authorName.setText(bookNoteInfo.getAuthor());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // getCreateTime must be a decimal string of epoch milliseconds; Long.parseLong throws
            // NumberFormatException on anything else.
            time.setText(format.format(new Date(Long.parseLong(bookNoteInfo.getCreateTime()))));
            noteCount.setText(bookNoteInfo.getNoteDetailCount());
        }
    }
}
