/*
 * Pages are plain views. instantiateItem adds the subclass's view to the container and returns the
 * view itself as the page key, which isViewFromObject compares by identity. Subclasses still
 * supply getCount from PagerAdapter, and ViewPagerTabHost reads getTab and getIndicator to build
 * one tab per page.
 */
package com.quavivex.android.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages and tab indicators of a {@link ViewPagerTabHost}: page i has the tab tag getTab(i), the
 * indicator view getIndicator(i) and the content view getItemView(container, i). An
 * {@link ItemLifeCycleListener} hears when a page view is created and destroyed.
 */
public abstract class BaseViewPagerTabHostAdapter extends PagerAdapter {

	public interface ItemLifeCycleListener {
		/** A page view was created and added; true when the listener prepared it. */
		boolean onCreate(View view, int position);

		/** A page view was removed. */
		void onDestroy(View view, int position);
	}

	private ItemLifeCycleListener mItemLifeCycleListener;

	public abstract String getTab(int position);

	public abstract View getItemView(ViewGroup container, int position);

	public abstract View getIndicator(int position);

	public void setItemLifeCycleListener(ItemLifeCycleListener listener) {
		mItemLifeCycleListener = listener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getItemView(container, position);
		if (view == null) {
			// A page without content still takes its place in the pager.
			view = new View(container.getContext());
		}
		// A reused view still attached elsewhere is detached first, since addView throws for a
		// view that already has a parent.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		if (mItemLifeCycleListener != null) {
			// The listener's boolean result is not used here.
			mItemLifeCycleListener.onCreate(view, position);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// The view is removed before the listener hears of it, so the listener gets a detached
		// view.
		container.removeView(view);
		if (mItemLifeCycleListener != null) {
			mItemLifeCycleListener.onDestroy(view, position);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the view itself as the key.
		return view == object;
	}
}
