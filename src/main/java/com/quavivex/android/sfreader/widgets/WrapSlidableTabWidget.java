package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 宽度由内容决定
 * @类名称：WrapSlidableTabWidget
 */
public class WrapSlidableTabWidget extends SlidableTabWidget {
	
	public WrapSlidableTabWidget(Context context) {
		super(context);
	}
	
	public WrapSlidableTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapSlidableTabWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Ignores the parent's constraints. Width is the sum of the children's natural widths plus
	 * horizontal padding; height is the tallest child plus vertical padding, but never below the
	 * suggested minimum.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// First traverse all children for their minimum widths.
		final int count = getChildCount();
		int mMaxHeight = 0;
		
		int width = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED));
			mMaxHeight = Math.max(mMaxHeight, child.getMeasuredHeight());
			width +=child.getMeasuredWidth();
		}

		setMeasuredDimension(
				width+getPaddingLeft()+getPaddingRight(),
				Math.max(mMaxHeight + getPaddingTop() + getPaddingBottom(),
						getSuggestedMinimumHeight()));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		int lhsX = getPaddingLeft();
		int lhsY = getPaddingTop();
		int rhsY = getHeight() - getPaddingBottom();

		// When the child count differs from the tab count, odd-index children start at top 0.
		// Other children are vertically centred but never above the top padding. Example: with an
		// inner height of 48 and a 30 px child, the top is 9.
		final boolean isMeasure = count != getTabCount();
		
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			
			final int childWidth = child.getMeasuredWidth();
			final int childTop = (isMeasure&&i%2!=0)?0:Math.max((rhsY - lhsY - child.getMeasuredHeight()) / 2, lhsY);
			// The bottom is always the inner bottom, so each child stretches down from its top.
			child.layout(lhsX, childTop, lhsX + childWidth,
					rhsY);
			lhsX += childWidth;
		}
	}
}
