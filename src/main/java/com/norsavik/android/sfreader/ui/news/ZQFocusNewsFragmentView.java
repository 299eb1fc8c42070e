/*
 * Builds the news screen: a toolbar, a tab strip and a ViewPager whose pages come from
 * tabItemsList. The constructor inflates the layout and immediately dispatches a column query.
 * That query's listener rebuilds the list, refreshes the pager, then dispatches a navigation query
 * whose listener appends more tabs and refreshes again. Both listeners post their work through mH,
 * so the list is changed on the thread whose looper mH uses, where the adapter also reads it.
 */
package com.norsavik.android.sfreader.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.focusNews.FocusNewsListView;
import com.norsavik.android.sfreader.ui.focusNews.InnerNewsListView;
import com.norsavik.android.sfreader.widget.ExpandedTabLayout;
import com.quavivex.android.sfreader.data.FocusNewsTabItem;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.GetNewsNavListAction;
import com.brarovan.httpsdk.http.face.norsavik.QryFirstColumnInfosAction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.Destroyable;

public class ZQFocusNewsFragmentView extends FrameLayout{
    Context mContext;
    ZQFocusNewsPagerAdapter adapter;

    ViewPager mViewPager;
    /**
     * Shared by both listeners and the adapter; column tabs come first, then navigation tabs, and
     * adapter positions index straight into it.
     */
    final List<FocusNewsTabItem> tabItemsList = new ArrayList<>();
    /**
     * Index of the tab flagged selected once the navigation list arrives; nothing here changes it,
     * so the first tab is flagged.
     */
    int currentSelectedIndex = 0;
    private ExpandedTabLayout expandedTabLayout;

    /**
     * Built without a looper argument, so it uses the looper of the thread that constructs the
     * view; a message with what 3 runs the column query again.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (3 == msg.what) {
                dispatchQueryIfNeeded();
            }
        }
    };

    private ZQFocusNewsFragmentView(Context context) {
        super(context);

        mContext = context;
        buildLayoutTree(context);
    }

    /**
     * Makes the pager and tab strip re-read the count and titles; it is skipped before
     * buildLayoutTree has created the adapter.
     */
    private void refreshUI() {
        if (null == adapter) return;

        adapter.notifyDataSetChanged();
    }

    public static ZQFocusNewsFragmentView newZQFocusNewsFragmentView(Context context){
        ZQFocusNewsFragmentView v = new ZQFocusNewsFragmentView(context);
        return v;
    }

    //兼容透明状态栏下的toolbar
    protected void fixToolbar(final Toolbar toolbar){
        // From API 19 the toolbar gets a top margin equal to the status bar height; earlier
        // versions keep their existing margins.
        if(Build.VERSION.SDK_INT>=19){
            int statusBarHeight = getStatusBarHeight(mContext);
            ViewGroup.MarginLayoutParams mlps = (ViewGroup.MarginLayoutParams) toolbar
                    .getLayoutParams();
            mlps.setMargins(0, statusBarHeight, 0, 0);
        }

    }

