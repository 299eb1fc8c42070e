/*
 * Lays child views out left to right and wraps to a new row when the next child would pass the
 * available width, sizing its height from at most two rows of content. onMeasure measures each
 * visible child, tracks the tallest child height in mHeight and stops counting once a third row
 * would start. onLayout reuses mHeight as the row pitch, so it depends on a prior measure pass.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * @类名称：TagsAutoExchangeLineViewGroup
 * @类描述：自动换行最多两行
 */
public class TagsAutoExchangeLineViewGroup extends ViewGroup {
	/**
	 * Tallest measured child height. It is only ever raised, never reset, and serves as the height
	 * of every row in both measure and layout.
	 */
	private int mHeight = 0;
	/** 子View间的高间隙像素距离 */
	private static int PAD_H = 20;
	/** 子View间的宽间隙像素距离 */
	private static int PAD_W = 20;
	/** 最多显示2行 */
	private static final int MAX_LINE = 2;

	/**
	 * The gaps are static, so every instance shares whatever the latest constructor set: at
	 * density 2, PAD_H becomes 6 px and PAD_W 12 px.
	 */
	public TagsAutoExchangeLineViewGroup(Context context) {
		super(context);
		PAD_H = DipToPixels(context, 3);
		PAD_W = DipToPixels(context, 6);
	}

	public TagsAutoExchangeLineViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		PAD_H = DipToPixels(context, 3);
		PAD_W = DipToPixels(context, 6);
	}

	/**
	 * Rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int DipToPixels(Context context, int dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int x = 0;
		int y = 0;
		int row = 1;
		int width = MeasureSpec.getSize(widthMeasureSpec) - PAD_W - getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec) - PAD_H - getPaddingBottom();

		int count = getChildCount();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childHeightSpec;
		if(heightMode==MeasureSpec.AT_MOST) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		int measuredHeight = height;
		
		for (int j = 0; j < count; j++) {
			View lChild = getChildAt(j);
			if (lChild.getVisibility() != GONE) {
				int childMeasureWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
				int childMeasureHeightSpec = childHeightSpec;
				lChild.measure(childMeasureWidthSpec, childMeasureHeightSpec);
				int lChildWidth = lChild.getMeasuredWidth();
				mHeight = Math.max(mHeight, lChild.getMeasuredHeight());
				// Wrap test, e.g. width 300 with children 100, 120 and 90 and a 12 px gap: x goes
				// 112, then 244, and 244 + 90 > 300 starts row two with y advanced by mHeight plus
				// PAD_H; a third row ends the loop.
				if (x + lChildWidth > width) {
					row++;
					if(row>MAX_LINE) {
						break;
					}
					x = 0;
					y += mHeight+PAD_H;
				}
				x += lChildWidth + PAD_W;
			}
		}

		// Unspecified height takes the content height, AT_MOST takes the smaller of content and
		// limit, and EXACTLY keeps the spec size minus PAD_H and bottom padding.
		if(MeasureSpec.getMode(heightMeasureSpec)==MeasureSpec.UNSPECIFIED) {
			measuredHeight = mHeight + y;
		} else if(MeasureSpec.getMode(heightMeasureSpec)==MeasureSpec.AT_MOST) {
			if(mHeight+y<measuredHeight) {
				measuredHeight = mHeight + y;
			}
		}
		
		this.setMeasuredDimension(width, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		int y = 0;
		int width = r - l;
		for (int j = 0; j < this.getChildCount(); j++) {
			View lChild = this.getChildAt(j);
			if (lChild.getVisibility() != GONE) {
				int lChildWidth = lChild.getMeasuredWidth();
				int lChildHeight = lChild.getMeasuredHeight();
				// Same wrap rule as onMeasure but with no row limit, so children past the second
				// row are still placed further down.
				if (x + lChildWidth > width) {
					x = 0;
					y += mHeight+PAD_H;
				}
				lChild.layout(x, y, x + lChildWidth, y + lChildHeight);
				x += lChildWidth +PAD_W;
			}
		}
	}
}
