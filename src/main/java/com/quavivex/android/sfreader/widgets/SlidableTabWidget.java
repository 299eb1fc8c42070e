/*
 * A TabWidget that gives every tab one fixed width worked out from a maximum visible count, so
 * extra tabs run past the right edge and the strip can be dragged sideways. It fades whichever
 * edge still has content beyond it. onMeasure computes mTabWidth and mContentWidth, which
 * onLayout, the drag handler and dispatchDraw all read. Focusing a tab scrolls it, plus one
 * neighbour in the direction of travel, into view; a tab that has no width yet is retried on the
 * next draw. Touches pass through a GestureDetector first, and a drag stops the touched tab from
 * being selected.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import com.norsavik.android.sfreader.R;

/**
 * {@link TabWidget}，添加了滑动支持
 * 
 */
public class SlidableTabWidget extends TabWidget {

	/**
	 * 最大tab显示列，默认为4个
	 */
	private static final int DEFAULT_VISIBLE_TAB = 4;

	// 可见Table的数量，大于该值的时候会出现滑动
	private int mMaxVisibleTabAmount = DEFAULT_VISIBLE_TAB;

	private int mFadeColor;
	private int mFadeWidth;
	private int mFadeThreshold;
	private int mFadeOffsetLeft;
	private int mFadeOffsetRight;
	/**
	 * Extra space allowed past the last tab when dragging, and kept after a focused tab when it is
	 * scrolled into view.
	 */
	private int mScrollPaddingRight;
	private boolean mEnableFadeEdge = true;
	private boolean mEnableAdjustColumnNum;
	private GradientDrawable mGradientLeftRight;
	private GradientDrawable mGradientRightLeft;
	private GestureDetector mGestureDetector;
	/**
	 * Total width of all tabs and dividers, set in onMeasure; dragging works only while it exceeds
	 * the view width.
	 */
	protected int mContentWidth;
	private boolean mHasScroll;
	/**
	 * Tab whose scroll ran before it had a width; dispatchDraw retries it until a laid-out child
	 * sets this back to null.
	 */
	private Integer mScrollFailTab;
	private int mCurrentTab;
	private int mTabWidth;

	public SlidableTabWidget(Context context) {
		super(context);
		init(context);
	}

	public SlidableTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlidableTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void focusCurrentTab(int index) {
		super.focusCurrentTab(index);
		scrollToFocusTab(index);
	}

	/**
	 * 设置是否显示渐变色
	 * 
	 * @param enable
	 */
	public void setEnableFadeEdge(boolean enable) {
		mEnableFadeEdge = enable;
	}

	private void scrollToFocusTab(int tab) {
		int oldTab = tab;
		// Steps one tab further in the direction of travel so the next neighbour shows too: going
		// from tab 1 to tab 3 targets tab 4, and if 4 is past the last tab the target falls back
		// to 3.
		tab += Math.signum(tab - mCurrentTab);
		if (tab < 0 || tab >= getTabCount()) {
			if (oldTab < 0 || oldTab >= getTabCount()) {
				return;
			}
			tab = oldTab;
		}
		mCurrentTab = oldTab;
		int targetPosition = 0;
		View child = getChildTabViewAt(tab);
		// A zero width means the child has not been laid out yet, so the tab is kept for another
		// try on the next draw.
		if (child.getWidth() == 0) {
			mScrollFailTab = mCurrentTab;
		} else {
			mScrollFailTab = null;
		}
		// A right edge plus padding past the visible end scrolls right by the overshoot: right
		// 500, padding 20, scrollX 0 and width 400 give scrollBy(120). A left edge before scrollX
		// scrolls left by the negative gap.
		if (child.getRight() + mScrollPaddingRight > getScrollX() + getWidth()) {
			targetPosition = Math.max(0, child.getRight() + mScrollPaddingRight
					- getScrollX() - getWidth());
		} else if (child.getLeft() < getScrollX()) {
			targetPosition = Math.min(0, child.getLeft() - getScrollX());
		}
		scrollBy(targetPosition, 0);
	}

