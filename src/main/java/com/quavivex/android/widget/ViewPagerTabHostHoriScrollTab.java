/*
 * A ViewPager tab host whose tab strip sits inside a HorizontalScrollView. When the current tab
 * changes, or on the first draw after a resize, adjustTabWidget works out a scroll distance that
 * moves the selected tab's centre toward the host's middle, clamped to the scrollable range. It
 * animates this with a Scroller that computeScroll steps through frame by frame. setup() must run
 * first, because it finds the scroll view and the custom-action image. Touches that start in a
 * band just below the tab strip are kept from being intercepted by the ViewPager.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Scroller;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.DimensionsUtil;
import com.quavivex.android.sfreader.widgets.ChannelSlidableTabHost;

/**
 * 标签栏可横向滚动的ViewPager标签页控件
 */
public class ViewPagerTabHostHoriScrollTab extends ViewPagerTabHost {
	private static final int MAX_TAB_COUNT_LIMIT = 5;// 最大的显示的tab个数（大于则进行缩放）
	private HorizontalScrollView mHorizontalScrollView;
	private Scroller mTabWidgetScroller;
	private ImageView channelCustomAction;
	private boolean isNeedInit;

	public ViewPagerTabHostHoriScrollTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTabWidgetScroller = new Scroller(context);
	}

	@Override
	public void setup() {
		super.setup();
		// The scroll view is kept only when it is the tab widget's direct parent; otherwise
		// adjustTabWidget stops after its null checks.
		if (getSlideTabWidget() != null && getSlideTabWidget().getParent() instanceof HorizontalScrollView) {
			mHorizontalScrollView = (HorizontalScrollView) getSlideTabWidget().getParent();
		}
		channelCustomAction = (ImageView) findViewById(R.id.channel_custom_action);
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame moves the scroll view to the scroller's current
		// position and posts another invalidate, which keeps the frames coming.
		if (mTabWidgetScroller.computeScrollOffset()) {
			mHorizontalScrollView.scrollTo(mTabWidgetScroller.getCurrX(), mTabWidgetScroller.getCurrY());
			mHorizontalScrollView.postInvalidate();
		}
	}

	@Override
	protected void dispatchTabScroll(int index) {
		super.dispatchTabScroll(index);
		adjustTabWidget(index);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Adjusting here would use stale child sizes, so the work is deferred to the next
		// dispatchDraw.
		isNeedInit = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (isNeedInit) {
			adjustTabWidget(getCurrentTab());
			isNeedInit = false;
		}
		super.dispatchDraw(canvas);
	}

	private int mEffectiveHeight = -1;
	private PointF mTouchPoint = new PointF();
	private ChannelSlidableTabHost.TabHostListener mListener;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View tabsView = findViewById(android.R.id.tabs);
		// Falls back to plain dispatch only when both the tabs view and the listener are absent.
		if(tabsView == null && mListener == null ){
			return super.dispatchTouchEvent(ev);
		}
		int tabWidgetHeight = tabsView.getHeight();
		// -1 marks the threshold as not yet computed; it is converted from 125 dip to pixels once
		// and then reused.
		if (mEffectiveHeight == -1) {
			mEffectiveHeight = DimensionsUtil.DIPToPX(125);
		}
		// Only ACTION_DOWN updates the stored y, so the intercept decision made at the press holds
		// for the whole gesture.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (mTouchPoint == null) {
				mTouchPoint = new PointF(ev.getX(), ev.getY());
			} else {
				mTouchPoint.y = ev.getY();
			}

		}
		// 按下点位于标签栏下方的有效区域内时，不让ViewPager拦截触摸事件
		if (mTouchPoint != null && mTouchPoint.y < mEffectiveHeight && mTouchPoint.y > tabWidgetHeight) {
			getViewPager().requestDisallowInterceptTouchEvent(true);
		} else {
			getViewPager().requestDisallowInterceptTouchEvent(false);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setTabHostListener(ChannelSlidableTabHost.TabHostListener m) {
		mListener = m;
	}

	/**
	 * 给Tab设置宽度， 如果宽度过大，进行适当的缩小
	 * 
	 * @param argTabContentWidth
	 *            Tab的宽度（父容器的宽度）
	 */
	public void setTabItemWidth(int argTabContentWidth) {
		if (getSlideTabWidget() != null && getSlideTabWidget().getChildCount() > 0) {
			// 设置 标题的宽度
			int itemCount = getSlideTabWidget().getChildCount();
			// Up to five tabs share the width evenly, for example 1000 / 4 = 250 each. With seven
			// tabs, each gets 1000 / 6 minus 6 dip, so the strip overflows and scrolls.
			int tabItemWidth = itemCount <= MAX_TAB_COUNT_LIMIT ? argTabContentWidth / itemCount : argTabContentWidth
					/ (itemCount - 1) - DimensionsUtil.DIPToPX(6);
			for (int i = 0; i < itemCount; i++) {
				getSlideTabWidget().getChildTabViewAt(i).setMinimumWidth(tabItemWidth);
			}
		}
	}

	private void adjustTabWidget(int index) {
		if (getSlideTabWidget() == null) {
			return;
		}
		int customOffsetWidth = 0;
		// 根据控件自适应预留出后做的控件的宽度（为了不被中间的控件遮挡）
		if (channelCustomAction != null && mHorizontalScrollView != null) {
			// Right padding equal to the action image's width lets the last tab scroll clear of
			// it; the same width is added to totalWidth below.
			mHorizontalScrollView.setPadding(0, 0, channelCustomAction.getWidth(), 0);
			customOffsetWidth = channelCustomAction.getWidth();
		}

		if (mHorizontalScrollView != null) {
			View tabView = getSlideTabWidget().getChildTabViewAt(index);
			if (tabView == null) {
				return;
			}
			int totalWidth = getSlideTabWidget().getWidth() + customOffsetWidth;
			int horiScrollOffset = mHorizontalScrollView.getScrollX();
			// The tab's centre relative to the visible viewport, not to the strip's own origin.
			int mCurTabImageCenterX = tabView.getLeft() - horiScrollOffset + tabView.getWidth() / 2;
			// 是否超过了容器能展示的宽度
			if (totalWidth > getWidth()) {
				// 可滚动的最大距离
				int totalTableWidget = totalWidth - getWidth();

				// With the centre left of the middle, the delta is negative and is clamped so
				// scrollX never goes below 0. For example, width 800, centre 100 and scrollX 200
				// give -300, which is clamped to -200.
				if (mCurTabImageCenterX < (getWidth() / 2)) {
					int curChildLeft = mCurTabImageCenterX - (getWidth() / 2);
					if (curChildLeft + horiScrollOffset < 0) {
						curChildLeft = -horiScrollOffset;
					}
					// startScroll only records the motion; invalidate leads to computeScroll,
					// which applies it.
					mTabWidgetScroller.startScroll(mHorizontalScrollView.getScrollX(), 0, curChildLeft, 0);
					mHorizontalScrollView.invalidate();
				} else {
					// With the centre right of the middle, the delta is positive and is capped at
					// the scrollable span. For example, width 800 and centre 700 give 300.
					int curChildRight = mCurTabImageCenterX - getWidth() / 2;
					if (curChildRight > totalTableWidget) {
						curChildRight = totalTableWidget;
					}
					mTabWidgetScroller.startScroll(mHorizontalScrollView.getScrollX(), 0, curChildRight, 0);
					mHorizontalScrollView.invalidate();
				}
			}
		}
	}

}
