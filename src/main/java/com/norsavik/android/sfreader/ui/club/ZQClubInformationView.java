/*
 * Shows a club news page in one RecyclerView: an auto-cycling banner header, then news columns,
 * each with a heading row and up to three story rows. Building the layout starts two background
 * queries, one for banners and one for the column list. The column result then starts one story
 * query per column. Every listener posts its work to the handler mH, so mRecyclerDataList,
 * mClubBannerData and the adapter change only on the main thread, and each change is followed by
 * notifyDataSetChanged. mH also polls every five seconds to toggle the go-top button, and it
 * retries a failed banner query after a minute.
 */
package com.norsavik.android.sfreader.ui.club;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.BannerView;
import com.norsavik.android.sfreader.widget.asyncimageview.SmartImageView;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo.NewEnterpriseColumn;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQVideo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseNewsListByColumnIdAction;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseZoneBannerAction;
import com.brarovan.httpsdk.http.face.norsavik.QryFirstColumnInfosAction;
import com.brarovan.httpsdk.util.Util;

import java.util.ArrayList;
import java.util.LinkedList;

import logic.hzdracom.reader.bean.ZQBannerInfo;
import logic.util.NetWorkUtil;
import logic.util.Utils;

import net.cpacm.library.SimpleSliderLayout;
import net.cpacm.library.indicator.ViewpagerIndicator.CirclePageIndicator;
import net.cpacm.library.slider.BaseSliderView;
import net.cpacm.library.slider.OnSliderClickListener;

public class ZQClubInformationView extends FrameLayout {

    /**
     * View-type codes returned by getItemViewType: header 1, column 2, information 3. Each
     * RecyclerViewData row carries one of them in mDataType.
     */
    private static final int RECYCLER_DATA_TYPE_HEADER = 1;
    private static final int RECYCLER_DATA_TYPE_COLUMN = RECYCLER_DATA_TYPE_HEADER * 2;
    private static final int RECYCLER_DATA_TYPE_INFORMATION = RECYCLER_DATA_TYPE_HEADER * 3;

    // UI widget
    RecyclerView mRecyclerView;

    // LayoutManager
    LinearLayoutManager mLinearLayoutManager;

    // Adapter
    ZQClubInformationRecyclerViewDataAdapter mRecyclerViewDataAdapter;

    // banner
    ArrayList<ZQBannerInfo> mClubBannerData = new ArrayList<>();

    // all recycler data
    LinkedList<RecyclerViewData> mRecyclerDataList = new LinkedList<>();

    Context mContext;

    /**
     * Private: instances come from newZQClubInformationView. Building the layout here also starts
     * the network queries, so creating the view fetches data.
     */
    private ZQClubInformationView(Context context) {
        super(context);

        mContext = context;
        buildLayoutTree(context);
    }

    public static ZQClubInformationView newZQClubInformationView(Context context) {
        return new ZQClubInformationView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing a pending message 0 before scheduling keeps a single five-second poll loop,
        // since buildLayoutTree already queued one at construction.
        mH.removeMessages(0);
        mH.sendEmptyMessageDelayed(0, 5 * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the go-top poll while detached. A queued banner retry (message 3) is not removed
        // here.
        mH.removeMessages(0);
        super.onDetachedFromWindow();
    }

    protected void buildLayoutTree(Context context) {
        View layout = View.inflate(context, R.layout.zq_club_information_list, null);
        addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRecyclerView = (RecyclerView) layout.findViewById(R.id.zqClubInformationRecyclerView);

        // 返回顶部
        View goTopView = layout.findViewById(R.id.zqListViewGoTop);
        goTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to row 0, which is the banner header when one is present.
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(context);
        mRecyclerViewDataAdapter = new ZQClubInformationRecyclerViewDataAdapter();

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mRecyclerViewDataAdapter);

        // Queries go out before the view is attached, and their results reach the list through mH
        // posts.
        dispatchQueryIfNeeded();

        mH.sendEmptyMessageDelayed(0, 5 * 1000);
    }