	protected void init(Context context) {
		mGestureDetector = new GestureDetector(context, gestureListener);
		mFadeColor = context.getResources().getColor(R.color.color_E6E6E6);
		int transparent = context.getResources().getColor(
				R.color.color_00E6E6E6);
		mFadeWidth = context.getResources().getDimensionPixelSize(
				R.dimen.padding_4dip);
		mFadeThreshold = context.getResources().getDimensionPixelSize(
				R.dimen.padding_8dip);
		mGradientLeftRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { mFadeColor, transparent });
		mGradientLeftRight.setShape(GradientDrawable.RECTANGLE);
		mGradientLeftRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mGradientRightLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] { mFadeColor, transparent });
		mGradientRightLeft.setShape(GradientDrawable.RECTANGLE);
		mGradientRightLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	/**
	 * 设置结尾padding
	 * 
	 * @param right
	 */
	public void setScrollPaddingRight(int right) {
		mScrollPaddingRight = right;
		// The right fade moves in by the same amount, so it lies over the end of the tabs and not
		// over the padding.
		mFadeOffsetRight = mScrollPaddingRight;
	}

	/**
	 * 自动适应宽度，如果要设置了滑动条，必须确保tabitem使用match_parent或固定值
	 * 
	 * @param auto
	 */
	public void setEnableAutoAdjustColumnNum(boolean auto) {
		mEnableAdjustColumnNum = auto;
	}
	
	public void setMaxVisibleTabs(int amount) {
		// Zero or less hands measuring and layout back to TabWidget.
		mMaxVisibleTabAmount = amount;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean scrollHandled = mGestureDetector.onTouchEvent(event);
		int oldAction = event.getAction();
		// After a drag, children receive the up as a cancel so the tab under the finger is not
		// selected; the action is restored because the caller still holds the same event.
		if (MotionEvent.ACTION_UP == event.getAction() && mHasScroll) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		boolean childHandled = super.dispatchTouchEvent(event);
		event.setAction(oldAction);
		return scrollHandled || childHandled;
	}	
	
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			mHasScroll = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (mContentWidth > getWidth()) {
				mHasScroll = true;
				// distanceX is positive when the finger moves left; the offset is clamped to 0
				// through content width minus view width plus padding, so content 800, width 400
				// and padding 20 allow at most 420.
				float newX = Math.max(0, getScrollX() + distanceX);
				float maxScrollX = Math.min(mContentWidth - getWidth()
						+ mScrollPaddingRight, newX);
				scrollTo((int) maxScrollX, 0);
				return true;
			} else {
				return false;
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMaxVisibleTabAmount > 0) {
			int contentHeight = 0;
			int widthSize = getDefaultSize(getSuggestedMinimumWidth(),
					widthMeasureSpec);
			int heightSize = getDefaultSize(getSuggestedMinimumHeight(),
					heightMeasureSpec);
			int suggestedHeightMode = MeasureSpec
					.getMode(heightMeasureSpec);
			int suggestedHeightSize = MeasureSpec.getSize(heightMeasureSpec);
			if (mEnableAdjustColumnNum && getTabCount() > 0) {
				mMaxVisibleTabAmount = Math.min(mMaxVisibleTabAmount,
						getTabCount());
			}
			int textMoreCount = getChildCount() - getTabCount();
			// 减去省略号占位的
			// 分隔项按第二个子View的固定宽度计算
			int minimumVisible = 0;
			if (textMoreCount > 0) {
				// Children beyond the tab count are dividers; room is kept for up to maxVisible of
				// them and the rest is shared: width 480, four visible and two 10-wide dividers
				// give (480 - 20) / 4 = 115, and three tabs then need 3 * 115 + 20 = 365.
				minimumVisible = getChildAt(1).getLayoutParams().width
						* Math.min(mMaxVisibleTabAmount, textMoreCount);
			}
			int space = 0;
			if (textMoreCount > 0) {
				space = getChildAt(1).getLayoutParams().width
						* textMoreCount;
			}
			mTabWidth = (widthSize - minimumVisible) / mMaxVisibleTabAmount;
			mContentWidth = getTabCount() * mTabWidth + space;
			int heightMeasureMode = MeasureSpec.UNSPECIFIED;
			if (MeasureSpec.AT_MOST == suggestedHeightMode
					|| MeasureSpec.EXACTLY == suggestedHeightMode) {
				heightSize = suggestedHeightSize;
				heightMeasureMode = MeasureSpec.AT_MOST;
			}
			int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize,
					heightMeasureMode);
			int N = getChildCount();
			for (int i = 0; i < N; i++) {
				View child = getChildAt(i);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
						.getLayoutParams();
				// 有分隔项时，奇数位为分隔项，保持其自身宽度
				int childWidthSize;
				if (textMoreCount > 0 && i % 2 != 0) {
					childWidthSize = lp.width;
				} else {
					childWidthSize = mTabWidth;
				}
				lp.width = childWidthSize;
				child.measure(
						MeasureSpec.makeMeasureSpec(childWidthSize,
								MeasureSpec.EXACTLY), childHeightSpec);
				contentHeight = Math.max(contentHeight,
						child.getMeasuredHeight());
			}
			contentHeight += (getPaddingTop() + getPaddingBottom());
			setMeasuredDimension(widthSize, contentHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mMaxVisibleTabAmount > 0) {
			int N = getChildCount();
			int x = getPaddingLeft();
			int y = getPaddingTop();
			int vh = getHeight() - getPaddingBottom();
			boolean hasDivider = N != getTabCount();
			for (int i = 0; i < N; i++) {
				View child = getChildAt(i);
				int w = child.getMeasuredWidth();
				if (!hasDivider || i % 2 == 0) {
					w = mTabWidth;
				}
				int s = y;
				if (hasDivider && i % 2 != 0) {
					// Dividers start at the top, while tabs start at half the spare height but no
					// higher than the top padding: height 100, top padding 10 and a child 60 tall
					// give max((90 - 60) / 2, 10) = 15.
					s -= y;
				} else {
					int h = vh - y;
					s = Math.max(((h - child.getMeasuredHeight()) / 2), y);
				}
				child.layout(x, s, x + w, vh);
				x += w;
			}
		} else {
			super.onLayout(changed, l, t, r, b);
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Children are laid out by now, so a focus scroll that was put off can use their real
		// edges.
		if (null != mScrollFailTab) {
			scrollToFocusTab(mScrollFailTab);
		}
		if (mEnableFadeEdge) {
			if (getScrollX() >= mFadeThreshold) {
				canvas.save();
				canvas.translate(getScrollX() + mFadeOffsetLeft, 0);
				mGradientLeftRight.setBounds(0, 0, mFadeWidth, getHeight());
				mGradientLeftRight.draw(canvas);
				canvas.restore();
			}
			// The right fade shows while the visible end is short of the content end by more than
			// the threshold less the right offset.
			if (getScrollX() + getWidth() < mContentWidth - mFadeThreshold
					+ mFadeOffsetRight) {
				canvas.save();
				canvas.translate(
						getScrollX() + getWidth() - mFadeWidth
								- mFadeOffsetRight, 0);
				mGradientRightLeft.setBounds(0, 0, mFadeWidth, getHeight());
				mGradientRightLeft.draw(canvas);
				canvas.restore();
			}
		}
	}
}
