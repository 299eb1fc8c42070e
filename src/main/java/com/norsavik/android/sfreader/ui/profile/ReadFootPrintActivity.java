/*
 * Shows the reading history of the account held in ActionConstant as two sections, recent and
 * earlier, loaded page by page from the server with swipe-to-refresh and scroll-triggered
 * load-more. onRefresh resets to page 1 and loadMore moves to the next page. Both go through
 * dispatchQueryIfNeeded, which runs a footprint query on ZQThreadDispatcher and posts each outcome
 * back through the handler mH. transformData splits each page's records by createTime into two
 * lists that grow page by page, hands the two column objects to ReadFootPrintAdapter, and lets
 * notifyLoadMoreFinish decide from mTotalPage whether more pages may be requested. Tapping a row's
 * read button calls openBook, which sends audio books to the player and other types to the reader.
 */
package com.norsavik.android.sfreader.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;
import com.norsavik.android.sfreader.play.AudioBookDownLoadService;
import com.norsavik.android.sfreader.play.ui.PlayerActivity;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.quavivex.android.sfreader.ui.BaseReaderActivity;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryAudioBookDetailByColumnIdAction;
import com.brarovan.httpsdk.http.face.norsavik.QryReadFootPrintListAction;
import com.brarovan.httpsdk.util.NetUtil;
import com.brarovan.httpsdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import logic.bean.ReadBook;
import logic.bean.ReadBookColumnInfo;
import logic.bean.ReadBookResult;
import logic.hzdracom.reader.bean.AudioBookDetail;
import logic.util.NetWorkUtil;
import logic.util.Utils;

/**
 * Function:我的足迹
 */
public class ReadFootPrintActivity extends ToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, OnOpenBookListener {

    /**
     * Identifiers given to the ReadBookColumnInfo constructor for the two sections; the adapter
     * tells the sections apart by position, not by these values.
     */
    private static final int RECENT_MONTH_READ_ID = 0;
    private static final int MORE_EARLY_READ_ID = 1;
    /**
     * Day count passed to TimeUtil.isEarly to decide which section a record joins.
     */
    private static final int INTERVAL_DAYS = 30;

    /**
     * Sent as the type argument of the footprint query for every page.
     */
    private static final int BOOK_MARK_TYPE = 1;//书签类型，
    /**
     * Page size, meaning records requested per query; the page index itself lives in mPageNum.
     */
    private static final int PAGE_NUM = 10;
    /**
     * Adapter position of the footer, recorded by getLastPosition when load-more fires and later
     * passed to notifyItemRemoved.
     */
    private int loadMorePosition;

    private Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ReadFootPrintAdapter mReadFootPrintAdapter;

    /**
     * After page 1 has loaded, holds the two column objects in fixed order, recent first; the
     * adapter lays out position 0 as the recent section.
     */
    private List<ReadBookColumnInfo> mColumnList;
    private ReadBookColumnInfo mRecentMonthInfo;//近一个月前阅读
    /**
     * This list and mMoreEarlyList collect records across all loaded pages and are cleared only by
     * onRefresh, so each later page appends to what is shown.
     */
    private List<ReadBook> mRecentMonthList;
    private ReadBookColumnInfo mMoreEarlyInfo;//更早阅读
    private List<ReadBook> mMoreEarlyList;

    /**
     * One-based index of the page last requested; loadMore raises it before the query and
     * pageFailed lowers it after a failure.
     */
    private int mPageNum = 1;
    /**
     * Total page count from the server's last reply, compared with mPageNum to keep or stop
     * load-more.
     */
    private int mTotalPage = 1;

    /**
     * Gates the scroll listener. It is cleared as soon as a load-more starts, so further scroll
     * events send no second request, and is set again only through notifyLoadMoreFinish or
     * pageFailed.
     */
    private boolean isLoadEnable = false;
    //处理线程
    private Handler mH = new Handler();

    public void setLoadEnable(boolean loadEnable) {
        isLoadEnable = loadEnable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_foot_print);

