/*
 * Shows a scrolling recommendation list made of a banner carousel followed by book columns, loaded
 * by two background queries. Building the view starts both queries and the handler mH. Each
 * success callback posts back through mH, copies its result into the shared lists, and then
 * rebuilds or patches mRecyclerDataList, the flat row list the adapter reads. Each row carries a
 * type that picks one of four view holders, and those holders route taps to handleZQBookClick,
 * handleClickBanner or a pop event. mH also polls the scroll position every five seconds to show
 * or hide the go-to-top button, and re-runs both queries a minute after the book query fails.
 */
package com.norsavik.android.sfreader.ui.city;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import com.norsavik.android.sfreader.widget.BannerView;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQCityColumnInfo;
import com.brarovan.httpsdk.bean.ZQVideo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryBookShelfViewAction;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseZoneBannerAction;

import java.util.ArrayList;

import logic.action.AddViewPointAction;
import logic.hzdracom.reader.bean.ZQBannerInfo;
import logic.util.NetWorkUtil;
import logic.util.Utils;

import net.cpacm.library.SimpleSliderLayout;
import net.cpacm.library.indicator.ViewpagerIndicator.CirclePageIndicator;
import net.cpacm.library.slider.BaseSliderView;
import net.cpacm.library.slider.OnSliderClickListener;

public class ZQCityRecommendView extends FrameLayout {
    Context mContext;
    LinearLayoutManager mLinearLayoutManager;
    RecyclerView mRecyclerView;
    ZQCityRecommendRecyclerViewDataAdapter mRecyclerViewDataAdapter;
    /**
     * Banners from the latest banner query, replaced as a whole on each success and read by the
     * header holder whenever it binds.
     */
    ArrayList<ZQBannerInfo> mCityBannerData = new ArrayList<ZQBannerInfo>();
    /**
     * Columns from the latest book query; column rows index into this list through mColumnIndex,
     * so it must stay in step with mRecyclerDataList.
     */
    ArrayList<ZQCityColumnInfo> mCityColumnInfo = new ArrayList<ZQCityColumnInfo>();
    /**
     * Flat rows the adapter shows, in order: an optional header at index 0, then for each column a
     * column row followed by its book or layout rows.
     */
    ArrayList<RecyclerViewData> mRecyclerDataList = new ArrayList<RecyclerViewData>();
    /**
     * These values are both the row kinds and the adapter's view types, since getItemViewType
     * returns them unchanged.
     */
    private static final int RECYCLER_DATA_TYPE_COLUMN = 1;
    private static final int RECYCLER_DATA_TYPE_BOOK = 2;
    private static final int RECYCLER_DATA_TYPE_LAYOUT = 3;
    private static final int RECYCLER_DATA_TYPE_HEADER = 4;

    /**
     * Private so that instances come from newZQCityRecommendView; field initializers, including
     * mH, have already run when buildLayoutTree is called here, so the handler exists when it is
     * first used.
     */
    private ZQCityRecommendView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    /**
     * Inflates the list layout, wires the go-to-top button and the adapter, then starts loading;
     * the adapter is set before the queries go out, so their posted results find it in place.
     */
    protected void buildLayoutTree(Context context) {
        View node = View.inflate(context, R.layout.zq_city_recommend_list, null);
        addView(node, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRecyclerView = (RecyclerView) node.findViewById(R.id.zqCityRecommendRecyclerView);
        View viewGoTop = node.findViewById(R.id.zqListViewGoTop);
        viewGoTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 回到顶部
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(context);
        mRecyclerViewDataAdapter = new ZQCityRecommendRecyclerViewDataAdapter();
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mRecyclerViewDataAdapter);
        // Both queries go through ZQThreadDispatcher, and their results are applied later through
        // mH posts rather than during this call.
        dispatchQueryIfNeeded();
        // First go-to-top check runs five seconds after building.
        mH.sendEmptyMessageDelayed(0, 5 * 1000);
    }

