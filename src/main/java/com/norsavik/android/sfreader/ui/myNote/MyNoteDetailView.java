/*
 * Shows the notes a user wrote on one book as a paged, pull-to-refresh list, under a header with
 * the book cover and a delete-all button. Pages are requested through QryBookNoteDetailListAction,
 * and the result callback posts to the mH handler. There the page is appended to the shared data
 * list and the view is redrawn; a failed request re-sends the same page two seconds later. Edits
 * go through ZQModifyUserNoteActivity and come back through handleEvent, which patches the
 * matching entry's remark. Deletions go to the server one entry at a time, and each success
 * reloads from page 1. The constructor starts no load; event 14 sent to handleEvent requests the
 * first page.
 */
package com.norsavik.android.sfreader.ui.myNote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.norsavik.android.sfreader.account.note.ZQModifyUserNoteActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.quavivex.android.sfreader.dao.BookDigestsDB;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.DelBookNoteDetailByDetailIdAction;
import com.brarovan.httpsdk.http.face.norsavik.QryBookNoteDetailListAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import logic.bean.MyBookMark;
import logic.bean.MyBookMarkResult;
import logic.bean.ZQBookNoteInfo;
import logic.util.AppConfig;

import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Second;

/**
 * The recycler view's refresh and load-more gestures call back into onSwipeRefresh and onLoadMore,
 * because this view registers itself with setRefreshListener.
 */
public class MyNoteDetailView extends FrameLayout implements RefreshRecyclerView.RefreshListener {
    /**
     * Number of entries requested per page, sent with every query.
     */
    public static final int PAGE_SIZE = 8;
    Context mContext;
    /**
     * Entries from every page fetched so far, in server order. The adapter reads this list
     * directly, so each change must be followed by notifyDataSetChanged, which refreshUI performs.
     */
    List<MyBookMark> data = new ArrayList<>();
    TextView mNoDataText;
    ZQBookNoteInfo noteInfo;
    RefreshRecyclerView refreshRecyclerView;
    /**
     * Number of the page last requested, counted from 1; 0 means nothing has been requested yet,
     * and onLoadMore raises it before each request.
     */
    int pageIndex;
    MyBookMarkListAdapter adapter;
    ImageView mBookCoverImg;
    ImageView deleteAllNotesBtn;
    DisplayImageOptions option;
    View mMyBookMarkListContent;
    View mMyBookMarkListProgress;
    /**
     * Turns creation times into relative phrases in Chinese; the constructor removes its finest
     * units.
     */
    PrettyTime prettyTime = new PrettyTime(Locale.CHINESE);

    public MyNoteDetailView(Context context, ZQBookNoteInfo bookNoteInfo) {
        super(context);
        mContext = context;
        noteInfo = bookNoteInfo;
        // The cover shows the default drawable while loading, on failure and for an empty URL, and
        // is not kept in the memory cache.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        option = builder.showImageOnLoading(R.drawable.focus_news_default)
                .showImageOnFail(R.drawable.focus_news_default)
                .showImageForEmptyUri(R.drawable.focus_news_default)
                .cacheInMemory(false)
                .build();

        // With the just-now, second and millisecond units removed, a note a few seconds old is
        // described in the smallest unit that remains.
        prettyTime.removeUnit(JustNow.class);
        prettyTime.removeUnit(Second.class);
        prettyTime.removeUnit(Millisecond.class);

        buildLayoutTree();
    }