        // initData must run before initView because initView installs the adapter that initData
        // creates; startSwipe then starts the first load.
        initData();
        initView();
        startSwipe();
    }

    private void initData() {
        mContext = this;
        //mColumnList  近一个月前阅读，更早阅读
        mColumnList = new ArrayList<>(2);
        mRecentMonthList = new ArrayList<>();
        mMoreEarlyList = new ArrayList<>();

        // The activity is the open-book listener for both sections, so taps in either section end
        // in openBook.
        mReadFootPrintAdapter = new ReadFootPrintAdapter(this);
        mReadFootPrintAdapter.setRecentReadListener(this);
        mReadFootPrintAdapter.setMoreEarlyListener(this);
    }

    private void initView() {
        initToolBar(R.string.zq_account_read_footprint);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mReadFootPrintAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //向下滑动到最后一条时加载更多
                if (isLoadEnable && dy > 0 && (getLastPosition()) + 1 == mReadFootPrintAdapter.getItemCount()) {
                    // With two columns and the footer, itemCount is 3, so this fires once position
                    // 2 is the last visible item while scrolling down.
                    loadMore();
                }
            }

        });
    }

    /**
     * Returns the last visible adapter position and also stores it in loadMorePosition; the
     * non-linear branch falls back to the last item index.
     */
    private int getLastPosition() {
        RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
        int position;
        if (mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
            position = linearLayoutManager.findLastVisibleItemPosition();
        } else {
            position = mLayoutManager.getItemCount() - 1;
        }
        loadMorePosition = position;
        return loadMorePosition;
    }

    private void startSwipe() {
        // Posting defers showing the spinner and the first query until the queued runnable runs,
        // after onCreate has returned.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    /**
     * Requests page mPageNum only when a network is available and ActionConstant holds a non-empty
     * phone number and a positive user id; otherwise nothing is sent and no callback runs. Each
     * callback posts its work to mH, so views and fields are changed on the UI thread.
     */
    private void dispatchQueryIfNeeded() {
        final Context context = mContext;
        if (!NetWorkUtil.isNetAvailable(context)) {
            return;
        }
        String phone_number = ActionConstant.phone_number;
        if (Util.isNotEmpty(phone_number) && ActionConstant.user_id > 0) {
            QryReadFootPrintListAction qryMyBookMark = new QryReadFootPrintListAction(context,
                    phone_number, 0L, mPageNum, PAGE_NUM, BOOK_MARK_TYPE, new ActionListenerStub() {
                @Override
                public void OK(Object o) {
                    final ReadBookResult readBookResult = (ReadBookResult) o;
                    // A null result only stops the spinner; the page number and the scroll gate
                    // keep their values.
                    if (readBookResult != null) {
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                //目前总页数
                                mTotalPage = readBookResult.getTotalPage();
                                transformData(readBookResult);
                            }
                        });
                    } else {
                        mH.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                }

                @Override
                public void ERROR(int i, String s) {
                    // Both failure kinds stop the spinner and roll back a load-more page through
                    // pageFailed.
                    mH.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            pageFailed();
                        }
                    });
                }

                @Override
                public void HTTPERROR(int i) {
                    mH.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            pageFailed();
                        }
                    });
                }
            });
            ZQThreadDispatcher.dispatch(qryMyBookMark);
        }
    }

    /**
     * A null or empty page ends loading and disables load-more without touching the lists.
     * Otherwise page 1 rebuilds mColumnList, each non-null record is appended to one of the two
     * lists, and the adapter receives the column list.
     */
    private void transformData(ReadBookResult readBookResult) {
        if (readBookResult.getReadBookInfos() == null
                || readBookResult.getReadBookInfos().size() == 0
                || readBookResult.getReadBookInfos().isEmpty()) {
            mSwipeRefreshLayout.setRefreshing(false);
            notifyLoadMoreFinish(false);
            return;
        }
        //第一页数据
        if (mPageNum == 1) {
            //清空原有数据(非第一页数据，不用清空，否则，显示数据只有当前页面数据)
            mColumnList.clear();
            //近一个月前阅读
            mColumnList.add(mRecentMonthInfo);
            //更早阅读
            mColumnList.add(mMoreEarlyInfo);
        }
        //获取当前页阅读记录信息
        List<ReadBook> readBookInfoList = readBookResult.getReadBookInfos();
        int size = readBookInfoList.size();
        for (int i = 0; i < size; i++) {
            ReadBook readBook = readBookInfoList.get(i);
            if (readBook == null) {
                continue;
            }
            //近30天内的阅读记录
            if (TimeUtil.isEarly(INTERVAL_DAYS, readBook.createTime)) {
                mRecentMonthList.add(readBook);
            } else {
                mMoreEarlyList.add(readBook);
            }
        }

        // Set again after every page so both column objects point at the lists as they now stand.
        mRecentMonthInfo.setReadBookInfos(mRecentMonthList);
        mMoreEarlyInfo.setReadBookInfos(mMoreEarlyList);

        mReadFootPrintAdapter.setColumns(mColumnList);
        mSwipeRefreshLayout.setRefreshing(false);

        // Example: with mTotalPage 3, pages 1 and 2 keep load-more on and page 3 turns it off.
        if (mPageNum < mTotalPage) {
            notifyLoadMoreFinish(true);
        } else {
            notifyLoadMoreFinish(false);
        }
    }

    /**
     * Sets the scroll gate and redraws. When disabling after a later page, the footer stays for
     * one second and is then removed at loadMorePosition; on page 1 the adapter's footer flag is
     * cleared at once with no delay.
     */
    private void notifyLoadMoreFinish(boolean enable) {
        setLoadEnable(enable);
        mReadFootPrintAdapter.notifyDataSetChanged();
        if (!enable) {
            //异步隐藏加载更多
            if (mPageNum != 1) {
                mH.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mReadFootPrintAdapter.setLoadEnable(false);
                        mReadFootPrintAdapter.notifyItemRemoved(loadMorePosition);
                    }
                }, 1000L);
            } else {
                //第一页直接隐藏加载更多
                mReadFootPrintAdapter.setLoadEnable(false);
            }
        }
    }

    /**
     * 刷新第一页数据
     */
    @Override
    public void onRefresh() {
        // Resets to page 1 and empties both columns and both lists, so the reply to this query
        // replaces everything shown. The column objects are created on the first refresh, which
        // startSwipe triggers from onCreate.
        mPageNum = 1;
        if (mRecentMonthInfo == null) {
            mRecentMonthInfo = new ReadBookColumnInfo(RECENT_MONTH_READ_ID);
        } else {
            mRecentMonthInfo.getReadBookInfos().clear();
        }

        if (mMoreEarlyInfo == null) {
            mMoreEarlyInfo = new ReadBookColumnInfo(MORE_EARLY_READ_ID);
        } else {
            mMoreEarlyInfo.getReadBookInfos().clear();
        }

        mRecentMonthList.clear();
        mMoreEarlyList.clear();
        //刷新时，带上加载更多显示
        mReadFootPrintAdapter.setLoadEnable(true);
        dispatchQueryIfNeeded();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Closes the scroll gate before the request so only one load-more is in flight;
        // transformData or pageFailed opens it again.
        setLoadEnable(false);
        mPageNum++;
        mReadFootPrintAdapter.setLoadEnable(true);
        dispatchQueryIfNeeded();
    }

    /**
     * A failed later page is asked for again on the next load-more.
     */
    private void pageFailed() {
        // Example: if page 3 fails, mPageNum goes back to 2 and the next scroll to the footer asks
        // for page 3 again; a failed page 1 leaves the gate closed.
        if (mPageNum > 1) {
            mPageNum--;
            setLoadEnable(true);
        }
    }

    /**
     * Called by both section adapters when a row's read button is tapped.
     */
    @Override
    public void openBook(ReadBook mReadBook) {
        Context context = mContext;
        // Every non-audio open first requires a network and shows a toast if there is none.
        if (2 != mReadBook.bookType2 && !checkWhetherThisBookIsAvailable()) {
            return;
        }
        if (2 == mReadBook.bookType2) {
            readAudioBook(mReadBook);
        } else {

            // ZQBookInfo carries only the book id and name into openReader.
            ZQBookInfo readBookBean = new ZQBookInfo();
            readBookBean.bookId = mReadBook.bookId;
            readBookBean.name = mReadBook.name;
            // bookType2 values 1, 3 and 4 open the reader with the string arguments "1", "3" and
            // "6". Any other value opens it with "10" only when getContentType is empty or "0";
            // otherwise nothing happens.
            if (1 == mReadBook.bookType2) {
                BaseReaderActivity.openReader(context, mReadBook.bookId, mReadBook.name,
                        "1", "", true, readBookBean);
            } else if (3 == mReadBook.bookType2) {
                BaseReaderActivity.openReader(context, mReadBook.bookId, mReadBook.name,
                        "3", "", true, readBookBean);
            } else if (4 == mReadBook.bookType2) {
                BaseReaderActivity.openReader(context, mReadBook.bookId, mReadBook.name,
                        "6", "", true, readBookBean);
            } else if (TextUtils.isEmpty(mReadBook.getContentType()) || String.valueOf(mReadBook.getContentType()).equals("0")) {
                BaseReaderActivity.openReader(context, mReadBook.bookId, mReadBook.name,
                        "10", "", true, readBookBean);
            }
        }
    }

    /**
     * read the local audio book ,note: the file have been downloaded before
     *
     * @param readBook 本地信息的封装对象
     */
    private void readLocalAudioBook(ReadBook readBook) {
        // Builds the player detail only from fields of the local record, since no server reply is
        // available offline, then starts PlayerActivity for this book id.
        AudioBookDetail mAudioBookinfo = new AudioBookDetail();
        mAudioBookinfo.status = 4;
        mAudioBookinfo.cover = readBook.getLogoUrl();
        mAudioBookinfo.bookName = readBook.name;
        mAudioBookinfo.authorName = readBook.author;
        PlayerActivity.start(mContext, readBook.bookId, mAudioBookinfo, 0);
    }

    /**
     * 读书架 有声书，
     * With network, query the details from the server and play
     * Without network, if you have downloaded some files, go on with playing
     * Else just show a toast
     *
     * @param mReadBook 本地信息的封装对象
     */
    private void readAudioBook(ReadBook mReadBook) {
        Context context = mContext;
        if (!NetUtil.isNetworkConnected(context)) {
            if (!AudioBookDownLoadService.isDownloadFiles(context, mReadBook.bookId)) {
                Utils.showToast(context, "没有下载的本地文件");
            } else {
                readLocalAudioBook(mReadBook);
            }
        } else {
            //从服务器获取有声书籍详情的相关信息
            QryAudioBookDetailByColumnIdAction detailByColumnIdAction = new QryAudioBookDetailByColumnIdAction(context,
                    mReadBook.bookId, new AudioInfoActionListener(mReadBook.bookId));
            ZQThreadDispatcher.dispatch(detailByColumnIdAction);
        }
    }

    /**
     * Shows a toast and returns false when NetWorkUtil reports no network.
     */
    private boolean checkWhetherThisBookIsAvailable() {
        if (!NetWorkUtil.isNetAvailable(mContext)) {
            Utils.showToast(mContext, "网络未连接，请检查网络设置！");
            return false;
        }
        return true;
    }

    /**
     * Turns the audio detail reply into a PlayerActivity launch, or into a toast on either kind of
     * error, each posted through mH onto the UI thread.
     */
    private class AudioInfoActionListener implements ActionListener {
        private String bookId;

        public AudioInfoActionListener(String id) {
            this.bookId = id;
        }

        @Override
        public void OK(Object o) {
            final AudioBookDetail audioBookinfo = (AudioBookDetail) o;
            mH.post(new Runnable() {
                @Override
                public void run() {
                    PlayerActivity.start(mContext, bookId, audioBookinfo, 0);
                }
            });

        }

        @Override
        public void ERROR(int i, String s) {
            mH.post(new Runnable() {
                @Override
                public void run() {
                    Utils.showToast(mContext, "获取有声书籍的详细信息出错");
                }
            });
        }

        @Override
        public void HTTPERROR(int i) {
            mH.post(new Runnable() {
                @Override
                public void run() {
                    Utils.showToast(mContext, "获取有声书籍的详细信息出错");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Drops runnables still queued on mH, including the delayed footer removal, so they do not
        // run against the views of a destroyed activity.
        if (mH != null) {
            mH.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