    // query banner & news
    protected void dispatchQueryIfNeeded() {
        // Both queries run through ZQThreadDispatcher with no ordering between them, so banner and
        // column rows may arrive in either order. The banner listener inserts its header at index
        // 0, so it still ends up first.
        final Context myContext = mContext;

        // banner
        ZQThreadDispatcher.dispatch(new QryEnterpriseZoneBannerAction(
                myContext, ActionConstant.phone_number, "1", From_tag_enum.BANNER,
                new QryBannerActionListener()));

        // news
        ZQThreadDispatcher.dispatch(new QryFirstColumnInfosAction(
                myContext, ActionConstant.phone_number, From_tag_enum.INFORMATION,
                new QryEnterpirseNewsActionListener()));
    }

    /**
     * Appends one heading row per column, in the given order, then fires a page-1, size-5 story
     * query for that column. When the results come back on mH, a null or empty result removes the
     * heading. Otherwise up to three story rows are inserted after it, and more than three results
     * turn on the heading's more button.
     */
    protected void buildRecyclerViewData(final ArrayList<NewEnterpriseInfo> data) {
        final Context myContext = mContext;

        for (int columnIndex = 0; columnIndex < data.size(); columnIndex++) {
            NewEnterpriseInfo newEnterpriseInfo = data.get(columnIndex);

            final RecyclerViewData _data = new RecyclerViewData(newEnterpriseInfo.columnId);
            _data.mColumnName = newEnterpriseInfo.columnName;
            _data.mDataType = RECYCLER_DATA_TYPE_COLUMN;

            // Added before its query returns, so that buildRecyclerViewDataWithColumns can find
            // the row by column id when the results arrive.
            mRecyclerDataList.add(_data);

            // 根据栏目id 查询资讯列表
            final String pageNumber = "1";
            final String pageSize = "5";
            ZQThreadDispatcher.dispatch(new QryEnterpriseNewsListByColumnIdAction(
                    myContext, ActionConstant.phone_number, pageNumber, pageSize,
                    "" + newEnterpriseInfo.columnId, From_tag_enum.INFORMATION, new ActionListenerStub() {
                        @Override
                        public void OK(Object result) {
                            final ArrayList<NewEnterpriseColumn> columns = (ArrayList<NewEnterpriseColumn>) result;

                            // Posted to the main thread because the row list and the adapter are
                            // changed here.
                            mH.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null == columns || columns.size() <= 0) {
                                        // remove empty column item
                                        mRecyclerDataList.remove(_data);
                                    } else {
                                        // Example: 5 results set the flag and show 3 rows. Exactly
                                        // 3 results show 3 rows without the more button.
                                        if (3 < columns.size()) {
                                            _data.mbWillShowMore = true;
                                        }
                                        buildRecyclerViewDataWithColumns(_data, columns);
                                    }

                                    mRecyclerViewDataAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }));
        }
    }

    /**
     * Locates the heading whose mColumnId matches and inserts min(3, columns.size()) story rows
     * right after it. Matching by id rather than by position keeps rows in the right place while
     * story queries finish in any order. Example: with the list [header, A, B] and 4 results for
     * B, B is at index 2, so rows go in at 3, 4 and 5. If no heading matches, the position stays 0
     * and the rows go at the top.
     */
    protected void buildRecyclerViewDataWithColumns(RecyclerViewData columnRecyclerViewDataItem,
                                                    ArrayList<NewEnterpriseColumn> columns) {
        // find column item position
        int columnRecyclerViewDataItemPosition = 0;
        int size = mRecyclerDataList.size();
        for (int index = 0; index < size; index++) {
            RecyclerViewData _item = mRecyclerDataList.get(index);
            if (_item.mColumnId == columnRecyclerViewDataItem.mColumnId) {
                columnRecyclerViewDataItemPosition = index + 1;
                break;
            }
        }

        LinkedList<RecyclerViewData> temp_list = new LinkedList<>();

        // 3 for one column
        for (int index = 0; index < Math.min(3, columns.size()); index++) {
            // Story rows use column id 0; only heading rows carry a real id.
            RecyclerViewData item = new RecyclerViewData(0);
            item.mDataType = RECYCLER_DATA_TYPE_INFORMATION;
            item.mColumnInfo = columns.get(index);

            temp_list.add(item);
        }

        // insert right after the column item
        mRecyclerDataList.addAll(columnRecyclerViewDataItemPosition, temp_list);
    }

