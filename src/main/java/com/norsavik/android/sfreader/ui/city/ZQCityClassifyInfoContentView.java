/*
 * Shows a category's books in a paged list, with a row of selectable sub-category tags above it.
 * handleInitData reads the category from the Intent and builds one tag for the whole category plus
 * one per child. It fits as many tags as the screen width allows, adds a 'more' tag that opens a
 * popup of all tags, then queries the first page. Tag clicks arrive as messages on mH and reset
 * paging before re-querying, while scrolling to the end loads the next page. Network results are
 * applied on mH's thread, and a generation counter drops results from queries that have since been
 * replaced.
 */
package com.norsavik.android.sfreader.ui.city;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.ZQBaseLoadMoreListView;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQClassifyInfo;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryBookListBySecondColumnsIdAction;

import java.util.ArrayList;

import logic.bean.SearchBookResultColumninfos;
import logic.util.NetWorkUtil;

public class ZQCityClassifyInfoContentView extends FrameLayout
{
    Context mContext;
    ZQClassifyInfo mClassifyInfo;
    /**
     * Selected tag position: 0 queries the whole category by its own id, and n > 0 queries
     * childList[n - 1].
     */
    int mCurrentClassifyInfoIndex = 0;
    /**
     * The 1-based page last requested; onLoadMore bumps it before dispatching, and rollbackPage
     * undoes that on failure.
     */
    int mCurrentClassifyInfoPage = 1;
    /**
     * Set from first-page results; load-more stops once the current page reaches it.
     */
    int mTotalClassifyInfoPages = 1;
    /**
     * Passed as the first argument of every query; nothing here changes it from 1.
     */
    int mCurrentClassifyHeaderSelector = 1;
    /**
     * Bumped by each fresh query; listeners capture it when created, so late results from an
     * earlier tag selection are ignored.
     */
    int mQueryGeneration = 0;

    ZQCityClassifyInfoTagViewGroup mClassifyTagViewGroup;
    ZQCityClassifyInfoTagViewGroup mClassifyTagViewGroupPopup;
    FrameLayout mClassifyTagViewLayout;
    ZQCityClassifyInfoTagView mClassifyTagViewMore;
    ArrayList<ZQCityClassifyInfoTagView> mClassifyTagViewList = new ArrayList<ZQCityClassifyInfoTagView>();

    ZQBaseLoadMoreListView mClassifyInfoListView;
    ZQCityClassifyInfoListAdapter mClassifyInfoListAdapter;
    ArrayList<ZQBookInfo> mClassifyInfoListBooks = new ArrayList<ZQBookInfo>();

