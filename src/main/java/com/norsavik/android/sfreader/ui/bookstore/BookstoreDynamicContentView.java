/*
 * Shows one page per news column in a ViewPager with a tab strip, and queries the column list as
 * soon as it is built. The tab strip stays hidden until a non-null column list arrives.
 * buildTabLayout then installs a new adapter, which builds each page lazily as a
 * BookstoreDynamicColumnContentView and caches it by position. A failed column query is retried
 * one minute later through message 3, which waits while the view is detached. Event 14 sets the
 * toolbar title, and event 36 moves to a tab index.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.ExpandedTabLayout;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.ZQQueryFirstColumnCityInfosAction;

import java.util.ArrayList;

public class BookstoreDynamicContentView extends FrameLayout {
    Context mContext;
    ViewPager mViewPager;
    private ExpandedTabLayout expandedTabLayout;

    ZQBookstoreDynamicPagerAdapter mDynamicPagerAdapter;
    /**
     * Column list from the last successful query. It stays null until then, and the adapter reads
     * its count, titles and ids from it.
     */
    ArrayList<NewEnterpriseInfo> mDynamicColumnList;
    /**
     * Page-view cache kept parallel to mDynamicColumnList; a null slot means that page is not
     * built yet or was destroyed.
     */
    ArrayList<View> mDynamicPagerViews;
    private boolean mAttached;
    private boolean mRetryPending;

    /**
     * Only message 3, the delayed retry, is handled here.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(3 == msg.what){
                if(mAttached){
                    dispatchQueryIfNeeded();
                } else {
                    mRetryPending = true;
                }
            }
        }
    };

    public static BookstoreDynamicContentView newBookstoreDynamicContentView(Context context) {
        return new BookstoreDynamicContentView(context);
    }

    private BookstoreDynamicContentView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    /**
     * The tabs stay hidden until columns arrive, and the query is sent straight from construction.
     */
    private void buildLayoutTree(Context context) {
        addView(View.inflate(context, R.layout.zq_city_lookaside_layout, null), new LayoutParams(-1, -1));
        mViewPager = (ViewPager) findViewById(R.id.zqCityLookAsideViewPager);
        expandedTabLayout = (ExpandedTabLayout) findViewById(R.id.expanded_tablayout);
        expandedTabLayout.setVisibility(View.GONE);
        dispatchQueryIfNeeded();
    }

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
     * Cancels a pending retry while detached and marks it, so that onAttachedToWindow sends the
     * query at once.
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
     * Event 36 carries a tab index in its int payload.
     */
    public void handleEvent(int eventId, ZQBinder.BinderData data) {
        switch (eventId) {
            case 14:
                handleInitData(data);
                break;
            case 36:
                switchLookAsideColumn(data.getInt());
                break;
        }
    }

    /**
     * mContext must be an AppCompatActivity; otherwise the cast throws ClassCastException.
     */
    protected void handleInitData(ZQBinder.BinderData data) {
        ZQUtils.buildToolBar((AppCompatActivity)mContext, mContext.getString(R.string.bookstore_dynamic));
    }

    protected void dispatchQueryIfNeeded(){
        ZQThreadDispatcher.dispatch(new ZQQueryFirstColumnCityInfosAction(mContext, ActionConstant.phone_number, From_tag_enum.INFORMATION, new QryEnterpirseNewsActionListener()));
    }

    protected void switchLookAsideColumn(int columnIndex){
        mViewPager.setCurrentItem(columnIndex, true);
    }

    /**
     * Replaces the list, the adapter and the view cache together. The cache is pre-filled with one
     * null per column so that set(position, ...) in instantiateItem stays in range, and the tabs
     * take their titles from getPageTitle.
     */
    protected void buildTabLayout(ArrayList<NewEnterpriseInfo> lookAsideColumnList){
        mDynamicColumnList = lookAsideColumnList;
        mDynamicPagerAdapter = new ZQBookstoreDynamicPagerAdapter();

        mDynamicPagerViews = new ArrayList<>();
        for(int index = 0; index < lookAsideColumnList.size(); index++){
            mDynamicPagerViews.add(index, null);
        }
        mViewPager.setAdapter(mDynamicPagerAdapter);
        expandedTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setPageTransformer(true, ZQUtils.getPagerTransformer());
        mDynamicPagerAdapter.notifyDataSetChanged();
    }
    protected class ZQBookstoreDynamicPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager viewPager = (ViewPager)container;
            if(position < mDynamicPagerViews.size()){
                viewPager.removeView(mDynamicPagerViews.get(position));
                mDynamicPagerViews.set(position, null);
            }
        }

        @Override
        public int getCount() {
            return mDynamicColumnList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDynamicColumnList.get(position).columnName;
        }

        /**
         * Builds the column view on first use, passing columnId as a string. It returns the view
         * itself as the page key, which isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager viewPager = (ViewPager)container;
            if(null == mDynamicPagerViews.get(position)){
                mDynamicPagerViews.set(position, BookstoreDynamicColumnContentView.newBookstoreDynamicColumnContentView(mContext, mDynamicColumnList.get(position).columnId+""));
            }
            viewPager.addView(mDynamicPagerViews.get(position));
            return mDynamicPagerViews.get(position);
        }
    }

    /**
     * A successful reply with a non-null list shows the tabs and builds them on mH. A null reply
     * leaves the tabs hidden and schedules no retry. Both error callbacks schedule message 3 in
     * 60,000 ms.
     */
    protected class QryEnterpirseNewsActionListener extends ActionListenerStub {
        @Override
        public void OK(final Object obj) {
            if(null != obj){
                mH.post(new Runnable() {
                    @Override
                    public void run() {
                        expandedTabLayout.setVisibility(View.VISIBLE);
                        buildTabLayout((ArrayList<NewEnterpriseInfo>)obj);
                    }
                });
            }
        }

        @Override
        public void ERROR(int errId, String error) {
            mH.sendEmptyMessageDelayed(3, 1000*60);
        }

        @Override
        public void HTTPERROR(int errId) {
            mH.sendEmptyMessageDelayed(3, 1000*60);
        }
    }
}
