/*
 * Draws a row of mNum rectangles of equal width, painting the one at mSelectedIndex in the
 * selected colour and the rest in the unselected colour. onMeasure fits the row into the width it
 * is given and recomputes the slot width, onLayout turns that width into rectangle corners in
 * mSlotRect, and onDraw paints them. Only selected triggers a redraw; the other setters take
 * effect on the next measure and layout.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RectangleIndicator extends View {
	/**
	 * 通用矩形指示器
	 */
	public RectangleIndicator(Context context) {
		super(context);
		init(context);
	}

	public RectangleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RectangleIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		mSelectedColor = Color.rgb(0, 120, 255);
		mUnselectedColor = Color.rgb(189, 189, 189);
	}

	public void setNum(int num) {
		mNum = Math.max(0, num);
	}

	public void setSpace(int space) {
		mSpace = Math.max(0, space);
	}

	public void setSelectedColor(int color) {
		mSelectedColor = color;
	}

	public void setUnselectedColor(int color) {
		mUnselectedColor = color;
	}

	public void setSlotWidth(int slotWidth) {
		mSlotWidth = Math.max(0, slotWidth);
	}

	public void selected(int selected) {
		mSelectedIndex = Math.max(0, selected);
		// Clamped into 0..mNum-1, so with mNum 5, selected(9) gives 4. With mNum 0 the index
		// becomes -1 and no slot matches.
		mSelectedIndex = Math.min(mSelectedIndex, mNum - 1);
		postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mNum > 0) {
			// Example: slot width 20, space 8, mNum 5, no padding gives 20*5 + 8*4 = 132. If only
			// 100 is available, w becomes 100 and the slot width becomes (100 - 32) / 5 = 13. The
			// remainder of the integer division is left empty at the right. mSlotWidth keeps this
			// fitted value, and later measures start from it.
			int w = mSlotWidth * mNum + mSpace * Math.max(0, (mNum - 1)) + getPaddingLeft() + getPaddingRight();
			w = Math.min(getMeasuredWidth(), w);
			setMeasuredDimension(w, getMeasuredHeight());
			mSlotWidth = (w - getPaddingLeft() - getPaddingRight() - mSpace * Math.max(0, (mNum - 1))) / mNum;
			// Allocated again whenever mNum has changed since the last measure. onLayout and
			// onDraw index it up to the current mNum.
			if (mSlotRect == null || mSlotRect.length != mNum) {
				mSlotRect = new int[mNum][4];
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mNum > 0) {
			int tempX = getPaddingLeft();
			int y = getPaddingTop();
			// Every slot spans the full height inside the top and bottom padding.
			int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
			for (int i = 0; i < mNum; i++) {
				mSlotRect[i][0] = tempX;
				mSlotRect[i][1] = y;
				mSlotRect[i][2] = tempX + mSlotWidth;
				mSlotRect[i][3] = y + h;
				tempX += mSlotWidth + mSpace;
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < mNum; i++) {
			// This guard skips drawing until onMeasure has allocated the rectangles.
			if (mSlotRect != null) {
				mPaint.setColor(i == mSelectedIndex ? mSelectedColor
						: mUnselectedColor);
				canvas.drawRect(mSlotRect[i][0], mSlotRect[i][1],
						mSlotRect[i][2], mSlotRect[i][3], mPaint);
			}
		}
	}
	
	private int mSelectedIndex;
	private int mNum;
	private int mSlotWidth;
	private int mSpace;
	private int mSelectedColor;
	private int mUnselectedColor;
	private int[][] mSlotRect;
	private Paint mPaint = new Paint();
}
