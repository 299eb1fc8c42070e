/*
 * Turns touch events into two reader actions. A tap opens the auto-read settings, and a drag
 * changes the speed according to its vertical direction. The point from ACTION_DOWN is kept for
 * the matching ACTION_MOVE and ACTION_UP, so events must arrive in order.
 */
package com.quavivex.android.sfreader.widgets;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 自动阅读点击处理类，根据不同操作通过回调显示和隐藏设置栏，改变速度
 * 
 */
public class AutoAnimTouchHandler {

	/**
	 * 点击位置(TouchDown)
	 */
	private PointF mTouchDownPoint = new PointF();
	/**
	 * 是否已经消费事件
	 */
	private boolean mHasConsume;
	/**
	 * 是否移动
	 */
	private boolean isMove = false;
	/**
	 * 回调
	 */
	private AutoAnimTouchCallback mTouchCallback;

	public AutoAnimTouchHandler(AutoAnimTouchCallback touchCallback) {
		mTouchCallback = touchCallback;
	}

	/**
	 * 监听触屏事件，判断滑动或点击
	 * 
	 * @param event
	 * @return 是否已经消费事件
	 */
	public boolean handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHasConsume = true;
			isMove = false;
			mTouchDownPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (isMove) {
				// Only the vertical change picks the direction, and a drag that ends at the same Y
				// changes nothing.
				if (event.getY() < mTouchDownPoint.y) {
					// 向上滑动，切换到调慢速度
					if (mTouchCallback != null) {
						mTouchCallback.changeAnimSpeed(false);
					}
				} else if (event.getY() > mTouchDownPoint.y) {
					// 向下滑动，切换到调快速度
					if (mTouchCallback != null) {
						mTouchCallback.changeAnimSpeed(true);
					}
				}
				isMove = false;
			} else {
				if (mTouchCallback != null) {
					mTouchCallback.showAutoAnimSettingView();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// This is the straight-line distance from the down point. A move of 30 across and 40
			// down gives 50 and still counts as a tap, while 31 across gives about 50.6 and counts
			// as a drag.
			float dif = PointF.length(event.getX() - mTouchDownPoint.x,
					event.getY() - mTouchDownPoint.y);
			if (dif > 50) {
				isMove = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// This stays true once any ACTION_DOWN has arrived.
		return mHasConsume;
	}

	/**
	 * 透传回调
	 */
	public interface AutoAnimTouchCallback {

		/**
		 * 显示自动阅读设置界面
		 */
		public abstract void showAutoAnimSettingView();

		/**
		 * 改变自动阅读速度
		 * 
		 * @param isAdd
		 *            true速度加快,false速度减缓
		 */
		public abstract void changeAnimSpeed(boolean isAdd);
	}

}