    /**
     * Bound to the looper of the thread that creates the view. Message 0 is the periodic go-top
     * check, 36 is a tag click with the tag position in arg1, and 4164 is a first-page result with
     * its generation in arg1.
     */
    protected Handler mH = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            if (0 == what) {
                int boundaryPoint = 5;
                // The go-top button shows once position 5 (the sixth row) or a later row is the
                // first one visible.
                if (boundaryPoint <= mClassifyInfoListView.getFirstVisiblePosition()) {
                    findViewById(R.id.zqListViewGoTop).setVisibility(VISIBLE);
                } else {
                    findViewById(R.id.zqListViewGoTop).setVisibility(GONE);
                }

                // Reschedules itself, so the check repeats every 5 seconds for as long as the
                // view is attached.
                this.sendEmptyMessageDelayed(0, 5000);
            } else if (36 == what) {
                if (-1 == msg.arg1) {
                    // An arg1 of -1 matches the position given to the 'more' tag, so it opens the
                    // popup instead of selecting a tag.
                    loadClassifyTagPopupView();
                } else {
                    handleClassifyClickTagView(msg.arg1);
                }
            } else if (4164 == what) {
                SearchBookResultColumninfos result = (SearchBookResultColumninfos) msg.obj;
                // A null result is dropped, and so is a result whose generation differs from
                // mQueryGeneration, since it belongs to an earlier tag selection.
                if (null != result && msg.arg1 == mQueryGeneration) {
                    mTotalClassifyInfoPages = result.getTotalPage();
                    if (null != result.getBookList() && !result.getBookList().isEmpty()) {
                        mClassifyInfoListBooks.addAll(result.getBookList());
                        mClassifyInfoListAdapter.notifyDataSetChanged();
                        mClassifyInfoListView.getHandler().sendEmptyMessage(7);
                    } else {
                        // 没有更多
                        mClassifyInfoListView.getHandler().sendEmptyMessage(8);
                    }
                }
            }
        };
    };

    public static ZQCityClassifyInfoContentView newZQCityClassifyInfoContentView(Context context) {
        return new ZQCityClassifyInfoContentView(context);
    }

    private ZQCityClassifyInfoContentView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing the pending tick first keeps a single 5-second loop running, even though
        // buildLayoutTree has already scheduled one.
        mH.removeMessages(0);
        mH.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    protected void onDetachedFromWindow() {
        mH.removeMessages(0);
        super.onDetachedFromWindow();
    }

    private void buildLayoutTree(final Context context) {
        View rootView = inflate(context, R.layout.zq_city_classify_info, null);
        this.addView(rootView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 设置 ListView 优化按钮
        View zqListViewGoTop = rootView.findViewById(R.id.zqListViewGoTop);
        zqListViewGoTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClassifyInfoListView.smoothScrollToPosition(0);
            }
        });

        mClassifyTagViewLayout = (FrameLayout) rootView.findViewById(R.id.zqCityClassifyInfoTagViewLayout);
        // 构建 ListView
        mClassifyInfoListView = (ZQBaseLoadMoreListView) rootView.findViewById(R.id.zqCityClassifyInfoListView);
        mClassifyInfoListAdapter = new ZQCityClassifyInfoListAdapter();
        mClassifyInfoListView.setAdapter(mClassifyInfoListAdapter);
        mClassifyInfoListView.setListViewCallback(new ZQBaseLoadMoreListView.ZQBaseLoadMoreListViewCallback() {
            @Override
            public void onLoadMore() {
                // Another page is fetched only while pages remain and the network is up; otherwise
                // the list is told there is no more. Example: page 2 of 3 moves to page 3, while
                // page 3 of 3 stops.
                if (mTotalClassifyInfoPages > mCurrentClassifyInfoPage && NetWorkUtil.isNetAvailable(context)) {
                    mCurrentClassifyInfoPage += 1;
                    if (0 == mCurrentClassifyInfoIndex) {
                        ZQThreadDispatcher.dispatch(new QryBookListBySecondColumnsIdAction(context,
                                mCurrentClassifyHeaderSelector, (int) mClassifyInfo.id, mCurrentClassifyInfoPage,
                                10, new FuzzyResultListener2())
                        );
                    } else {
                        // Tag position n maps to childList[n - 1] because position 0 is the
                        // whole-category tag.
                        long classifyID = mClassifyInfo.childList.get(mCurrentClassifyInfoIndex - 1).id;
                        ZQThreadDispatcher.dispatch(new QryBookListBySecondColumnsIdAction(context,
                                mCurrentClassifyHeaderSelector, (int) classifyID, mCurrentClassifyInfoPage,
                                10, new FuzzyResultListener2())
                        );
                    }
                } else {
                    // 没有更多
                    mClassifyInfoListView.getHandler().sendEmptyMessage(8);
                }
            }
        });
        mClassifyInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as the index into the book list; the
                // footer row after the last book opens nothing.
                if (position < mClassifyInfoListBooks.size()) {
                    ZQBookInfo bookInfo = mClassifyInfoListBooks.get(position);
                    // 跳转至书籍详情
                    ZQBinder.dispatchPopEvent(context, 44,
                            new ZQBinder.BinderData().setObject(bookInfo), 0L);
                }
            }
        });

        // 发送延时
        mH.sendEmptyMessageDelayed(0, 5000);
    }


    public void handleEvent(int evnetID, ZQBinder.BinderData data) {
        if (14 == evnetID) {
            // 设置初始数据
            handleInitData(data);
        }
    }

    /**
     * Expects the Intent in data to carry the extras "name" (the toolbar title) and "data" (a
     * serialized ZQClassifyInfo), and the context must be an AppCompatActivity for the toolbar
     * cast.
     */
    protected void handleInitData(ZQBinder.BinderData data) {
        Context context = mContext;

        // 设置标题
        Intent intent = (Intent) data.getObject();
        String name = intent.getExtras().getString("name");
        ZQUtils.buildToolBar((AppCompatActivity) context, name);

        // 取出分类信息
        mClassifyInfo = (ZQClassifyInfo) intent.getExtras().getSerializable("data");

        // 创建分类标签视图
        ZQCityClassifyInfoTagView headerTagView = new ZQCityClassifyInfoTagView(context, 0);
        // The whole-category tag gets position 0 and empty text, and child tags follow at
        // positions 1..n, so the index in mClassifyTagViewList equals the tag position.
        headerTagView.setData("", mH);
        mClassifyTagViewList.add(headerTagView);

        ArrayList<ZQClassifyInfo> subClassifyInfoList = mClassifyInfo.childList;
        for (int i = 0, n = subClassifyInfoList.size(); i < n; ++i) {
            ZQCityClassifyInfoTagView tagView = new ZQCityClassifyInfoTagView(context, i + 1);
            tagView.setData(subClassifyInfoList.get(i).name, mH);
            mClassifyTagViewList.add(tagView);
        }

        // The 'more' tag stays out of mClassifyTagViewList and is added to the group only when not
        // every tag fits.
        mClassifyTagViewMore = new ZQCityClassifyInfoTagView(context, -1);
        mClassifyTagViewMore.setData("", mH);
        loadClassifyTagView(context);
        
        // Must run after the tag list is filled, since it marks mClassifyTagViewList.get(index) as
        // selected.
        dispatchQueryIfNeeded();
    }

    /**
     * Starts a fresh query for the selected tag: the page goes back to 1, a new generation makes
     * older listeners' results stale, and the list is emptied before page 1 of 10 items is
     * requested.
     */
    protected void dispatchQueryIfNeeded() {
        Context context = mContext;

        final int classifyInfoID = mCurrentClassifyInfoIndex;
        mCurrentClassifyInfoPage = 1;
        mQueryGeneration += 1;
        mClassifyInfoListBooks.clear();
        mClassifyInfoListAdapter.notifyDataSetChanged();
        mClassifyTagViewList.get(classifyInfoID).setSelectState();

        mClassifyInfoListView.getHandler().sendEmptyMessage(6);
        if (0 == classifyInfoID) {
            ZQThreadDispatcher.dispatch(new QryBookListBySecondColumnsIdAction(context, mCurrentClassifyHeaderSelector,
                    (int) mClassifyInfo.id, mCurrentClassifyInfoPage, 10,
                    new FuzzyResultListener())
            );
        } else {
            long classifyInfoChildID = mClassifyInfo.childList.get(classifyInfoID - 1).id;
            ZQThreadDispatcher.dispatch(new QryBookListBySecondColumnsIdAction(context, mCurrentClassifyHeaderSelector,
                    (int) classifyInfoChildID, mCurrentClassifyInfoPage, 10,
                    new FuzzyResultListener())
            );
        }
    }

    /**
     * Fits tags left to right into the screen width, counting one margin before the first tag and
     * one after each tag. Example with a 1000 px screen, a 10 px margin and 200 px tags: widths
     * run 220, 430, 640 and 850, then 1060 overflows, so i falls back to 3 with w = 850.
     */
    protected void loadClassifyTagView(Context context) {
        // 统计最大个数
        int w = 0;
        int marginX = ZQCityClassifyInfoTagViewGroup.CHILDVIEW_MARGIN_X;
        w += marginX;
        int n = mClassifyTagViewList.size();
        int iLast = n - 1, i = 0;
        
        // 扫描个数
        for (; i < n; ++i) {
            View v = mClassifyTagViewList.get(i);
            v.measure(0, 0);
            w += (v.getMeasuredWidth() + marginX);
            if (w > ZQUtils.getScreenWidth()) {
                --i;
                w -= (v.getMeasuredWidth() + marginX);
                break;
            }
        }
        // 全部放得下时指向最后一个
        if (i >= n) {
            // The loop runs past the end only when every tag fits, and then no 'more' tag is
            // needed.
            i = iLast;
        }

        // 创建 Tag View Group
        mClassifyTagViewGroup = new ZQCityClassifyInfoTagViewGroup(context);

        // 加入视图
        int iAdd = 0;
        if (i == iLast) {
            for (; iAdd <= i; ++iAdd) {
                View v = mClassifyTagViewList.get(iAdd);
                mClassifyTagViewGroup.addView(v);
            }
        } else {
            // Room for the 'more' tag is made by dropping tags from the end. Continuing the
            // example, a 100 px 'more' tag gives 960 and keeps tags 0-3, while a 200 px one gives
            // 1060, drops tag 3 and keeps tags 0-2.
            mClassifyTagViewMore.measure(0, 0);
            w += (mClassifyTagViewMore.getMeasuredWidth() + marginX);
            while (w > ZQUtils.getScreenWidth()) {
                View v = mClassifyTagViewList.get(i);
                w -= (v.getMeasuredWidth() + marginX);
                --i;
            }
            for (; iAdd <= i; ++iAdd) {
                View v = mClassifyTagViewList.get(iAdd);
                mClassifyTagViewGroup.addView(v);
            }
            mClassifyTagViewGroup.addView(mClassifyTagViewMore);
        }

        // 将 Tag View Group 增加至 View Layout
        mClassifyTagViewLayout.addView(mClassifyTagViewGroup);
    }

    /**
     * Built once and reused, and shown under the toolbar on every call. Selection is copied from
     * the current index only when the group is first built; later clicks update it in
     * handleClassifyClickTagView.
     */
    protected void loadClassifyTagPopupView() {
        Context context = mContext;
        if (null == mClassifyTagViewGroupPopup) {
            // 创建 Tag View Group
            mClassifyTagViewGroupPopup = new ZQCityClassifyInfoTagViewGroup(context);

            ZQCityClassifyInfoTagView headerTagView = new ZQCityClassifyInfoTagView(context, 0);
            headerTagView.setData("", mH);
            if (0 == mCurrentClassifyInfoIndex) {
                headerTagView.setSelectState();
            }
            mClassifyTagViewGroupPopup.addView(headerTagView);

            ArrayList<ZQClassifyInfo> subClassifyInfoList = mClassifyInfo.childList;
            for (int i = 0, n = subClassifyInfoList.size(); i < n; ++i) {
                ZQCityClassifyInfoTagView tagView = new ZQCityClassifyInfoTagView(context, i + 1);
                tagView.setData(subClassifyInfoList.get(i).name, mH);
                if (i + 1 == mCurrentClassifyInfoIndex) {
                    tagView.setSelectState();
                }

                // 加入视图
                mClassifyTagViewGroupPopup.addView(tagView);
            }
        }
        // Anchored to the toolbar view, so the popup appears just below it.
        ZQCityClassifyInfoTagPopupWindow.show(findViewById(R.id.zqCommonToolbar), context, mClassifyTagViewGroupPopup, 0);
    }

    protected void handleClassifyClickTagView(int position) {
        // Clicking the already selected tag neither re-queries nor closes the popup.
        if (position == mCurrentClassifyInfoIndex) {
            return;
        }
        
        // 记录位置
        mCurrentClassifyInfoIndex = position;

        // 设置状态
        int n = mClassifyTagViewGroup.getChildCount();
        // Both groups add tags in order from position 0, so each fitted tag's child index is
        // compared directly with the clicked position.
        for (int i = 0; i < n; ++i) {
            ZQCityClassifyInfoTagView v = (ZQCityClassifyInfoTagView) mClassifyTagViewGroup.getChildAt(i);
            if (i != position) {
                v.clearSelectState();
            } else {
                v.setSelectState();
            }
        }

        // 设置状态
        mClassifyTagViewGroup.invalidate();
        
        // 设置弹出菜单状态
        if (null != mClassifyTagViewGroupPopup) {
            n = mClassifyTagViewGroupPopup.getChildCount();
            for (int i = 0; i < n; ++i) {
                ZQCityClassifyInfoTagView v = (ZQCityClassifyInfoTagView) mClassifyTagViewGroupPopup.getChildAt(i);
                if (i != position) {
                    v.clearSelectState();
                } else {
                    v.setSelectState();
                }
            }

            // 设置状态
            mClassifyTagViewGroupPopup.invalidate();
        }
        // Dismissed on every tag change, whether the click came from the row or from the popup.
        ZQCityClassifyInfoTagPopupWindow.dismiss();

        // 发起查询
        dispatchQueryIfNeeded();
    }
    
    /**
     * Posted to mH so the decrement runs on the same thread as the page increments. The generation
     * check keeps an old load-more failure from lowering the page of a newer query.
     */
    private void rollbackPage(final int generation) {
        mH.post(new Runnable() {
            @Override
            public void run() {
                if (generation == mQueryGeneration) {
                    mCurrentClassifyInfoPage -= 1;
                }
            }
        });
    }

    /**
     * Handles load-more pages. It posts to mH so the list and adapter are changed on that
     * handler's thread; a page that comes back after another tag was chosen is dropped.
     */
    protected class FuzzyResultListener2 extends ActionListenerStub {
        /**
         * Captured as the listener is created inside onLoadMore, before the network call runs.
         */
        final int mGeneration = mQueryGeneration;

        @Override
        public void OK(Object data) {
            final SearchBookResultColumninfos resultInfo = (SearchBookResultColumninfos) data;
            mH.post(new Runnable() {
                @Override
                public void run() {
                    if (null != resultInfo && mGeneration == mQueryGeneration) {
                        if (null != resultInfo.getBookList() && !resultInfo.getBookList().isEmpty()) {
                            mClassifyInfoListBooks.addAll(resultInfo.getBookList());
                            mClassifyInfoListAdapter.notifyDataSetChanged();
                            mClassifyInfoListView.getHandler().sendEmptyMessage(7);
                        } else {
                            mClassifyInfoListView.getHandler().sendEmptyMessage(9);
                        }
                    }
                }
            });
        }

        @Override
        public void ERROR(int code, String msg) {
            rollbackPage(mGeneration);
            mClassifyInfoListView.getHandler().sendEmptyMessage(9);
        }

        @Override
        public void HTTPERROR(int httpcode) {
            rollbackPage(mGeneration);
            mClassifyInfoListView.getHandler().sendEmptyMessage(9);
        }
    }

    /**
     * Handles the first page of a fresh query by handing the result to mH as message 4164, with
     * its generation in arg1. Failures leave the page at 1, so no rollback is needed.
     */
    protected class FuzzyResultListener extends ActionListenerStub {
        final int mGeneration = mQueryGeneration;

        @Override
        public void OK(Object data) {
            Message msg = mH.obtainMessage(4164, mGeneration, 0, data);
            mH.sendMessage(msg);
        }

        @Override
        public void ERROR(int code, String msg) {
            mClassifyInfoListView.getHandler().sendEmptyMessage(9);
        }

        @Override
        public void HTTPERROR(int httpcode) {
            mClassifyInfoListView.getHandler().sendEmptyMessage(9);
        }
    }

    /**
     * Reads mClassifyInfoListBooks directly, so every change to that list is followed by
     * notifyDataSetChanged.
     */
    protected class ZQCityClassifyInfoListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mClassifyInfoListBooks.size();
        }

        @Override
        public Object getItem(int position) {
            return mClassifyInfoListBooks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            ZQListViewHolder holder = null;
            // A fresh row is inflated and its child views are cached in a holder; a recycled row
            // reuses the holder stored in its tag.
            if (null == convertView) {
                holder = new ZQListViewHolder();

                v = inflate(mContext, R.layout.zq_city_recommend_list_item_list_item, null);
                holder.ivType = (ImageView) v.findViewById(R.id.zqCityRecommendListItemType);
                holder.ivCover = (ImageView) v.findViewById(R.id.zqCityRecommendListItemCover);
                holder.tvTtitle = (TextView) v.findViewById(R.id.zqCityRecommendListItemTitle);
                holder.tvAuthor = (TextView) v.findViewById(R.id.zqCityRecommendListItemAuthor);
                holder.tvShortInfo = (TextView) v.findViewById(R.id.zqCityRecommendListItemShortInfo);

                // 设置 Holder
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ZQListViewHolder) convertView.getTag();
            }
            
            // 设置数据
            ZQBookInfo book = mClassifyInfoListBooks.get(position);
            // The default cover is set first so a recycled row does not keep the previous book's
            // cover while the new one loads.
            holder.ivCover.setImageBitmap(ZQUtils.getDefaultBookCover());
            ZQUtils.displayImageAsync(mContext, book.logoUrl, holder.ivCover);

            // Each field is turned into text and compared with "2", ignoring case, and a match
            // shows the music-type badge. Example: a bookType2 of 2 gives "2" and a match, while a
            // null reference becomes "null" and does not match.
            if (0 == "2".compareToIgnoreCase("" + book.bookType2)
                    || 0 == "2".compareToIgnoreCase("" + book.type)) {
                holder.ivType.setVisibility(View.VISIBLE);
                holder.ivType.setBackgroundResource(R.drawable.readshelf_music_type);
            } else {
                holder.ivType.setVisibility(View.GONE);
            }
            holder.tvTtitle.setText(book.name);
            holder.tvAuthor.setText(book.author);
            holder.tvShortInfo.setText(ZQUtils.getBookDescriptor(book));

            return v;
        }
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    private static final class ZQListViewHolder {
        ImageView ivCover;
        ImageView ivType;
        TextView tvTtitle;
        TextView tvAuthor;
        TextView tvShortInfo;
    }
}
