/*
 * Turns touch events into taps. ACTION_DOWN records where the finger landed, and ACTION_MOVE marks
 * the gesture as a move once it strays past TAP_SLOP. ACTION_UP calls the callback only if the
 * gesture never did.
 */
package com.quavivex.android.sfreader.widgets;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Touches while pages turn by themselves left to right: a tap opens the auto reading settings;
 * swipes do nothing (the speed is set in the settings). Every event is consumed, so the reader
 * below does not turn pages by hand meanwhile.
 */
public class AutoTypeLRTouchHandler {

	/** A finger that moved more than this (pixels) swiped instead of tapping. */
	private static final float TAP_SLOP = 50;

	private final PointF mTouchDownPoint = new PointF();
	private boolean isMove;
	private final AutoTypeLRTouchCallback mTouchCallback;

	public AutoTypeLRTouchHandler(AutoTypeLRTouchCallback touchCallback) {
		mTouchCallback = touchCallback;
	}

	public boolean handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture starts as a tap; the flag from the previous gesture must not carry
			// over.
			isMove = false;
			mTouchDownPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Straight-line distance from the down point. A finger 30 px right and 40 px down is
			// exactly 50 away, which is not more than TAP_SLOP, so it still counts as a tap.
			if (PointF.length(event.getX() - mTouchDownPoint.x, event.getY() - mTouchDownPoint.y) > TAP_SLOP) {
				isMove = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isMove && mTouchCallback != null) {
				mTouchCallback.showAutoAnimSettingView();
			}
			// Cleared here as well, so an UP without a DOWN before it cannot reuse a stale move.
			isMove = false;
			break;
		default:
			break;
		}
		return true;
	}

	public interface AutoTypeLRTouchCallback {
		/** 显示自动阅读设置界面 */
		void showAutoAnimSettingView();
	}
}
