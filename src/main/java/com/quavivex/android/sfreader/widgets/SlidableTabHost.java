/*
 * A TabHost that turns horizontal swipes over its content area into onSlide callbacks. It stores
 * the down point and, on up or cancel, judges the move against thresholds set in onMeasure. Every
 * event still passes on to the normal TabHost dispatch.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TabHost;

public class SlidableTabHost extends TabHost {

	/**
	 * Both stay -1 until onMeasure runs, after which the width holds a third of the measured
	 * width.
	 */
	private int mEffectiveWidth = -1;
	private int mEffectiveHeight = -1;

	private PointF mTouchPoint = new PointF();

	private OnSlideListener mListener;

	public SlidableTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setOnSlideListener(OnSlideListener listener) {
		mListener = listener;
	}

	/**
	 * 有效距离为宽度的三分之一
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mEffectiveWidth = this.getMeasuredWidth() / 3;
		mEffectiveHeight = this.getMeasuredHeight();
	}

	public SlidableTabHost(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchPoint.x = event.getX();
			mTouchPoint.y = event.getY();
			if (mListener != null) {
				mListener.onDispatchTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int tabWidgetHeight = this.getTabWidget().getHeight();
			// Only touches that started below the tab bar and above the measured bottom count. For
			// example, a width of 900 gives a 300 px limit, so moving 400 px right with 100 px of
			// vertical drift passes (400>300, 400>200). That calls onSlide(true) unless the
			// listener returns true.
			if (mListener != null && mTouchPoint.y < mEffectiveHeight
					&& (mTouchPoint.y > tabWidgetHeight)) {
				int offsetX = (int) (event.getX() - mTouchPoint.x);
				int offsetY = (int) Math.abs(mTouchPoint.y - event.getY());
				boolean iabort = mListener.onDispatchTouchEvent(event);
				if (Math.abs(offsetX) > mEffectiveWidth
						&& Math.abs(offsetX) > offsetY * 2 && !iabort) {
					mListener.onSlide(offsetX > 0 ? true : false);
				}
			}
			break;

		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 
	 *         手势滑动回调
	 */
	public interface OnSlideListener {
		public void onSlide(boolean left);
		public boolean onDispatchTouchEvent(MotionEvent event);
	}

}