    /**
     * Saves the story through ZQUtils.setClubEnterpriseColumnInfo, then dispatches a pop event
     * chosen by bodyForms. The value "2" sends event 60 with the video object. Any other value,
     * null included, sends event 42 with the news id as a string.
     */
    protected void gotoNewsDetailPage(NewEnterpriseColumn columnInfo) {
        final Context myContext = mContext;

        // save informaion
        ZQUtils.setClubEnterpriseColumnInfo(columnInfo);

        if ("2".equals(columnInfo.bodyForms)) {
            // 视频
            ZQBinder.dispatchPopEvent(myContext, 60,
                    new ZQBinder.BinderData().setObject(columnInfo.video), 0L);
        } else {
            // 图文
            ZQBinder.dispatchPopEvent(myContext, 42,
                    new ZQBinder.BinderData().setString("" + columnInfo.newsId), 0L);
        }
    }

    /**
     * Runs on a banner tap with the banner and its index in mClubBannerData. Without a network it
     * only shows a toast. Types 3, 4 and 6 each dispatch a pop event; any other type does nothing.
     */
    protected void handleClickBanner(ZQBannerInfo item, int index) {
        final Context myContext = mContext;

        if (!NetWorkUtil.isNetAvailable(myContext)) {
            Utils.showToast(myContext, "网络未连接，请检查网络设置！");
            return;
        }

        // Builds a tag from the banner tag value with semicolons removed, plus the index: a value
        // "abc;" at index 2 gives "abc_2;". The index counts the padded list, so index 0 is the
        // extra copy of the last banner.
        String from_tag = From_tag_enum.BANNER.getValue().replace(";", "") + "_" + index + ";";

        if (3 == item.getType()) {

            // 书籍详情页
            if (item.getBooks() != null && item.getBooks().size() > 0) {
                // Only the first book of the banner is opened. With no books, a toast is shown
                // instead.
                ZQBookInfo bookInfo = item.getBooks().get(0);

                ZQBinder.dispatchPopEvent(myContext, 44,
                        new ZQBinder.BinderData().setString(from_tag).setObject(bookInfo),
                        0L);
            } else {
                Utils.showToast(myContext, "该书已下架");
            }
        } else if (4 == item.getType()) {

            // 链接详情页
            ZQBinder.dispatchPopEvent(myContext, 46,
                    new ZQBinder.BinderData().setString(from_tag).setObject(item.getBannerName()).setObject2(item.getContent()),
                    0L);
        } else if (6 == item.getType()) {
            // Type 6 opens the banner's video through the same event 60 used for video stories. A
            // null video shows a toast instead.
            ZQVideo video = item.getVideo();
            if (null == video) {
                Utils.showToast(myContext, "该视频已下架");
            } else {
                ZQBinder.dispatchPopEvent(myContext, 60,
                        new ZQBinder.BinderData().setObject(video), 0L);
            }
        }
    }

    /**
     * Main-thread handler. Message 0 is the five-second poll: it shows the go-top button once the
     * first visible row is at position 2 or later (1 * RECYCLER_DATA_TYPE_COLUMN = 2), and then
     * reschedules itself. Message 3 repeats the banner query and is sent by the banner listener's
     * error callbacks.
     */
    protected Handler mH = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;

            if (0 == what) {
                int firstVisableItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

                if (1 * RECYCLER_DATA_TYPE_COLUMN <= firstVisableItemPosition) {
                    findViewById(R.id.zqListViewGoTop).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.zqListViewGoTop).setVisibility(View.GONE);
                }