    /**
     * Looks up the platform's internal status_bar_height dimension id by reflection and converts
     * it to pixels for this context. Any failure is printed and 0 is returned, which leaves the
     * toolbar margin at zero.
     */
    public int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        //状态栏高度
        int statusBarHeight2 = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(obj).toString());
            statusBarHeight2 = context.getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight2;
    }

    /**
     * The inflated layout must be added to this view before findViewById can reach the toolbar,
     * pager and tab strip.
     */
    private void buildLayoutTree(Context context) {
        final View layout = inflate(mContext, R.layout.zq_focus_news_layout, null);
        this.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        fixToolbar(toolbar);

        mViewPager = findViewById(R.id.zqFocusNewsViewPager);
        adapter = new ZQFocusNewsPagerAdapter();
        mViewPager.setAdapter(adapter);

        expandedTabLayout = findViewById(R.id.expanded_tablayout);

        mViewPager.setPageTransformer(true, ZQUtils.getPagerTransformer());
        expandedTabLayout.setupWithViewPager(mViewPager);

        dispatchQueryIfNeeded();
    }

    protected void dispatchQueryIfNeeded() {
        ZQThreadDispatcher.dispatch(new QryFirstColumnInfosAction(mContext, ActionConstant.phone_number, From_tag_enum.INFORMATION, new QryInnerNewsActionListener()));
    }

    /**
     * Handles the column query inside a post to mH. It clears tabItemsList and refills it,
     * skipping null entries and making each remaining one a type-0 tab keyed by its column id; for
     * example, three entries with one null give two tabs. Only after this rebuild is the
     * navigation query dispatched, so navigation tabs land after the column tabs.
     */
    protected class QryInnerNewsActionListener extends ActionListenerStub {
        @Override
        public void OK(Object newEnterpriseList) {
            final ArrayList<NewEnterpriseInfo> tempNewEnterpriseList = (ArrayList<NewEnterpriseInfo>)newEnterpriseList;
            mH.post(new Runnable() {
                @Override
                public void run() {
                    tabItemsList.clear();
                    // A null or empty result still clears the list, leaving no column tabs rather
                    // than stale ones.
                    if ((null != tempNewEnterpriseList) && (!tempNewEnterpriseList.isEmpty())) {
                        for (NewEnterpriseInfo enterpriseInfo : tempNewEnterpriseList) {
                            if (null != enterpriseInfo){
                                FocusNewsTabItem focusNewsTabItem = new FocusNewsTabItem();
                                focusNewsTabItem.setNewsType(0);
                                focusNewsTabItem.setFocusNewsColumnId(enterpriseInfo.columnId + "");
                                focusNewsTabItem.setTitle(enterpriseInfo.columnName);
                                tabItemsList.add(focusNewsTabItem);
                            }
                        }
                    }
                    refreshUI();

                    ZQThreadDispatcher.dispatch(new GetNewsNavListAction(mContext, new GetNewsNavListActionListener()));
                }
            });
        }
    }
    /**
     * Handles the navigation query: its result is cast to ready-made tabs and appended on mH's
     * thread. ERROR and HTTPERROR do nothing, so after a failure only the column tabs remain.
     */
    protected class GetNewsNavListActionListener extends ActionListenerStub {
        @Override
        public void OK(final Object navList) {
            mH.post(new Runnable() {
                @Override
                public void run() {
                    List<FocusNewsTabItem> navItems = (List<FocusNewsTabItem>)navList;

                    tabItemsList.addAll(navItems);
                    // The bounds check keeps an empty list from throwing; for example, 2 column
                    // tabs plus 4 navigation tabs give 6, and index 0 flags the first column tab.
                    if (currentSelectedIndex < tabItemsList.size()) {
                        tabItemsList.get(currentSelectedIndex).setSelected(true);
                    }
                    refreshUI();
                }
            });
        }

        @Override
        public void ERROR(int errorcode, String errorMsg) {
        }

        @Override
        public void HTTPERROR(int errorcode) {
        }
    }

    protected class ZQFocusNewsPagerAdapter extends PagerAdapter {
        /**
         * Removes the page from the pager and destroys it if it implements Destroyable and is not
         * yet destroyed. A DestroyFailedException is ignored so paging goes on.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (object instanceof Destroyable) {
                Destroyable d = (Destroyable) object;
                if (!d.isDestroyed()) {
                    try {
                        d.destroy();
                    } catch (DestroyFailedException e) {
                    }
                }
            }

        }

        @Override
        public int getCount() {
            if(null==tabItemsList){
                return 0;
            }
            return tabItemsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItemsList.get(position).getTitle();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager viewPager = (ViewPager) container;
            FrameLayout newsListView;
            FocusNewsTabItem item = tabItemsList.get(position);
            // Type-0 tabs come from the column query and get an InnerNewsListView, initialised
            // with an Intent carrying the column id (also under "newId") and the title. Every
            // other type gets a FocusNewsListView built from the whole tab item.
            if (item.getNewsType() == 0) {
                newsListView = InnerNewsListView.newInnerNewsListView(mContext);
                ZQBinder.BinderData data = new ZQBinder.BinderData();
                Intent intent = new Intent();
                intent.putExtra("column_id", item.getFocusNewsColumnId());
                intent.putExtra("column_name", item.getTitle());
                intent.putExtra("newId", item.getFocusNewsColumnId());
                data.setObject(intent);
                ((InnerNewsListView)newsListView).handleInitData(data);

            }else{
                newsListView = FocusNewsListView.newFocusNewsListView(mContext, tabItemsList.get(position));
            }
            // PagerAdapter leaves attaching the page to the adapter, and destroyItem detaches it
            // again; returning the view itself lets isViewFromObject match by identity.
            viewPager.addView(newsListView);

            return newsListView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
