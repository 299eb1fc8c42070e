/*
 * Keeps a TabHost and a ViewPager in step in both directions. Pager swipes reach setCurrentTab
 * through onPageSelected and dispatchTabScroll, and setCurrentTab pushes tab clicks to the pager;
 * mSyncing stops that push while tabs are rebuilt. Tabs are rebuilt from the adapter whenever it
 * is set or reports a change, each with an empty content view, because the pager shows the pages.
 * The slider's place is kept as a fractional position, updated on scroll and drawn after the
 * children in dispatchDraw.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.norsavik.android.sfreader.R;

/**
 * A TabHost whose pages live in a ViewPager: tabs and pages follow each other, pages come from a
 * {@link BaseViewPagerTabHostAdapter}, and a slider drawable under the tab bar marks the current
 * tab. Its layout holds the tab widget (android:id/tabs), an empty android:id/tabcontent and the
 * pager (R.id.viewpager_tabhost_pager).
 */
public class ViewPagerTabHost extends TabHost {

	private ViewPager mViewPager;
	private BaseViewPagerTabHostAdapter mAdapter;
	private Drawable mSlider;
	/** Current page plus the scrolled share of the next one, for the slider's place. */
	private float mSliderPosition;
	/**
	 * True while tabs are cleared and added again, so the setCurrentTab calls that this triggers
	 * do not move the pager.
	 */
	private boolean mSyncing;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildTabs();
		}
	};

	private final TabContentFactory mEmptyContent = new TabContentFactory() {
		@Override
		public View createTabContent(String tag) {
			View v = new View(getContext());
			// TabHost needs content for each tab, but the real page lives in the pager, so each
			// tab gets an empty view.
			v.setMinimumHeight(0);
			return v;
		}
	};

	public ViewPagerTabHost(Context context) {
		super(context);
	}

	public ViewPagerTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs setup once inflation has added the children that it looks up by id.
		setup();
	}

	@Override
	public void setup() {
		super.setup();
		// Looked up after super.setup has found the tab widget and content. The pager must be in
		// this view's layout, since the listener is added to it straight away.
		mViewPager = (ViewPager) findViewById(R.id.viewpager_tabhost_pager);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// For example, halfway from page 1 to page 2 gives 1.5, which dispatchDraw splits
				// into index 1 and fraction 0.5.
				mSliderPosition = position + offset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				dispatchTabScroll(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/** The tab bar (a SlidableTabWidget in the app's layouts). */
	public TabWidget getSlideTabWidget() {
		return getTabWidget();
	}

	public void setOffscreenPageLimit(int limit) {
		mViewPager.setOffscreenPageLimit(limit);
	}

	public void setAdapter(BaseViewPagerTabHostAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// Tabs are built before the pager gets the adapter, so the tab matching the pager's
		// selected page already exists.
		buildTabs();
		mViewPager.setAdapter(adapter);
	}

	private void buildTabs() {
		// Remembered so the rebuild keeps the same tab selected when that index still exists.
		int current = getCurrentTab();
		mSyncing = true;
		try {
			clearAllTabs();
			if (mAdapter != null) {
				for (int i = 0; i < mAdapter.getCount(); i++) {
					View indicator = mAdapter.getIndicator(i);
					TabSpec spec = newTabSpec(mAdapter.getTab(i)).setContent(mEmptyContent);
					if (indicator != null) {
						spec.setIndicator(indicator);
					} else {
						// Without an indicator view, the tab tag also serves as the tab's text
						// label.
						spec.setIndicator(mAdapter.getTab(i));
					}
					addTab(spec);
				}
				// When the adapter shrank below the old index, whichever tab TabHost selected
				// while tabs were added stays current.
				if (current >= 0 && current < mAdapter.getCount()) {
					setCurrentTab(current);
				}
			}
		} finally {
			mSyncing = false;
		}
	}

	/** The drawable that marks the current tab, drawn under the tab bar across the tab's width. */
	public void slideTabWidgetinitialize(Drawable slider) {
		mSlider = slider;
		// Starts at the current tab; the max with 0 covers a TabHost that has no tab yet and
		// reports -1.
		mSliderPosition = Math.max(0, getCurrentTab());
		invalidate();
	}

	@Override
	public void setCurrentTab(int index) {
		super.setCurrentTab(index);
		// The guards skip the push during a rebuild, when the pager already shows this page (which
		// also ends the pager-to-tab-to-pager loop), and for an index past the pager's page count.
		if (!mSyncing && mViewPager != null && mViewPager.getCurrentItem() != getCurrentTab()
				&& mViewPager.getAdapter() != null && getCurrentTab() < mViewPager.getAdapter().getCount()) {
			mViewPager.setCurrentItem(getCurrentTab());
		}
		// Snaps the slider onto the tab, ending any fractional position left over from a scroll.
		mSliderPosition = Math.max(0, getCurrentTab());
		invalidate();
	}

	/** The pager moved to page index: the tab bar follows. */
	protected void dispatchTabScroll(int index) {
		// Compared first, so a page selection caused by a tab click does not set the tab again.
		if (index != getCurrentTab()) {
			setCurrentTab(index);
		}
	}

	/** Drops the tabs and pages (the screen is closing). */
	public void releaseRes() {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = null;
		if (mViewPager != null) {
			mViewPager.setAdapter(null);
		}
		// Set so that clearing the tabs does not touch the pager, whose adapter was just removed.
		mSyncing = true;
		try {
			clearAllTabs();
		} finally {
			mSyncing = false;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		TabWidget tabs = getTabWidget();
		if (mSlider == null || tabs == null || tabs.getTabCount() == 0) {
			return;
		}
		// The cast truncates: 2.25 gives tab 2, a quarter of the way to tab 3.
		int index = (int) mSliderPosition;
		float fraction = mSliderPosition - index;
		// Clamped so a position at or past the last tab still draws under the last tab.
		View tab = tabs.getChildTabViewAt(Math.min(index, tabs.getTabCount() - 1));
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float width = tab.getWidth();
		View next = index + 1 < tabs.getTabCount() ? tabs.getChildTabViewAt(index + 1) : null;
		if (next != null && fraction > 0) {
			// Blends the two tabs' left edges and widths in a straight line: tabs at x 0 and 100
			// with widths 100 and 120 at fraction 0.5 give left 50 and width 110.
			left += (next.getLeft() - tab.getLeft()) * fraction;
			width += (next.getWidth() - tab.getWidth()) * fraction;
		}
		Rect r = new Rect();
		tabs.getDrawingRect(r);
		// Moves the tab bar's rectangle into this host's coordinates, because the canvas belongs
		// to the host.
		offsetDescendantRectToMyCoords(tabs, r);
		// The drawable's own height, or a twelfth of the tab bar's height when it has none, and
		// never under 1 pixel; a 48-pixel bar gives 4.
		int height = Math.max(1, mSlider.getIntrinsicHeight() > 0 ? mSlider.getIntrinsicHeight() : r.height() / 12);
		// Subtracting the bar's scroll keeps the slider under its tab when the tab bar itself is
		// scrolled.
		int x = r.left + (int) left - tabs.getScrollX();
		mSlider.setBounds(x, r.bottom - height, x + (int) width, r.bottom);
		mSlider.draw(canvas);
	}
}
