/*
 * Runs a callback again and again on the main looper. scheduleAtFixedRate first clears any pending
 * post of this task, so only one chain runs at a time, then posts it after the given delay. run
 * calls the callback and then posts itself again using cycle as the period. stop cancels the
 * pending post. Because isStop is checked again after the callback, a callback that calls stop
 * also ends the chain.
 */
package com.quavivex.android.sfreader.widgets;

import android.os.Handler;
import android.os.Looper;

public class RepeatTimerTask implements Runnable {

	public RepeatTimerTask(IActionCallback actionCallback) {
		mActionCallback = actionCallback;
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	public void setCycle(long cycle){
		this.cycle = cycle;
	}

	public void scheduleAtFixedRate(long delay){
		mHandler.removeCallbacks(this);
		isStop = false;
		cycle = delay;
		mHandler.postDelayed(this, cycle);
	}
	
	public void stop() {
		isStop = true;
		mHandler.removeCallbacks(this);
	}
	
	@Override
	public void run() {
		if (isStop) {
			return;
		}
		if (mActionCallback != null) {
			mActionCallback.repeat();
		}
		if (!isStop) {
			mHandler.postDelayed(this, cycle);
		}
	}

	public interface IActionCallback {
		void repeat();
	}

	private IActionCallback mActionCallback;
	private Handler mHandler;
	private boolean isStop;
	private long cycle = 4000;
}
