/*
 * A screen that lists books for one classify entry, loaded ten per page and appended as the user
 * scrolls. handleEvent with event 14 reads the ZQClassifyInfo from the launching Intent, sets the
 * toolbar title and starts the first swipe. onSwipeRefresh resets paging and onLoadMore advances
 * it; both call dispatchQueryIfNeeded, whose listener posts results onto mH, so the book list and
 * page counters change on the thread that created the view. mH also repeats message 0 every five
 * seconds to show or hide the go-top button until event 2 removes it. handleInitData must run
 * before any query, because the query reads mClassifyInfo.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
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
import com.norsavik.android.sfreader.widget.StarRankView;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQClassifyInfo;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryBookListBySecondColumnsIdAction;

import java.util.ArrayList;

import logic.action.AddViewPointAction;
import logic.bean.SearchBookResultColumninfos;
import logic.util.NetWorkUtil;

public class BookstoreClassifyInfoContentView extends FrameLayout implements RefreshRecyclerView.RefreshListener {

    Context mContext;
    ZQClassifyInfo mClassifyInfo;
    RefreshRecyclerView mRefreshRecylerView;
    BookstoreClassifyInfoRecyclerViewDataAdapter mClassifyInfoRecyclerViewDataAdapter;
    /**
     * Paging starts at page 1 of 1. The header selector is passed unchanged as the first argument
     * of every query.
     */
    int mCurrentClassifyInfoPage = 1, mTotalClassifyInfoPages = 1, mCurrentClassifyHeaderSelector = -1;
    ArrayList<ZQBookInfo> mClassifyInfoListBooks = new ArrayList<>();

    /**
     * Message 0 re-sends itself after 5000 ms, so after buildLayoutTree starts it the check keeps
     * repeating until handleUninitData removes pending 0 messages.
     */
    protected Handler mH = new Handler() {

        public void handleMessage(android.os.Message msg) {

            if (msg.what == 0) {
                // The button shows once the last visible position is 5 or more: position 7 shows
                // it and position 3 hides it.
                if (5 <= mRefreshRecylerView.getLastPosition()) {
                    findViewById(R.id.zqListViewGoTop).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.zqListViewGoTop).setVisibility(View.GONE);
                }
                sendEmptyMessageDelayed(0, 5000);
            }
        }

    };

    public static BookstoreClassifyInfoContentView newBookstoreClassifyInfoContentView(Context context) {
        return new BookstoreClassifyInfoContentView(context);
    }

    //创建视图树
    private void buildLayoutTree(Context context) {
        View view = View.inflate(context, R.layout.zq_city_classify_info, null);
        // The inflated layout fills this frame, and the later findViewById calls search inside it.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        findViewById(R.id.zqListViewGoTop).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mRefreshRecylerView.smoothScrollToPosition(0);
            }
        });

        mClassifyInfoRecyclerViewDataAdapter = new BookstoreClassifyInfoRecyclerViewDataAdapter();
        mRefreshRecylerView = (RefreshRecyclerView) view.findViewById(R.id.bookStoreClassifyInfoRecyclerView);
        mRefreshRecylerView.setRefreshListener(this);
        // The user cannot pull to refresh. The first load comes from handleInitData calling
        // startSwipeAfterViewCreate.
        mRefreshRecylerView.enableSwipeRefresh(false);
        mRefreshRecylerView.setAdapter(mClassifyInfoRecyclerViewDataAdapter);
        // Starts the five-second go-top poll. Only event 2, through handleUninitData, stops it.
        mH.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public void onSwipeRefresh() {

        // Clearing the list and both counters before the query makes the page-1 result replace the
        // old rows instead of being appended after them.
        mClassifyInfoListBooks.clear();
        mTotalClassifyInfoPages = 1;
        mCurrentClassifyInfoPage = 1;
        dispatchQueryIfNeeded();
    }

    @Override
    public void onLoadMore() {

        Context context = mContext;
        // The next page is fetched only when more pages remain and the network is up. With total 3
        // and current 3 the else branch reports that no more pages remain.
        if (mTotalClassifyInfoPages > mCurrentClassifyInfoPage && NetWorkUtil.isNetAvailable(context)) {
            // The page is incremented before the query. ToastUserOfNetworkError rolls it back if
            // the request fails.
            mCurrentClassifyInfoPage++;
            dispatchQueryIfNeeded();
        } else {
            mRefreshRecylerView.notifyLoadMoreFinish(mTotalClassifyInfoPages > mCurrentClassifyInfoPage);
        }
    }

    //事件传递，由根视图传递下来
    public void handleEvent(int event, ZQBinder.BinderData binderData) {

        // Only events 14 and 2 are handled; any other event number is ignored.
        if (14 == event) {
            handleInitData(binderData);
        } else if (2 == event) {
            handleUninitData();
        }
    }

    //从推送过来的数据中获取关键数据类型并更新视图
    protected void handleInitData(ZQBinder.BinderData binderData) {

        Context context = mContext;
        // The binder object must be an Intent whose extras hold a ZQClassifyInfo under "data".
        // Without extras, bundle is null and the next line throws.
        Intent intent = (Intent) binderData.getObject();
        Bundle bundle = intent.getExtras();
        mClassifyInfo = (ZQClassifyInfo) bundle.getSerializable("data");
        // The context given to the factory must be an AppCompatActivity, or this cast throws.
        ZQUtils.buildToolBar((AppCompatActivity) context, mClassifyInfo.name);
        mRefreshRecylerView.startSwipeAfterViewCreate();
    }

    //卸载数据
    protected void handleUninitData() {
        mH.removeMessages(0);
    }

    //根据需要进行查询一次
    protected void dispatchQueryIfNeeded() {

        Context context = mContext;
        // The query is sent on every call, whatever the method name says. It passes the selector,
        // the classify id truncated to int, the current page, a page size of 10 and a new
        // listener, and it needs mClassifyInfo already set.
        QryBookListBySecondColumnsIdAction qryBookListBySecondColumnsIdAction = new QryBookListBySecondColumnsIdAction(context, mCurrentClassifyHeaderSelector, (int) mClassifyInfo.id, mCurrentClassifyInfoPage, 10, new QueryClassifyInfoListener());
        ZQThreadDispatcher.dispatch(qryBookListBySecondColumnsIdAction);
    }

    protected class QueryClassifyInfoListener extends ActionListenerStub {

        @Override
        public void OK(final Object result) {

            final SearchBookResultColumninfos resultInfo = (SearchBookResultColumninfos) result;
            // Results are applied on mH's thread, which keeps all changes to the list and counters
            // on one thread.
            mH.post(new Runnable() {

                @Override
                public void run() {

                    if (null != resultInfo) {
                        // A null result leaves the total page count and the list unchanged, but
                        // the refresh state below is still finished.
                        mTotalClassifyInfoPages = resultInfo.getTotalPage();
                        if (null != resultInfo.getBookList() && !resultInfo.getBookList().isEmpty()) {
                            mClassifyInfoListBooks.addAll(resultInfo.getBookList());
                        }
                    }

                    // For page 1 the swipe ends and load-more is enabled only if more pages exist:
                    // a total of 4 enables it and a total of 1 disables it. Later pages report the
                    // same comparison through notifyLoadMoreFinish.
                    if (1 == mCurrentClassifyInfoPage) {
                        mRefreshRecylerView.notifySwipeFinish();
                        mRefreshRecylerView.setLoadEnable(mTotalClassifyInfoPages > mCurrentClassifyInfoPage);
                    } else {
                        mRefreshRecylerView.notifyLoadMoreFinish(mTotalClassifyInfoPages > mCurrentClassifyInfoPage);
                    }
                }
            });
        }

        @Override
        public void ERROR(int what, String msg) {
            // Both failure callbacks go through the same rollback-and-toast path.
            ToastUserOfNetworkError();
        }

        @Override
        public void HTTPERROR(int what) {
            ToastUserOfNetworkError();
        }
    }

    protected void ToastUserOfNetworkError() {

        mH.post(new Runnable() {

            @Override
            public void run() {

                // This undoes onLoadMore's increment, so a failed page 3 drops back to 2 and the
                // next load-more asks for page 3 again. Page 1 never goes below 1.
                if (mCurrentClassifyInfoPage > 1) {
                    mCurrentClassifyInfoPage--;
                }
                // Both the swipe and load-more are ended because the failed request could have
                // come from either. Passing true keeps load-more available for a retry.
                mRefreshRecylerView.notifySwipeFinish();
                mRefreshRecylerView.notifyLoadMoreFinish(true);
                ToastUtil.showToast(mContext, R.string.conection_unavailable);
            }
        });
    }

    /**
     * Each book in mClassifyInfoListBooks is one row, and every row uses the same item layout and
     * holder.
     */
    protected class BookstoreClassifyInfoRecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.zq_city_recommend_list_item_list_item, parent, false);
            return new RecyclerViewHolder_Data(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ZQBookInfo info = mClassifyInfoListBooks.get(position);
            RecyclerViewHolder_Data recyclerViewHolder_Data = (RecyclerViewHolder_Data) holder;
            recyclerViewHolder_Data.updateData(info);
        }

        @Override
        public int getItemCount() {
            return mClassifyInfoListBooks.size();
        }

        /**
         * Looks up the row's child views once, so binding does not repeat the findViewById calls.
         */
        protected class RecyclerViewHolder_Data extends RecyclerView.ViewHolder {
            private View mItemView;
            private ImageView mIvType;
            private ImageView mIvCover;
            private TextView mTvTtitle;
            private TextView mTvAuthor;
            private TextView mTvShortInfo;
            private TextView mTvBookRateScore;
            private TextView mTvBookPopularity;
            private StarRankView mSrRankView;

            public RecyclerViewHolder_Data(View itemView) {
                super(itemView);
                this.mItemView = itemView;
                this.mIvType = (ImageView) itemView.findViewById(R.id.zqCityRecommendListItemType);
                this.mIvCover = (ImageView) itemView.findViewById(R.id.zqCityRecommendListItemCover);
                this.mTvTtitle = (TextView) itemView.findViewById(R.id.zqCityRecommendListItemTitle);
                this.mTvAuthor = (TextView) itemView.findViewById(R.id.zqCityRecommendListItemAuthor);
                this.mTvShortInfo = (TextView) itemView.findViewById(R.id.zqCityRecommendListItemShortInfo);
                this.mTvBookRateScore = (TextView) itemView.findViewById(R.id.zqBookInfoBookRateScore);
                this.mTvBookPopularity = (TextView) itemView.findViewById(R.id.zqBookInfoBookPopularity);
                this.mSrRankView = (StarRankView) itemView.findViewById(R.id.zqBookInfoBookRate);
            }

            public void updateData(final ZQBookInfo info) {

                final Context c = mContext;
                // The default cover is set first so that a reused row does not keep the previous
                // book's image while the async load runs.
                mIvCover.setImageBitmap(ZQUtils.getDefaultBookCover());
                ZQUtils.displayImageAsync(c, info.logoUrl, this.mIvCover);

                // Appending "" turns a null field into "null" instead of throwing. The audio tag
                // shows when either bookType2 or type reads "2".
                if (0 == "2".compareToIgnoreCase(info.bookType2 + "") || 0 == "2".compareToIgnoreCase(info.type + "")) {
                    mIvType.setVisibility(View.VISIBLE);
                    mIvType.setBackgroundResource(R.drawable.book_tag_audio);
                } else {
                    mIvType.setVisibility(View.GONE);
                }

                mTvTtitle.setText(info.name);
                mTvAuthor.setText(info.author);
                mTvShortInfo.setText(ZQUtils.getBookDescriptor(info));
                // The rating scales by ten: a mark of "4.5" gives progress 45. A null or
                // empty mark counts as 0; a non-numeric mark throws here.
                float mark = (null == info.mark || info.mark.trim().isEmpty()) ? 0f : Float.parseFloat(info.mark);
                mSrRankView.setProgress((int) (mark * 10));

                // The score text is the formatted mark followed by "分", and the popularity text on
                // the next line ends with "阅读".
                mTvBookRateScore.setText(ZQUtils.parseFloatWithFormat(mark) + "分");
                mTvBookPopularity.setText(ZQUtils.getFinalPopularity(info.popularityCount) + "阅读");

                mItemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap records a view point keyed by bookId, then sends pop event 44
                        // carrying the book.
                        AddViewPointAction.start("contentColumnContentOpen_" + info.bookId);
                        ZQBinder.dispatchPopEvent(c, 44, new ZQBinder.BinderData().setObject(info), 0);
                    }
                });
            }
        }
    }

    private BookstoreClassifyInfoContentView(Context context) {
        super(context);
        // mContext is stored before buildLayoutTree because the adapter's holders read it when
        // they inflate and bind rows.
        mContext = context;
        buildLayoutTree(context);
    }
}
