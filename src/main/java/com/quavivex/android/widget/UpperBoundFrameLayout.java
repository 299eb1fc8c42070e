/*
 * A FrameLayout that caps its own height. After normal measuring, a measured height above the cap
 * is written into its layout params and another layout pass is requested. mMeasureMaxHeight
 * records the cap already applied, so the same cap does not start endless relayouts. A new value
 * from setMaxHeight only takes effect on a later measure.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 有最大高度限制的视图容器
 */
public class UpperBoundFrameLayout extends FrameLayout {

	/**
	 * 最大使用高度
	 */
	private int mMaxHeight = Integer.MAX_VALUE;
	
	/**
	 * 最后修正后的测量高度（若系统再有此设定值的话，即再修正）
	 */
	private int mMeasureMaxHeight = -1;
	
	public UpperBoundFrameLayout(Context context) {
		super(context);
	}
	
	public UpperBoundFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UpperBoundFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The second test stops a loop. For example, with a cap of 300 and a measured height of
		// 500, params.height becomes 300 once. If a later pass still exceeds 300, the condition is
		// false and no further layout is requested.
		if (getMeasuredHeight() > mMaxHeight && mMaxHeight != mMeasureMaxHeight){
			ViewGroup.LayoutParams params = getLayoutParams();
			// Without layout params, as before the view is added to a parent, the measured height
			// stays uncapped.
			if(params != null){
				//重新设定高度，再次进行测量
				mMeasureMaxHeight = mMaxHeight;
				params.height = mMaxHeight;
				requestLayout();
			}
		}
	}
		

	public void setMaxHeight(int maxHeight){
		mMaxHeight = maxHeight;
	}
}
