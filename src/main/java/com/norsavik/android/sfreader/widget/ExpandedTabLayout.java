/*
 * Combines a scrollable TabLayout with an expand icon that opens a full-screen popup listing every
 * page title of an attached ViewPager. setupWithViewPager links the tabs to the pager, registers a
 * data-set observer on its adapter and builds the popup. The observer rebuilds the popup whenever
 * the adapter reports a change, and the adapter-change listener moves that observer when the pager
 * gets a new adapter. Choosing a label switches the pager page and dismisses the popup, and
 * showing or dismissing the popup drives the icon's open and close animations.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norsavik.android.sfreader.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandedTabLayout extends LinearLayout {

    private ImageView expandIv;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Replaced on every populateFromPagerAdapter call, and null until a pager with an adapter is
     * attached.
     */
    private TabPopupWindow expandedWindow;

    private Animation showMoreTabAnim;// 显示动画
    private Animation closeMoreTabAnim;// 关闭动画
    private Context context;

    private AdapterChangeListener onAdapterChangeListener;
    private PagerAdapterObserver pagerAdapterObserver;

    public ExpandedTabLayout(Context context) {
        this(context, null);
    }

    public ExpandedTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandedTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.expanded_layout, this, true);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        expandIv = (ImageView) findViewById(R.id.expand_iv);

        expandIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a pager with an adapter is attached, expandedWindow is null
                // and this shows nothing, though the icon animation still runs.
                showLookAsideMoreSelectWindow();
                // showMoreTabAnim keeps its end state, so the icon stays in its open pose until
                // closeMoreTabAnim runs on dismiss.
                expandIv.startAnimation(showMoreTabAnim);
            }
        });

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // 查看头部分类More-->关闭动画效果
        showMoreTabAnim = AnimationUtils.loadAnimation(context, R.anim.show_more_focus_news_anim);
        LinearInterpolator showIn = new LinearInterpolator();
        showMoreTabAnim.setInterpolator(showIn);
        showMoreTabAnim.setFillAfter(true);

        closeMoreTabAnim = AnimationUtils.loadAnimation(context, R.anim.close_more_focus_news_anim);
        LinearInterpolator closeIn = new LinearInterpolator();
        closeMoreTabAnim.setInterpolator(closeIn);
        closeMoreTabAnim.setFillAfter(true);

        onAdapterChangeListener = new AdapterChangeListener();
        pagerAdapterObserver = new PagerAdapterObserver();
    }

    /**
     * Detaches the observer and listener from any earlier pager and its adapter first, so a
     * replaced pager no longer rebuilds this popup. Passing null only detaches and leaves the
     * current popup and tabs as they are.
     */
    public void setupWithViewPager(ViewPager viewPager) {

        if (this.viewPager != null) {
            this.viewPager.removeOnAdapterChangeListener(onAdapterChangeListener);
            if (this.viewPager.getAdapter() != null) {
                this.viewPager.getAdapter().unregisterDataSetObserver(pagerAdapterObserver);
            }
        }

        this.viewPager = viewPager;
        if (viewPager != null) {
            final PagerAdapter adapter = viewPager.getAdapter();

            if (adapter != null) {
                // With no adapter yet, no popup is built here. It is built only after the
                // adapter-change listener registers the observer on a new adapter and that adapter
                // reports a change.
                adapter.registerDataSetObserver(pagerAdapterObserver);
                populateFromPagerAdapter();
            }

            viewPager.addOnAdapterChangeListener(onAdapterChangeListener);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Reads one title per adapter page in index order and replaces the popup, so popup position i
     * matches pager page i. A page without a title shows the text null, because String.valueOf
     * turns a null CharSequence into that string.
     */
    private void populateFromPagerAdapter() {
        List<String> labelList = new ArrayList<>();

        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            labelList.add(String.valueOf(viewPager.getAdapter().getPageTitle(i)));
        }

        expandedWindow = null;
        expandedWindow = new TabPopupWindow(context, labelList);
        expandedWindow.setOnTabListener(new TabGroup.OnTabListener() {
            @Override
            public void onTabClick(int position, String title) {
                // Smoothly scrolls to the chosen page, and the TabLayout follows because it is set
                // up with the same pager.
                viewPager.setCurrentItem(position, true);
                expandedWindow.dismiss();
            }
        });
    }

    /**
     * 显示查看更多标签View
     */
    protected void showLookAsideMoreSelectWindow() {

        if (expandedWindow == null) {
            return;
        }

        // From API 24, the popup is placed by screen coordinates just below the tab strip; for
        // example, a strip at y 200 with height 120 gives y 320. Older versions anchor it below
        // the strip as a dropdown. Both paths preselect the current tab.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            tabLayout.getLocationOnScreen(location);
            expandedWindow.showAtLocation(tabLayout, Gravity.NO_GRAVITY, location[0], location[1] + tabLayout.getHeight(), tabLayout.getSelectedTabPosition());
        } else {
            expandedWindow.showAsDropDown(tabLayout, tabLayout.getSelectedTabPosition());
        }

        // Set again on each show, replacing the previous listener, so the close animation plays
        // whenever the popup is dismissed, whether by choosing a label or tapping the backdrop.
        expandedWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                expandIv.startAnimation(closeMoreTabAnim);
            }
        });
    }

    /**
     * Acts only for the pager this layout is attached to. It moves the observer from the old
     * adapter to the new one without rebuilding, so the popup reflects the new adapter once that
     * adapter reports a change.
     */
    private class AdapterChangeListener implements ViewPager.OnAdapterChangeListener {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            if (ExpandedTabLayout.this.viewPager == viewPager) {
                if (oldAdapter != null) {
                    oldAdapter.unregisterDataSetObserver(pagerAdapterObserver);
                }
                if (newAdapter != null) {
                    newAdapter.registerDataSetObserver(pagerAdapterObserver);
                }
            }
        }
    }

    /**
     * Both a change and an invalidation rebuild the popup from the current adapter.
     */
    private class PagerAdapterObserver extends DataSetObserver {
        PagerAdapterObserver() {
        }

        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    }

    /**
     * A full-screen popup whose translucent backdrop holds a TabGroup of labels. Tapping the
     * backdrop dismisses it, and each show method selects a position in the group first.
     */
    public class TabPopupWindow extends PopupWindow {

        private TabGroup tabGroup;

        public TabPopupWindow(Context context, List<String> labels) {
            super(context);

            FrameLayout contentView = new FrameLayout(context);
            contentView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_transparent));

            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            tabGroup = new TabGroup(context);
            tabGroup.addTabs(labels);
            // Taps on the group are consumed here instead of reaching the backdrop, which would
            // dismiss the popup.
            tabGroup.setClickable(true);

            contentView.addView(tabGroup);

            setContentView(contentView);
            setBackgroundDrawable(new ColorDrawable());
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(false);

            setAnimationStyle(R.anim.top_toolbar_in_anim);
        }

        /**
         * Sends the plain dropdown call through the selecting overload, which preselects position
         * 0.
         */
        @Override
        public void showAsDropDown(View anchor) {
            showAsDropDown(anchor, 0);
        }

        public void showAsDropDown(View anchor, int checkPosition) {
            tabGroup.select(checkPosition);
            super.showAsDropDown(anchor);
        }

        public void showAtLocation(View parent, int gravity, int x, int y, int checkPosition) {
            tabGroup.select(checkPosition);
            super.showAtLocation(parent, gravity, x, y);
        }

        public void setOnTabListener(TabGroup.OnTabListener onTabListener) {
            tabGroup.setOnTabListener(onTabListener);
        }
    }
}
