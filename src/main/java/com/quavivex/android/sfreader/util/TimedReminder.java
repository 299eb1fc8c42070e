/*
 * Runs a one-shot countdown whose length comes from the timer type stored in preferences, and
 * calls the registered finish listener when it runs out. A daemon Timer thread fires the task,
 * which only posts message 1 to a Handler. The listener therefore runs on the thread that built
 * this object. Pause keeps the unused remainder in mTotalTime, and resume starts a fresh countdown
 * with it.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norsavik.android.sfreader.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimedReminder {

	private MyTimerTask mTimerTask;
	private Handler myHandler;
	private Timer mTimer;
	/**
	 * Stays -1 until a timer type has been read, which is how prepare tells a first start.
	 */
	private int mIndex = -1;
	private long mTotalTime;
	private Context mContext;
	private long mStartTime;
	private boolean isRun = false;
	
	private OnFinishLisenter mOnFinishLisenter;

	public TimedReminder(Context context) {
		
		// 处理定时任务线程发过来的更新数据的消息
		this.myHandler = new Handler() {

			// Runs on the constructing thread's looper, not on the timer thread.
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case 1:
					finish();
					break;

				}
				super.handleMessage(msg);
			}
		};
		mContext = context;
		prepare();
	}

	/**
	 * 为定时任务对象设置完成操作时间
	 */
	public void setTimeData() {
		setTimedType();
		setTotalTime();
	}

	/**
	 * 预加载定时对象
	 */
	public void prepare() {
		if (mIndex == -1) {
			setTimeData();
			start();
		} else if (com.quavivex.android.sfreader.util.PreferencesUtil
				.getInstance(mContext).getTiemdType() != getTimedType()) {
			cancel();
			setTimeData();
			start();
		} else if (isRun == false) {
			start();
		}
	}

	/**
	 * 开始定时任务
	 */
	public void start() {
		if (mTimerTask != null) {
			mTimerTask = null;
		}
		mTimerTask = new MyTimerTask();
		if (mTimer != null) {
			mTimer = null;
		}
		// Timer and task are recreated on each start because a cancelled Timer or TimerTask cannot
		// be scheduled again.
		mTimer = new Timer(true);
		mTimer.schedule(mTimerTask, mTotalTime);
		isRun = true;
		mStartTime = System.currentTimeMillis();
	}

	/**
	 * 停止（取消）定时任务
	 */
	public void cancel() {
		mTimerTask.cancel();
		mTimer.cancel();
		isRun = false;
	}

	/**
	 * 继续定时任务
	 */
	public void resume() {
		start();
	}

	/**
	 * 暂停定时任务
	 */
	public void pause() {
		if (isRun) {
			// Subtracts the elapsed time once, clamped at zero: 3000 ms paused after 1200 ms
			// leaves 1800 ms for resume.
			mTotalTime = Math.max(0, mTotalTime - System.currentTimeMillis() + mStartTime);
		}
		cancel();
	}

	/**
	 * 设置定时任务的时间
	 */
	private void setTotalTime() {
		String[] time = mContext.getResources().getStringArray(
				R.array.timed_type);
		// The delay in milliseconds is the entry's first two characters read as a number times
		// 100, so an entry starting with 30 gives 3000 ms.
		mTotalTime = new Integer(time[mIndex].substring(0, 2)).intValue() * 100;
	}

	/**
	 * 从配置文件获取完成时间的类型
	 */
	private void setTimedType() {
		mIndex = PreferencesUtil.getInstance(mContext).getTiemdType();
	}

	/**
	 * 获取配置文件指定的时间类型
	 * 
	 * @return int
	 */
	public int getTimedType() {
		return mIndex;
	}

	public interface OnFinishLisenter {
		void onFinish();
	}
	
	public void setOnFinishLisenter(OnFinishLisenter onFinishLisenter) {
		mOnFinishLisenter = onFinishLisenter;
	}

	private class MyTimerTask extends TimerTask {
		public void run() {
			Message message = new Message();
			message.what = 1;
			myHandler.sendMessage(message);
		}
	}

	private void finish() {
		if (mOnFinishLisenter != null) {
			mOnFinishLisenter.onFinish();
		}
	}
}
