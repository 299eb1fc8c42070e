/*
 * Wraps a ViewPagerTabHostHoriScrollTab inflated from slidable_tabhost and feeds it tabs built
 * from EntranceCatalogInfo entries. setup copies each entry's catalogID and catalogName into two
 * parallel lists. The inner ViewPagerAdapter reads those lists by position and asks the
 * TabHostListener for each page's content view and tab indicator. setup has to run before onCreate
 * picks a tab by tag. Switching tabs also stores the chosen tag as the default channel tab in
 * preferences, and onDestroy releases the tab host's resources.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.app.IPanelView;
import com.quavivex.android.sfreader.data.EntranceCatalogInfo;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.widget.BaseViewPagerTabHostAdapter;
import com.quavivex.android.widget.ViewPagerTabHostHoriScrollTab;

import java.util.ArrayList;

/**
 * 频道tab部分封装类
 */
public class ChannelSlidableTabHost {
	private ViewPagerTabHostHoriScrollTab mTabHost;
	private Context mContext;
	private TabHostListener mListener;
	private EntranceCatalogInfo[] mTabIndicators;
	private ActionClickListener mActionListener;
	private boolean mBlockSlide;

	/**
	 * Parallel to mTabName: index i in both lists comes from the same EntranceCatalogInfo, so one
	 * adapter position gives both a tab's tag and its label.
	 */
	private ArrayList<String> mTabTags = new ArrayList<String>();
	private ArrayList<String> mTabName = new ArrayList<String>();
	private ViewPagerAdapter mPageAdapter = new ViewPagerAdapter();
	private View.OnClickListener mActionClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mActionListener != null) {
				mActionListener.onActionClick(v);
			}
		}
	};

	TabHost.OnTabChangeListener mOnTabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
		}

	};

	public interface ActionClickListener {
		void onActionClick(View view);
	}

	public static interface TabHostListener {
		View onCreateTabIndicator(String tab);

		View onCreateTabContent(ViewGroup contentContent, String tag,
				int position);

		void onTabChanged(TabHost tabHost, String tabId);

		boolean onDispatchTouchEvent(MotionEvent ev);
	}

	public ChannelSlidableTabHost(Context context, TabHostListener listener) {
		this.mContext = context;
		this.mListener = listener;

		mTabHost = (ViewPagerTabHostHoriScrollTab) LayoutInflater.from(context)
				.inflate(R.layout.slidable_tabhost, null);
		mTabHost.setOnTabChangedListener(mOnTabChangeListener);
		
		// Every content view returned by onCreateTabContent must implement IPanelView, because
		// destroying a page casts it and calls onDestroy on it.
		mPageAdapter.setItemLifeCycleListener(new BaseViewPagerTabHostAdapter.ItemLifeCycleListener() {
			
			@Override
			public void onDestroy(View contentView, int position) {
				((IPanelView)contentView).onDestroy();
			}
			
			@Override
			public boolean onCreate(View contentView, int position) {
				return false;
			}
		});
		mTabHost.setAdapter(mPageAdapter);
		mTabHost.setOffscreenPageLimit(2);
	}

	public void setup(EntranceCatalogInfo[] tabIndicators) {
		// A null or empty array leaves the current tabs as they are.
		if (tabIndicators == null || tabIndicators.length <= 0) {
			return;
		}
		this.mTabIndicators = tabIndicators;
		setupTabHost();
	}

	public void setActionClickListener(ActionClickListener listener) {
		this.mActionListener = listener;
	}

	public void onCreate(String defaultTag) {
		switchToTab(defaultTag);
	}

	public void onDestroy() {
		mTabHost.releaseRes();
	}

	public void blockSlide(boolean block) {
		this.mBlockSlide = block;
	}

	public void switchToTab(String tabFlag) {
		// Null or empty tags are ignored. A non-empty tag is saved as the default channel tab
		// whether or not a tab carries it.
		if (!TextUtils.isEmpty(tabFlag)) {
			mTabHost.setCurrentTabByTag(tabFlag);
			PreferencesUtil.getInstance(mContext).setDefaultChannelTab(tabFlag);
		}
	}


	public void switchToTab(EntranceCatalogInfo entrance) {
		// entrance must not be null, since its catalogID is read directly both to switch and to
		// save the default.
		mTabHost.setCurrentTabByTag(entrance.catalogID);
		PreferencesUtil.getInstance(mContext).setDefaultChannelTab(entrance.catalogID);
	}

	private void setupTabHost() {
		// Without a listener, the indicators stay stored but the lists, the adapter and the slide
		// widget are not refreshed.
		if (mListener == null) {
			return;
		}
		int size = mTabIndicators.length;
		mTabTags.clear();
		mTabName.clear();
		for (int i = 0; i < size; i++) {
			EntranceCatalogInfo info = mTabIndicators[i];
			mTabTags.add(info.catalogID);
			mTabName.add(info.catalogName);
		}
		mTabHost.setTabHostListener(mListener);
		// Tells the pager that the tag lists and count changed, and only then initialises the
		// slide widget with slider_bottom_bg.
		mPageAdapter.notifyDataSetChanged();

		Drawable bottomDrawable = mContext.getResources().getDrawable(R.drawable.slider_bottom_bg);
		mTabHost.slideTabWidgetinitialize(bottomDrawable);
	}

	public void addToContent(View view, FrameLayout.LayoutParams lp) {
		if (lp == null) {
			lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		}
		mTabHost.addView(view, lp);

	}

	public void removeFromContent(View view) {
		if (view != null) {
			mTabHost.removeView(view);
		}
	}

	public void setViewVisibility(int visibility) {
		mTabHost.setVisibility(visibility);
	}

	public void detachFromView(ViewGroup parent) {
		parent.removeView(mTabHost);
	}

	public void attachToView(ViewGroup parent, FrameLayout.LayoutParams lp) {
		if (lp == null) {
			lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		}
		// addView throws, for example, when the tab host still has a parent. In that case it stays
		// where it is and is only made visible and raised above its siblings.
		try {
			parent.addView(mTabHost, lp);
		} catch (Exception e) {
			mTabHost.setVisibility(View.VISIBLE);
			mTabHost.bringToFront();
		}
	}

	private class ViewPagerAdapter extends BaseViewPagerTabHostAdapter {

		@Override
		public String getTab(int position) {
			return mTabTags.get(position);
		}

		@Override
		public int getCount() {
			return mTabTags.size();
		}

		@Override
		public View getItemView(ViewGroup container, int position) {
			// Returns null when no listener is set. Otherwise the listener builds the page for
			// this position's tag inside the tab content view.
			View view = null;
			if (mListener != null) {
				String tag = getTab(position);
				view = mListener.onCreateTabContent(mTabHost.getTabContentView(), tag, position);
			}
			return view;
		}

		@Override
		public View getIndicator(int position) {
			View view = null;
			if (mListener != null) {
				// Indicators are built from the catalog name, not from the tag.
				String tab = mTabName.get(position);
				view = mListener.onCreateTabIndicator(tab);
			}
			return view;
		}

	}
}
