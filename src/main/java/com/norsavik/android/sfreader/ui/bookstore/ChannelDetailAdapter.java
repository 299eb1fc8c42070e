/*
 * Supplies one page per sub-channel to a ViewPager, creating each page's content view the first
 * time it is shown and keeping it for reuse. setData resets a cache list with one null slot per
 * channel. instantiateItem fills a slot the first time its page is shown and re-adds the cached
 * view afterwards. destroyItem only detaches the view from the pager and keeps it in the cache.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brarovan.httpsdk.bean.ChannelBean;

import java.util.ArrayList;
import java.util.List;

public class ChannelDetailAdapter extends PagerAdapter {

    private Context context;

    private List<ChannelBean> subChannels;
    private List<View> channelViews;

    public ChannelDetailAdapter(Context context) {
        this.context = context;
        // The pager asks getCount before setData has run; an empty list gives 0, so the pager
        // never calls instantiateItem while channelViews is still unset.
        this.subChannels = new ArrayList<>(); // 不能为null
    }

    /**
     * Keeps the caller's list itself and discards all cached views, so every page is rebuilt after
     * each call.
     */
    public void setData(List<ChannelBean> subChannels) {
        this.subChannels = subChannels;
        this.channelViews = new ArrayList<>();
        for (int i = 0; i < subChannels.size(); i++) {
            channelViews.add(i, null);
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager viewPager = (ViewPager) container;

        // Positions past the cache are skipped, for example after setData with a shorter list.
        if (position < channelViews.size()) {
            viewPager.removeView(channelViews.get(position));
        }
    }

    @Override
    public int getCount() {
        return subChannels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return subChannels.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewPager viewPager = (ViewPager) container;

        View view = channelViews.get(position); // List初始化时元素都为空, 不能用size()
        if (view == null) {
            view = ChannelContentView.newBookstoreLookAsideColumnContentView(context,
                    subChannels.get(position).getId());
            channelViews.set(position, view);
        }

        viewPager.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }
}