                // Rescheduling inside the handler keeps the poll running until
                // onDetachedFromWindow removes it.
                sendEmptyMessageDelayed(0, 5 * 1000);
            } else if (3 == what) {
                ZQThreadDispatcher.dispatch(new QryEnterpriseZoneBannerAction(
                        mContext, ActionConstant.phone_number, "1", From_tag_enum.BANNER,
                        new QryBannerActionListener()));
            }

        }
    };

    public void handleEvent(int what, ZQBinder.BinderData data) {
    }

    ////////////////////////////////////
    // Nested class
    ////////////////////////////////////

    /** Banner data */
    protected class QryBannerActionListener extends ActionListenerStub {
        @Override
        public void OK(Object result) {
            final ArrayList<ZQBannerInfo> banners = (ArrayList<ZQBannerInfo>) result;
            mH.post(new Runnable() {
                @Override
                public void run() {
                    // set data
                    mClubBannerData.clear();

                    // With two or more banners the list is padded for cycling: [A, B, C] becomes
                    // [C, A, B, C, A]. One banner is used as is, and a null result leaves the list
                    // empty after the clear.
                    if (null != banners && 1 < banners.size()) {
                        // an extra first item
                        mClubBannerData.add(banners.get(banners.size() - 1));

                        mClubBannerData.addAll(banners);

                        // an extra last item
                        mClubBannerData.add(banners.get(0));
                    } else if (null != banners) {
                        // From here mClubBannerData refers to the result list itself rather than
                        // to a copy of it.
                        mClubBannerData = banners;
                    }

                    // refresh data
                    if (null != mClubBannerData && !mClubBannerData.isEmpty()) {
                        // A header row is inserted at index 0 only when there is banner data. With
                        // no banners, the list starts at the first column heading.
                        RecyclerViewData headerItem = new RecyclerViewData(0);
                        headerItem.mDataType = RECYCLER_DATA_TYPE_HEADER;
                        mRecyclerDataList.add(0, headerItem);
                    }

                    mRecyclerViewDataAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void ERROR(int id, String msg) {
            // Schedules message 3, which repeats the banner query one minute later. HTTPERROR does the
            // same.
            mH.sendEmptyMessageDelayed(3, 60 * 1000);
        }

        @Override
        public void HTTPERROR(int id) {
            mH.sendEmptyMessageDelayed(3, 60 * 1000);
        }
    }

    /** News data */
    protected class QryEnterpirseNewsActionListener extends ActionListenerStub {
        @Override
        public void OK(Object result) {
            final ArrayList<NewEnterpriseInfo> data = (ArrayList<NewEnterpriseInfo>) result;
            // Runs buildRecyclerViewData on the main thread, which appends the heading rows and
            // starts the per-column story queries.
            mH.post(new Runnable() {
                @Override
                public void run() {
                    // set data
                    buildRecyclerViewData(data);
                    mRecyclerViewDataAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Keeps no data of its own: item count, view type and bound row all come from
     * mRecyclerDataList, and banner content comes from mClubBannerData.
     */
    protected class ZQClubInformationRecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final Context myContext = mContext;

            RecyclerView.ViewHolder holder = null;

            // viewType is the row's mDataType, so the three layouts match the three type
            // constants.
            if (RECYCLER_DATA_TYPE_COLUMN == viewType) {
                View columnLayout = LayoutInflater.from(myContext).inflate(
                        R.layout.enterprise_news_column, parent, false);

                RecyclerViewHolder_Column columnHolder = new RecyclerViewHolder_Column(columnLayout);
                holder = columnHolder;
            } else if (RECYCLER_DATA_TYPE_INFORMATION == viewType) {
                View informationLayout = LayoutInflater.from(myContext).inflate(
                        R.layout.information_layout, parent, false);

                RecyclerViewHolder_Information informationHolder = new RecyclerViewHolder_Information(informationLayout);
                holder = informationHolder;
            } else if (RECYCLER_DATA_TYPE_HEADER == viewType) {
                View headerLayout = LayoutInflater.from(myContext).inflate(
                        R.layout.recycler_banner, parent, false);

                RecyclerViewHolder_Header headerHolder = new RecyclerViewHolder_Header(headerLayout);
                holder = headerHolder;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder's class decides which updateData runs. Header holders read
            // mClubBannerData instead of the row.
            RecyclerViewData data = mRecyclerDataList.get(position);

            if (holder instanceof RecyclerViewHolder_Column) {
                RecyclerViewHolder_Column columnHolder = (RecyclerViewHolder_Column) holder;
                columnHolder.updateData(data);
            } else if (holder instanceof RecyclerViewHolder_Information) {
                RecyclerViewHolder_Information informationHolder = (RecyclerViewHolder_Information) holder;
                informationHolder.updateData(data);
            } else if (holder instanceof RecyclerViewHolder_Header) {
                RecyclerViewHolder_Header headerHolder = (RecyclerViewHolder_Header) holder;
                headerHolder.updateData();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return mRecyclerDataList.get(position).mDataType;
        }

        @Override
        public int getItemCount() {
            return mRecyclerDataList.size();
        }

        /** Header Holder */
        protected class RecyclerViewHolder_Header extends RecyclerView.ViewHolder {

            private SimpleSliderLayout simpleSliderLayout;
            private CirclePageIndicator circlePageIndicator;

            public RecyclerViewHolder_Header(View itemView) {
                super(itemView);

                simpleSliderLayout = (SimpleSliderLayout) itemView.findViewById(R.id.simple_slider);
                // Cycling is set up once per holder, and the indicator is linked here, so
                // updateData only needs to refresh it.
                simpleSliderLayout.setCycling(true);
                simpleSliderLayout.setAutoCycling(true);

                circlePageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.circle_indicator);
                simpleSliderLayout.setViewPagerIndicator(circlePageIndicator);
            }

            /**
             * Rebuilds every slide from mClubBannerData on each bind. Old slides are removed
             * first, so rebinding does not duplicate them. Each slide loads its image
             * asynchronously and captures its banner and list index for handleClickBanner.
             */
            public void updateData() {
                simpleSliderLayout.removeAllSlider();

                for (int i = 0; i < mClubBannerData.size(); i++) {
                    final ZQBannerInfo bean = mClubBannerData.get(i);
                    BannerView ad = new BannerView(getContext(), bean.getType());

                    ZQUtils.displayImageAsync(bean.getImgUrl(), ad.getImageView(), false);

                    simpleSliderLayout.addSlider(ad);

                    final int index = i;
                    ad.setOnSliderClickListener(new OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            handleClickBanner(bean, index);
                        }
                    });
                }

                // Refreshes the indicator dots after the slides change.
                circlePageIndicator.notifyDataSetChanged();
            }
        }

        /** Column Holder */
        protected class RecyclerViewHolder_Column extends RecyclerView.ViewHolder {

            TextView mColumnName;

            // 如果有 更多 显示按钮
            TextView mColumnMore;

            public RecyclerViewHolder_Column(View itemView) {
                super(itemView);

                mColumnName = (TextView) itemView.findViewById(R.id.enterprise_news_list_item_column_title);
                mColumnMore = (TextView) itemView.findViewById(R.id.enterprise_news_list_item_more);
            }

            /**
             * The more button shows only when the column returned more than three stories. Its tap
             * dispatches event 41 with the column id as the string, the column name as the object
             * and an int of 1.
             */
            public void updateData(final RecyclerViewData data) {
                final Context context = mContext;

                mColumnName.setText(data.mColumnName);

                mColumnMore.setVisibility(data.mbWillShowMore ? View.VISIBLE : View.GONE);
                mColumnMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZQBinder.BinderData binderData = new ZQBinder.BinderData();
                        binderData.setString(String.valueOf(data.mColumnId)).setObject(data.mColumnName).setInt(1);
                        ZQBinder.dispatchPopEvent(context, 41, binderData, 0L);
                    }
                });
            }
        }

        /** Information Holder */
        protected class RecyclerViewHolder_Information extends RecyclerView.ViewHolder {

            View mItemView;
            SmartImageView mImage;
            TextView mTitle;
            TextView mSource;
            TextView mTime;
            ImageView mMask;
            TextView mIntroduce;

            public RecyclerViewHolder_Information(View itemView) {
                super(itemView);

                mItemView = itemView;

                mImage = (SmartImageView) mItemView.findViewById(R.id.information_layout_rlay_cover_iv);
                mTitle = (TextView) mItemView.findViewById(R.id.information_layout_rlay_title_tv);
                mSource = (TextView) mItemView.findViewById(R.id.information_layout_rlay_type_tv);
                mTime = (TextView) mItemView.findViewById(R.id.information_layout_rlay_time_tv);
                mMask = (ImageView) mItemView.findViewById(R.id.information_layout_rlay_cover_iv_mask);
                mIntroduce = (TextView) mItemView.findViewById(R.id.information_layout_rlay_introduce_tv);
            }

            /**
             * Sets every view on each bind because holders are reused for different rows. The
             * cover is reset to the default image first, so a row without a picture URL keeps the
             * default rather than a previous row's picture.
             */
            public void updateData(RecyclerViewData data) {
                final Context context = mContext;

                final NewEnterpriseColumn columnInfo = data.mColumnInfo;
                mItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoNewsDetailPage(columnInfo);
                    }
                });

                // update UI

                if (!TextUtils.isEmpty(columnInfo.bodyForms) && columnInfo.bodyForms.equals("2")) {
                    // 视频
                    mMask.setVisibility(View.VISIBLE);
                } else {
                    mMask.setVisibility(View.GONE);
                }

                // An empty title shows a fixed placeholder text.
                if (TextUtils.isEmpty(columnInfo.title)) {
                    mTitle.setText("空标题");
                } else {
                    mTitle.setText(columnInfo.title);
                }

                mImage.setImageBitmap(ZQUtils.getDefaultBookCover());

                // The source line is hidden when empty; otherwise it is shown with a label prefix.
                if (Utils.isEmpty(columnInfo.source)) {
                    mSource.setVisibility(View.GONE);
                } else {
                    mSource.setVisibility(View.VISIBLE);
                    mSource.setText("来源: " + columnInfo.source);
                }

                // With no publish time, a zero time text is shown. Otherwise the time string is
                // parsed to a date, and its milliseconds are passed to Utils.getTimeByDuration.
                if (TextUtils.isEmpty(columnInfo.publicTime)) {
                    mTime.setText("00:00:00");
                } else {
                    mTime.setText(Utils.getTimeByDuration(Utils.getStringtoDate(columnInfo.publicTime).getTime()));
                }

                if (Utils.isEmpty(columnInfo.shortDesc)) {
                    mIntroduce.setVisibility(GONE);
                } else {
                    mIntroduce.setVisibility(View.VISIBLE);
                    mIntroduce.setText(columnInfo.shortDesc);
                }

                if (Util.isNotEmpty(columnInfo.picUrl)) {
                    mImage.setVisibility(View.VISIBLE);
                    // load the cover through the downFile.do endpoint instead of fileDown.do
                    mImage.setImageUrl(columnInfo.picUrl.replace("fileDown.do", "downFile.do"));
                }

            }
        }

    }

    /**
     * One row of mRecyclerDataList, with mDataType picking the view type. Heading rows use
     * mColumnId, mColumnName and mbWillShowMore, and story rows use mColumnInfo. Header rows use
     * none of these fields.
     */
    protected static class RecyclerViewData {

        int mColumnId;
        int mDataType;
        String mColumnName;
        boolean mbWillShowMore;

        NewEnterpriseColumn mColumnInfo;

        RecyclerViewData(int columnId) {
            mColumnId = columnId;
        }
    }
}