    private void buildLayoutTree() {
        // -1 is MATCH_PARENT, so the inflated layout fills this view in both directions.
        addView(View.inflate(mContext, R.layout.my_book_mark_list_view, null), new LinearLayout.LayoutParams(-1, -1));
        View header = View.inflate(mContext, R.layout.my_book_mark_list_header, null);
        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.my_book_mark_list);
        mNoDataText = (TextView) findViewById(R.id.no_my_book_mark_tv);
        // These are looked up on the header itself because the header is not in this view's tree
        // until setHeaderView hands it to the recycler view.
        deleteAllNotesBtn = (ImageView) header.findViewById(R.id.deleteAllNotesBtn);
        mBookCoverImg = (ImageView) header.findViewById(R.id.bookCover);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.my_book_mark_list_empty, null, false);
        refreshRecyclerView.setViewHolder(emptyView);
        refreshRecyclerView.setRefreshListener(this);
        refreshRecyclerView.enableSwipeRefresh(true);
        refreshRecyclerView.setLoadEnable(true);
        refreshRecyclerView.setHeaderEnable(true);
        refreshRecyclerView.setHeaderView(header);

        ImageLoader.getInstance().displayImage(noteInfo.getLogoUrl(), mBookCoverImg, option);

        adapter = new MyBookMarkListAdapter();
        refreshRecyclerView.setAdapter(adapter);

        mMyBookMarkListContent = findViewById(R.id.my_book_mark_list_content);
        mMyBookMarkListProgress = findViewById(R.id.my_book_mark_list_progress);

        // The spinner stays up until the first successful page; refreshUI swaps it for the
        // content.
        mMyBookMarkListContent.setVisibility(View.GONE);
        mMyBookMarkListProgress.setVisibility(View.VISIBLE);

        deleteAllNotesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllNotes();
            }
        });
    }

    /**
     * Runs after every successful page. It hides the spinner, then shows the list if data holds
     * anything, or the no-data text if it does not.
     */
    private void refreshUI() {
        mMyBookMarkListContent.setVisibility(View.VISIBLE);
        mMyBookMarkListProgress.setVisibility(View.GONE);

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

    /**
     * Event 14 sets the toolbar title to the book name and requests the first page (pageIndex goes
     * from 0 to 1). Event 66 carries an activity result, read as an int request code, a long
     * result code and the Intent, in that order.
     */
    public void handleEvent(int what, ZQBinder.BinderData data) {
        switch (what) {
            case 14: {
                ZQUtils.buildToolBar((AppCompatActivity) mContext, noteInfo.getName());
                onLoadMore();
                break;
            }
            case 66: {
                int requestCode = data.getInt();
                long resultCode = data.getLong();
                Intent intent = (Intent) data.getObject();
                // 16 is the request code the edit button passes to startActivityForResult, and -1
                // is Activity.RESULT_OK, so only a successful edit started from this screen is
                // applied.
                if (requestCode == 16 && resultCode == -1L) {
                    updateBookMarkInfo(
                            intent.getStringExtra("EXTRA_NOTE_ID"),
                            intent.getStringExtra("EXTRA_NOTE_DETAIL_ID"),
                            intent.getStringExtra("EXTRA_BOOK_MARK_CONTENT"));
                }
                break;
            }
        }
    }

    /**
     * Results for another book are ignored. Otherwise the first entry whose detail id matches gets
     * the new remark in place, and the recycler view is asked to refresh. No match leaves data
     * unchanged.
     */
    private void updateBookMarkInfo(String noteId, String noteDetailId, String bmContent) {
        if (!noteInfo.getNoteId().equals(noteId)) return;
        if (data != null && !data.isEmpty()) {
            for (MyBookMark bm : data) {
                if (bm == null) continue;
                if (bm.getNoteDetailId().equals(noteDetailId)) {
                    bm.setRemark(bmContent);
                    refreshRecyclerView.onRefresh();
                    break;
                }

            }
        }
    }

    @Override
    public void onSwipeRefresh() {
        // Going back to 0 makes the next onLoadMore ask for page 1, and that result clears data.
        // Load-more is switched back on because reaching the last page switched it off.
        pageIndex = 0;
        refreshRecyclerView.setLoadEnable(true);
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // For example, after pages 1 and 2 have loaded, pageIndex goes from 2 to 3.
        ++pageIndex;
        dispatchQueryIfNeeded();
    }

    /**
     * Sends a query for the current pageIndex through ZQThreadDispatcher. Retries also call this
     * without changing pageIndex, so a retry asks for the same page again.
     */
    protected void dispatchQueryIfNeeded() {
        ZQThreadDispatcher.dispatch(new QryBookNoteDetailListAction(mContext,
                ActionConstant.phone_number, AppConfig.getEnterpriseId(),
                noteInfo.getNoteId(),
                pageIndex,
                PAGE_SIZE,
                actionListener));
    }


    /**
     * One listener instance serves every page query and every retry.
     */
    private final QryBookNoteDetailListActionListener actionListener = new QryBookNoteDetailListActionListener();

    protected class QryBookNoteDetailListActionListener extends ActionListenerStub {
        @Override
        public void OK(final Object obj) {
            // The result is handled on mH's thread, so data and the views change there and not on
            // the thread that delivered the result.
            mH.post(new Runnable() {
                public void run() {
                    MyBookMarkResult myBookNotesResult = (MyBookMarkResult) obj;
                    ArrayList<MyBookMark> bookNoteResultBookNoteInfos = myBookNotesResult.getBookMarkInfos();
                    // Page 1 is a fresh load, so the entries from earlier pages are dropped before
                    // this page is appended.
                    if (myBookNotesResult.getPage() == 1) data.clear();
                    // When more pages remain, load-more stays on. For example, page 2 of totalPage
                    // 3 keeps it on, while page 3 of 3 takes the else branch.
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
                        // After the last page, load-more stays off until onSwipeRefresh turns it
                        // back on.
                        refreshRecyclerView.setLoadEnable(false);
                    }
                    refreshUI();
                }
            });
        }

        @Override
        public void ERROR(final int status, final String errorMsg) {
            // Every failure schedules message 3 after 2000 ms, which re-sends the current page;
            // the status and message are not used.
            mH.sendEmptyMessageDelayed(3, 2000);
        }

        @Override
        public void HTTPERROR(int code) {
            mH.sendEmptyMessageDelayed(3, 2000);
        }
    }

    /**
     * The handler is created when the view is constructed, so it runs messages and posted
     * runnables on that thread's looper.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // message 3: retry the query after a failed request
            if (3 == msg.what) {
                dispatchQueryIfNeeded();
            }
        }
    };

    /**
     * Holds whichever confirm dialog was built last; the button listeners dismiss it through this
     * field.
     */
    Dialog mConfirmDeleteDialog;

    /**
     * Deletes only the entries already loaded into data, sending one request per entry. Each
     * success fetches the list again from page 1.
     */
    private void deleteAllNotes() {
        mConfirmDeleteDialog = CommonUtil.createSpecialConfirmDialog2((Activity) mContext,
                "确定要删除<<" + noteInfo.getName() + ">>的所有笔记?", new CommonUtil.ConfirmListener() {
                    public void onClick(View v) {
                        mConfirmDeleteDialog.dismiss();
                        // This loop runs inside a click handler, so the reloads that successful
                        // deletes post to mH cannot run until it finishes and cannot change data
                        // while it is being iterated.
                        for (MyBookMark bookMark : data) {
                            handleDeleteUserNote(bookMark.getNoteDetailId());
                        }
                    }
                }, new CommonUtil.CancelListener() {
                    public void onClick(View v) {
                        mConfirmDeleteDialog.dismiss();
                    }
                }, R.string.sure, R.string.cancel);
        mConfirmDeleteDialog.show();
    }

    /**
     * Asks for confirmation before deleting the single entry with this detail id.
     */
    private void deleteBookMark(final String bookMarkId) {
        mConfirmDeleteDialog = CommonUtil.createSpecialConfirmDialog2((Activity) mContext,
                "确定要删除该条笔记?", new CommonUtil.ConfirmListener() {
                    public void onClick(View v) {
                        mConfirmDeleteDialog.dismiss();
                        handleDeleteUserNote(bookMarkId);
                    }
                }, new CommonUtil.CancelListener() {
                    public void onClick(View v) {
                        mConfirmDeleteDialog.dismiss();
                    }
                }, R.string.sure, R.string.cancel);
        mConfirmDeleteDialog.show();
    }

    /**
     * Deletes one entry on the server. Only the OK callback removes the local digest stored under
     * the same note id and detail id and then fetches the list again from page 1.
     */
    protected void handleDeleteUserNote(final String noteDetailId) {
        // The context is captured in a final local so the callback below can use it.
        final Context context = mContext;
        ZQThreadDispatcher.dispatch(new DelBookNoteDetailByDetailIdAction(context,
                noteInfo.getNoteId(),
                noteDetailId,
                new ActionListenerStub() {
                    @Override
                    public void OK(Object obj) {
                        //这里删除本地的笔记
                        BookDigestsDB bookDigestsDB = BookDigestsDB.getInstance(context);
                        // The local copy is removed on the thread that delivers the callback,
                        // before the refresh is posted.
                        bookDigestsDB.deleteBookDigestWithNoteId(noteInfo.getNoteId(), noteDetailId);

                        mH.post(new Runnable() {
                            public void run() {
                                // onSwipeRefresh resets to page 1 and turns load-more back on, so
                                // the reloaded list no longer includes the deleted entry.
                                onSwipeRefresh();
                            }
                        });
                    }
                }));
    }


    /**
     * Binds rows straight from data; the item count is 0 when data is null.
     */
    private class MyBookMarkListAdapter extends RecyclerView.Adapter<MyBookMarkListViewHolder> {

        @Override
        public MyBookMarkListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.my_book_mark_list_item, parent, false);
            return new MyBookMarkListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyBookMarkListViewHolder holder, int position) {
            MyBookMark bookMark = data.get(position);
            holder.fillData(bookMark);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }
    }


    private class MyBookMarkListViewHolder extends RecyclerView.ViewHolder {

        ImageView bookMarkShareBtn, bookMarkEditBtn, bookMarkDeleteBtn;
        TextView publishTime, contentIntro, bookMarkTv;

        public MyBookMarkListViewHolder(View itemView) {
            super(itemView);
            bookMarkShareBtn = (ImageView) itemView.findViewById(R.id.bookMarkShareBtn);
            bookMarkEditBtn = (ImageView) itemView.findViewById(R.id.bookMarkEditBtn);
            bookMarkDeleteBtn = (ImageView) itemView.findViewById(R.id.bookMarkDeleteBtn);
            publishTime = (TextView) itemView.findViewById(R.id.publishTime);
            contentIntro = (TextView) itemView.findViewById(R.id.contentIntro);
            bookMarkTv = (TextView) itemView.findViewById(R.id.bookMarkTv);
        }

        public void fillData(MyBookMark bookMark) {
            // The creation time is treated as epoch milliseconds.
            publishTime.setText(prettyTime.format(new Date(bookMark.getCreateTime())));
            contentIntro.setText(bookMark.getNoteName());
            bookMarkTv.setText(bookMark.getRemark());

            // The tag carries the bound entry, so the shared click listener knows which row was
            // tapped; rebinding a recycled holder replaces it.
            bookMarkShareBtn.setTag(bookMark);
            bookMarkEditBtn.setTag(bookMark);
            bookMarkDeleteBtn.setTag(bookMark);

            bookMarkShareBtn.setOnClickListener(onClickListener);
            bookMarkEditBtn.setOnClickListener(onClickListener);
            bookMarkDeleteBtn.setOnClickListener(onClickListener);
        }

        /**
         * One listener per holder, which picks the action by the id of the view that was clicked.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.bookMarkShareBtn:
                        break;
                    case R.id.bookMarkEditBtn:
                        if (v.getTag() instanceof MyBookMark) {
                            MyBookMark bookMark = (MyBookMark) v.getTag();
                            Intent intent = new Intent(mContext,
                                    ZQModifyUserNoteActivity.class);
                            // The editor receives the note id, the detail id and the current text,
                            // and request code 16 links its result to event 66 in handleEvent.
                            intent.putExtra("zq_note_id", noteInfo.getNoteId());
                            intent.putExtra("zq_note_info_id", bookMark.getNoteDetailId());
                            intent.putExtra("zq_note_info_text", bookMark.getRemark());
                            ((Activity) mContext).startActivityForResult(intent, 16);
                        }
                        break;
                    case R.id.bookMarkDeleteBtn:
                        if (v.getTag() instanceof MyBookMark) {
                            MyBookMark bookMark = (MyBookMark) v.getTag();
                            // Only the detail id is passed on, and the user must confirm before
                            // the delete is sent.
                            deleteBookMark(bookMark.getNoteDetailId());
                        }
                        break;
                }
            }
        };
    }
}
