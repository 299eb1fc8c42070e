/*
 * Places children left to right and wraps to a new row when the next child would pass the right
 * edge, with a 20-pixel gap around and between them. onMeasure runs the same placement to find the
 * height, and it stores the row step in mHeight for onLayout. GONE children are skipped in both
 * passes.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的View
 * 
 */
public class AutoExchangeLineViewGroup extends ViewGroup {

    private static final int PAD_W = 20;
    private static final int PAD_H = 20;

    private int mHeight = 0;

    public AutoExchangeLineViewGroup(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public AutoExchangeLineViewGroup(Context context) {
	super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	// The width subtracts the right padding and one gap, but not the left padding.
	int bound_width = MeasureSpec.getSize(widthMeasureSpec)
		- getPaddingRight() - PAD_W;
	int bound_height = MeasureSpec.getSize(heightMeasureSpec)
		- getPaddingBottom() - PAD_H;
	int view_count = getChildCount();

	int initX = PAD_W;
	int initY = PAD_H;

	int childWidthMeasureSpec;
	int childHeightMeasureSpec;
	if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
	    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(bound_height,
		    MeasureSpec.AT_MOST);
	} else {
	    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
		    MeasureSpec.UNSPECIFIED);
	}
	childHeightMeasureSpec = childWidthMeasureSpec;

	for (int i = 0; i < view_count; i++) {
	    View child = getChildAt(i);
	    if (child.getVisibility() != View.GONE) {
		child.measure(
			MeasureSpec.makeMeasureSpec(bound_width,
				MeasureSpec.AT_MOST), childHeightMeasureSpec);
		int width = child.getMeasuredWidth();
		// mHeight is the tallest child so far plus one gap, and each new row advances by this same
		// amount.
		mHeight = Math.max(mHeight, child.getMeasuredHeight() + PAD_H);
		// For example, with a bound width of 300 and three children 100 wide, x goes 20, 140, 260.
		// The third child would end at 360, so it wraps to x 20 on the next row.
		if ((initX + width) > bound_width) {
		    initX = PAD_W;
		    initY += mHeight;
		}
		initX += width + PAD_W;
	    }
	}
	// With UNSPECIFIED the view takes the full content height. With AT_MOST it takes the content
	// height only if that is below the limit. With EXACTLY it keeps the given size less the bottom
	// padding and one gap.
	if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
	    bound_height = initY + mHeight;
	} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
	    if ((initY + mHeight) < bound_height) {
		bound_height = initY + mHeight;
	    }
	}
	setMeasuredDimension(bound_width, bound_height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	int myWidth = r - l;
	int view_count = getChildCount();
	int initX = PAD_W;
	int initY = PAD_H;

	for (int i = 0; i < view_count; i++) {

	    View child = getChildAt(i);
	    if (child.getVisibility() != View.GONE) {

		int childWidth = child.getMeasuredWidth();
		int childHeight = child.getMeasuredHeight();

		// The wrap test here uses the full width r - l, not the reduced width from onMeasure.
		if ((initX + childWidth) > myWidth) {
		    initX = PAD_W;
		    initY += mHeight;
		}
		child.layout(initX, initY, initX + childWidth, initY
			+ childHeight);
		initX += childWidth + PAD_W;
	    }
	}
    }
}