    public void handleEvent(int eventId, ZQBinder.BinderData binderData) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removes any pending poll before scheduling a new one, so repeated attach cycles keep one
        // message 0 queued instead of stacking several loops.
        mH.removeMessages(0);
        mH.sendEmptyMessageDelayed(0, 5 * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the poll while detached; a pending message 3 retry is not removed here, so a
        // failed query may still be re-run after detaching.
        mH.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * Starts the banner query and the book query with fixed arguments. Called at build time and
     * again by message 3 after a failed book query; each call re-runs both, so the banners are
     * fetched again too.
     */
    protected void dispatchQueryIfNeeded() {
        ZQThreadDispatcher.dispatch(new QryEnterpriseZoneBannerAction(mContext,
                ActionConstant.phone_number,
                "0",
                From_tag_enum.BANNER, new QryBannerActionListener()));
        ZQThreadDispatcher.dispatch(new QryBookShelfViewAction(mContext, ActionConstant.phone_number,
                3, 6, From_tag_enum.BOOKREADSHELF,
                new BSActionListener()));
    }

    /**
     * Receives the book query result, a list of ZQCityColumnInfo. OK hands its work to mH so the
     * lists and the adapter are touched only on the handler's thread, and both failure callbacks
     * schedule a full retry in 60 seconds.
     */
    protected class BSActionListener implements ActionListener {
        @Override
        public void OK(Object result) {
            final ArrayList<ZQCityColumnInfo> bookList = (ArrayList<ZQCityColumnInfo>)result;
            mH.post(new Runnable() {
                @Override
                public void run() {
                    // A null result leaves the current rows untouched.
                    if (null != result) {
                        // The column list is replaced before buildRecyclerViewData reads it,
                        // because the rows it appends store indices into this list.
                        mCityColumnInfo.clear();
                        mCityColumnInfo.addAll(bookList);
                        // Appends the new column rows after whatever rows mRecyclerDataList
                        // already holds, including a header added by an earlier banner result.
                        buildRecyclerViewData();
                        mRecyclerViewDataAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void ERROR(int status, String msg) {
            // Message 3 reruns dispatchQueryIfNeeded, so one failure leads to one retry of both
            // queries a minute later.
            mH.sendEmptyMessageDelayed(3, 60 * 1000);
        }

        @Override
        public void HTTPERROR(int http_status_code) {
            mH.sendEmptyMessageDelayed(3, 60 * 1000);
        }
    }

    /**
     * Receives the banner result; only OK is handled and other callbacks fall back to
     * ActionListenerStub. The header holder reads the banners itself, so this only stores them,
     * makes sure a header row exists and refreshes.
     */
    protected class QryBannerActionListener extends ActionListenerStub {
        @Override
        public void OK(Object result) {
            final ArrayList<ZQBannerInfo> banners = (ArrayList<ZQBannerInfo>)result;
            mH.post(new Runnable() {
                @Override
                public void run() {
                    // Filled in place because the header holder reads this same list object on
                    // every bind.
                    mCityBannerData.clear();
                    mCityBannerData.addAll(banners);
                    // a repeated query reuses the existing header row
                    if (mRecyclerDataList.isEmpty()
                            || mRecyclerDataList.get(0).mDataType != RECYCLER_DATA_TYPE_HEADER) {
                        // Inserted at index 0 whichever query finishes first: if the books arrived
                        // first, the header goes in front of their rows, and if not,
                        // buildRecyclerViewData later appends after it. Column index 0 is ignored
                        // for this row type.
                        RecyclerViewData data = new RecyclerViewData(0);
                        data.mDataType = RECYCLER_DATA_TYPE_HEADER;
                        mRecyclerDataList.add(0, data);
                    }
                    // A full refresh rebinds the header, which rebuilds its slides from
                    // mCityBannerData.
                    mRecyclerViewDataAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Flattens mCityColumnInfo into rows, and each column gives one column row holding its index
     * n. The first column then gets one book row per book for at most its first three books, while
     * later columns are packed three books per layout row. Example: a later column with 7 books
     * gives layout rows of 3, 3 and 1 book, a first column with 5 books shows only 3, and a column
     * with no books gives only its column row.
     */
    protected void buildRecyclerViewData() {
        final ArrayList<ZQCityColumnInfo> columnList = mCityColumnInfo;
        for (int n = 0; n < columnList.size(); n++) {
            RecyclerViewData columnData = new RecyclerViewData(n);
            columnData.mDataType = RECYCLER_DATA_TYPE_COLUMN;
            mRecyclerDataList.add(columnData);

            if (0 == n) {
                ArrayList<ZQBookInfo> bookList = columnList.get(n).bookInfos;
                // Math.min caps the first column at three single-book rows, and any books beyond
                // that are not shown.
                for (int m = 0; m < Math.min(3, bookList.size()); m++) {
                    ZQBookInfo bookInfo = bookList.get(m);
                    // Book and layout rows use column index 0 because only column rows read
                    // mColumnIndex.
                    RecyclerViewData bookData = new RecyclerViewData(0);
                    bookData.mDataType = RECYCLER_DATA_TYPE_BOOK;
                    bookData.mBookList.add(bookInfo);
                    mRecyclerDataList.add(bookData);
                }
            } else {
                ArrayList<ZQBookInfo> bookList = columnList.get(n).bookInfos;
                int m = 0;
                while (m < bookList.size()) {
                    // mx marks the end of this row's three-slot window. The inner loop stops there
                    // or at the list end, which leaves m at the start of the next row. Trace with
                    // 7 books: m goes from 0 to 3, then 3 to 6, then 6 to 7 since min(9, 7) is 7.
                    int mx = m + 3;
                    RecyclerViewData bookData = new RecyclerViewData(0);
                    bookData.mDataType = RECYCLER_DATA_TYPE_LAYOUT;
                    // The row is added before it is filled; it is the same object, so the books
                    // added next still appear in it.
                    mRecyclerDataList.add(bookData);

                    for (; m < Math.min(mx, bookList.size()); m++) {
                        ZQBookInfo bookInfo = bookList.get(m);
                        bookData.mBookList.add(bookInfo);
                    }
                }
            }
        }
    }

    /**
     * Only way to create the view, since the constructor is private.
     */
    public static ZQCityRecommendView newZQCityRecommendView(Context context) {
        return new ZQCityRecommendView(context);
    }

    /**
     * One adapter row: mDataType picks the view holder, mColumnIndex points into mCityColumnInfo
     * for column rows, and mBookList holds one book for a book row and one to three for a layout
     * row.
     */
    protected static class RecyclerViewData {
        int mDataType;
        int mColumnIndex;
        ArrayList<ZQBookInfo> mBookList = new ArrayList<ZQBookInfo>();

        RecyclerViewData(int columnId) {
            mColumnIndex = columnId;
        }
    }

    /**
     * Adapter over mRecyclerDataList; the row type decides which holder is created, and the
     * holder's class then decides how it is bound.
     */
    protected class ZQCityRecommendRecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int n) {
            final Context context = mContext;
            // n is the view type from getItemViewType, which is the row's mDataType; a type
            // outside the four constants gets no holder.
            if (RECYCLER_DATA_TYPE_COLUMN == n) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View node = inflater.inflate(R.layout.zq_city_recommend_list_item,
                        group, false);
                return new RecyclerViewHolder_Column(node);
            } else if (RECYCLER_DATA_TYPE_BOOK == n) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View node = inflater.inflate(R.layout.zq_city_recommend_list_item_list_item,
                        group, false);
                return new RecyclerViewHolder_Book(node);
            } else if (RECYCLER_DATA_TYPE_LAYOUT == n) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View node = inflater.inflate(R.layout.zq_city_recommend_list_item_list_item_ex,
                        group, false);
                return new RecyclerViewHolder_Layout(node);
            } else if (RECYCLER_DATA_TYPE_HEADER == n) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View node = inflater.inflate(R.layout.recycler_banner,
                        group, false);
                return new RecyclerViewHolder_Header(node);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int n) {
            // The holder class, not the row type, picks the binder; they match because each holder
            // was created for that row type.
            final RecyclerViewData data = mRecyclerDataList.get(n);
            if (holder instanceof RecyclerViewHolder_Column) {
                final RecyclerViewHolder_Column column = (RecyclerViewHolder_Column) holder;
                column.updateData(data);
            } else if (holder instanceof RecyclerViewHolder_Book) {
                final RecyclerViewHolder_Book book = (RecyclerViewHolder_Book) holder;
                book.updateData(data);
            } else if (holder instanceof RecyclerViewHolder_Layout) {
                final RecyclerViewHolder_Layout layout = (RecyclerViewHolder_Layout) holder;
                layout.updateData(data);
            } else if (holder instanceof RecyclerViewHolder_Header) {
                final RecyclerViewHolder_Header header = (RecyclerViewHolder_Header) holder;
                // Header binding takes no row data because it reads mCityBannerData directly.
                header.updateData();
            }
        }

        @Override
        public int getItemViewType(int n) {
            int dataType = mRecyclerDataList.get(n).mDataType;
            return dataType;
        }

        @Override
        public int getItemCount() {
            return mRecyclerDataList.size();
        }

        /**
         * Banner carousel row: the slider and its circle indicator are set to cycle once, when the
         * holder is made, and updateData refills the slides each time the row binds.
         */
        protected class RecyclerViewHolder_Header extends RecyclerView.ViewHolder {
            private SimpleSliderLayout simpleSliderLayout;
            private CirclePageIndicator circlePageIndicator;
            public RecyclerViewHolder_Header(View itemView) {
                super(itemView);
                simpleSliderLayout = (SimpleSliderLayout)itemView.findViewById(R.id.simple_slider);
                simpleSliderLayout.setCycling(true);
                simpleSliderLayout.setAutoCycling(true);
                circlePageIndicator = (CirclePageIndicator)itemView.findViewById(R.id.circle_indicator);
                simpleSliderLayout.setViewPagerIndicator(circlePageIndicator);
            }


            public void updateData() {
                // Clearing first keeps slides from piling up, since this runs on every bind and
                // after every banner refresh.
                simpleSliderLayout.removeAllSlider();
                for(int index=0; index < mCityBannerData.size(); index++) {
                    ZQBannerInfo bean = mCityBannerData.get(index);
                    BannerView bannerView = new BannerView(getContext(), bean.getType());
                    ZQUtils.displayImageAsync(getContext(), bean.getImgUrl(), bannerView.getImageView());
                    simpleSliderLayout.addSlider(bannerView);
                    // Copying the index and bean into locals lets each click listener keep its own
                    // banner and position, which handleClickBanner puts into the from-tag.
                    int position = index;
                    bannerView.setOnSliderClickListener(new OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView baseSliderView) {
                            handleClickBanner(bean, position);
                        }
                    });
                }
                // The indicator is told afterwards so its dot count matches the slides just added.
                circlePageIndicator.notifyDataSetChanged();
            }
        }

        /**
         * Single-book row used for the first column: cover, optional type badge, title, author and
         * a descriptor line from ZQUtils.
         */
        protected class RecyclerViewHolder_Book extends RecyclerView.ViewHolder {
            private View mItemView;
            private ImageView mType;
            private ImageView mCover;
            private TextView mTitle;
            private TextView mAuthor;
            private TextView mShortInfo;

            public RecyclerViewHolder_Book(View node) {
                super(node);
                mItemView = node;
                mType = (ImageView) node.findViewById(R.id.zqCityRecommendListItemType);
                mCover = (ImageView) node.findViewById(R.id.zqCityRecommendListItemCover);
                mTitle = (TextView) node.findViewById(R.id.zqCityRecommendListItemTitle);
                mAuthor = (TextView) node.findViewById(R.id.zqCityRecommendListItemAuthor);
                mShortInfo = (TextView) node.findViewById(R.id.zqCityRecommendListItemShortInfo);
            }

            public void updateData(RecyclerViewData rvd) {
                final ZQBookInfo info = rvd.mBookList.get(0);
                // The default cover is set before the async load so a recycled holder does not
                // keep showing the previous book's cover until the new image arrives.
                mCover.setImageBitmap(ZQUtils.getDefaultBookCover());
                ZQUtils.displayImageAsync(getContext(), info.logoUrl, mCover);
                // Concatenating with an empty string turns bookType2 into text, so the badge shows
                // when it reads "2"; any other value hides the badge with GONE.
                if (0 == "2".compareToIgnoreCase("" + info.bookType2)) {
                    mType.setVisibility(View.VISIBLE);
                    mType.setBackgroundResource(R.drawable.readshelf_music_type);
                } else {
                    mType.setVisibility(View.GONE);
                }
                mTitle.setText(info.name);
                mAuthor.setText(info.author);
                mShortInfo.setText(ZQUtils.getBookDescriptor(info));
                // The listener is replaced on each bind so a tap opens the book bound now, not one
                // from an earlier use of this holder.
                mItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleZQBookClick(info);
                    }
                });
            }
        }

        /**
         * Column title row; its more link sends the column's id, first sort id and name in pop
         * event 34 when the network is up, and otherwise shows a toast.
         */
        protected class RecyclerViewHolder_Column extends RecyclerView.ViewHolder {
            private TextView mColumnName;
            private TextView mColumnMore;

            public RecyclerViewHolder_Column(View view) {
                super(view);
                mColumnName = (TextView) view.findViewById(R.id.zqCityRecommendColumnName);
                mColumnMore = (TextView) view.findViewById(R.id.zqCityRecommendColumnMore);
            }

            public void updateData(RecyclerViewData rvd) {
                final Context context = mContext;
                // Looks the column up by index, so mCityColumnInfo must still hold the list these
                // rows were built from.
                final ZQCityColumnInfo column = mCityColumnInfo.get(rvd.mColumnIndex);
                mColumnName.setText(column.columnName);
                mColumnMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!NetWorkUtil.isNetAvailable(context)) {
                            Utils.showToast(mContext, "网络未连接，请检查网络设置！");
                        } else {
                            ZQBinder.dispatchPopEvent(context, 34,
                                    new ZQBinder.BinderData().setInt(column.columnId).setLong(column.firstSortId).setString(column.columnName),
                                    0);
                        }
                    }
                });
            }
        }

        /**
         * Three-slot row (left, middle, right) for columns after the first; each list holds the
         * slots' views in the same order, so index n means the same slot in every list.
         */
        protected class RecyclerViewHolder_Layout extends RecyclerView.ViewHolder {
            ArrayList<View> mRootList = new ArrayList<View>();
            ArrayList<TextView> mTitleList = new ArrayList<TextView>();
            ArrayList<TextView> mAuthorList = new ArrayList<TextView>();
            ArrayList<ImageView> mTypeList = new ArrayList<ImageView>();
            ArrayList<ImageView> mCoverList = new ArrayList<ImageView>();

            public RecyclerViewHolder_Layout(View view) {
                super(view);
                mRootList.add(view.findViewById(R.id.zqCityRecommendListRootL));
                mRootList.add(view.findViewById(R.id.zqCityRecommendListRootM));
                mRootList.add(view.findViewById(R.id.zqCityRecommendListRootR));
                mTypeList.add((ImageView) view.findViewById(R.id.zqCityRecommendListItemTypeL));
                mTypeList.add((ImageView) view.findViewById(R.id.zqCityRecommendListItemTypeM));
                mTypeList.add((ImageView) view.findViewById(R.id.zqCityRecommendListItemTypeR));
                mCoverList.add((ImageView) view.findViewById(R.id.zqCityRecommendListItemCoverL));
                mCoverList.add((ImageView) view.findViewById(R.id.zqCityRecommendListItemCoverM));
                mCoverList.add((ImageView) view.findViewById(R.id.zqCityRecommendListItemCoverR));
                mTitleList.add((TextView) view.findViewById(R.id.zqCityRecommendListItemTitleL));
                mTitleList.add((TextView) view.findViewById(R.id.zqCityRecommendListItemTitleM));
                mTitleList.add((TextView) view.findViewById(R.id.zqCityRecommendListItemTitleR));
                mAuthorList.add((TextView) view.findViewById(R.id.zqCityRecommendListItemAuthorL));
                mAuthorList.add((TextView) view.findViewById(R.id.zqCityRecommendListItemAuthorM));
                mAuthorList.add((TextView) view.findViewById(R.id.zqCityRecommendListItemAuthorR));
            }

            public void updateData(RecyclerViewData rvd) {
                ArrayList<ZQBookInfo> rowList = rvd.mBookList;
                // All slots are hidden first so a row with fewer than three books shows nothing
                // left over from a recycled holder; INVISIBLE rather than GONE keeps the empty
                // slots' space, so filled slots stay in their columns.
                for (int n = 0; n < mRootList.size(); n++) {
                    mRootList.get(n).setVisibility(View.INVISIBLE);
                }
                // Slot n takes book n, which relies on buildRecyclerViewData putting at most three
                // books in a layout row, the size of each slot list.
                for (int n = 0; n < rowList.size(); n++) {
                    final ZQBookInfo info = rowList.get(n);

                    if (0 == "2".compareToIgnoreCase("" + info.bookType2)) {
                        mTypeList.get(n).setVisibility(View.VISIBLE);
                        mTypeList.get(n).setBackgroundResource(R.drawable.readshelf_music_type);
                    } else {
                        mTypeList.get(n).setVisibility(View.GONE);
                    }

                    mRootList.get(n).setVisibility(View.VISIBLE);
                    mCoverList.get(n).setImageBitmap(ZQUtils.getDefaultBookCover());
                    ZQUtils.displayImageAsync(info.logoUrl, mCoverList.get(n), false);
                    mTitleList.get(n).setText(info.name);
                    mAuthorList.get(n).setText(info.author);
                    mRootList.get(n).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleZQBookClick(info);
                        }
                    });
                }
            }
        }
    }

    /**
     * Opens a book through pop event 44 with the book and the BOOKCITY from-tag once the network
     * check passes; with no network only a toast appears.
     */
    protected void handleZQBookClick(ZQBookInfo book) {
        final Context context = mContext;
        if (!NetWorkUtil.isNetAvailable(context)) {
            Utils.showToast(mContext, "网络未连接，请检查网络设置！");
        } else {
            ZQBinder.dispatchPopEvent(context, 44,
                    new ZQBinder.BinderData().setObject(book).setString(From_tag_enum.BOOKCITY.getValue()), 0);
        }
    }

    /**
     * Handles a banner tap. Without network it shows a toast and stops. Otherwise it builds a
     * from-tag, records a view point for this banner, then acts on the banner's type: 3 opens its
     * first book, 4 opens its content through pop event 46 with its name, and 6 plays its video
     * through pop event 60. Other types get only the view point.
     */
    protected void handleClickBanner(ZQBannerInfo bannerInfo, int position) {
        Context context = mContext;
        if (!NetWorkUtil.isNetAvailable(context)) {
            Utils.showToast(mContext, "网络未连接，请检查网络设置！");
            return;
        }
        // Semicolons in the BANNER tag are removed, then the slide position and one trailing
        // semicolon are added; for example, a value "b;" at position 2 gives "b_2;".
        String fromTag = From_tag_enum.BANNER.getValue().replace(";", "") + "_" + position + ";";
        String viewPointtag = "bannerContentOpen_" + bannerInfo.getBannerId();
        // Recorded before the type check, so it is logged even when the banner ends in a toast or
        // does nothing.
        AddViewPointAction.start(viewPointtag);
        //书籍
        if (3 == bannerInfo.getType()) {
            // A banner without any books cannot open anything, so a toast says the book is
            // unavailable.
            if(bannerInfo.getBooks() != null && bannerInfo.getBooks().size() > 0){
                ZQBookInfo book = bannerInfo.getBooks().get(0);
                ZQBinder.dispatchPopEvent(context, 44,
                        new ZQBinder.BinderData().setString(fromTag)
                                .setObject(book), 0);
            }else{
                Utils.showToast(mContext, "该书已下架");
            }

        }
        //web 页
        else if (4 == bannerInfo.getType()) {
            ZQBinder.dispatchPopEvent(context, 46,
                    new ZQBinder.BinderData().setString(fromTag).setObject(bannerInfo.getBannerName())
                            .setObject2(bannerInfo.getContent()),
                    0);
        }
        //视频
        else if(6 == bannerInfo.getType()){
            ZQVideo video = bannerInfo.getVideo();
            // A missing video shows a toast instead of opening.
            if(video == null){
                Utils.showToast(mContext, "该视频已下架");
            }else{
                ZQBinder.dispatchPopEvent(context, 60,
                        new ZQBinder.BinderData().setObject(video),
                        0);

            }
        }
    }

    /**
     * Created while the view's fields are initialized, so it runs on the looper of the thread that
     * builds the view, and all list and adapter updates are posted here. Message 0 polls the
     * scroll position and message 3 retries the queries.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (0 == msg.what) {
                // The go-to-top button appears once the first visible row index is 2 or more; at 0
                // or 1, or at -1 when nothing is laid out, it is hidden.
                if (2 <= mLinearLayoutManager.findFirstVisibleItemPosition()) {
                    findViewById(R.id.zqListViewGoTop).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.zqListViewGoTop).setVisibility(View.GONE);
                }
                // Re-arms itself, so the check repeats every 5 s while the view is attached.
                sendEmptyMessageDelayed(0, 5 * 1000);
            } else if (3 == msg.what) {
                // Retries both queries; only the book query's failure callbacks schedule this
                // message.
                dispatchQueryIfNeeded();
            }
        }
    };
}
