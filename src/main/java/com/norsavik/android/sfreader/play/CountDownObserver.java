/*
 * Keeps one sleep-timer countdown on a Handler bound to the thread that first calls getInstance,
 * and pushes the remaining time as mm:ss to registered observers about every 500 ms. startTask
 * sets the remaining milliseconds, and each tick subtracts the real time elapsed since the
 * previous one, measured with SystemClock.elapsedRealtime. checkRunObserver then either schedules
 * the next tick or, once time has run out, stops PlayService, pauses playback and shows a toast.
 */
package com.norsavik.android.sfreader.play;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.util.LinkedList;

import logic.util.Utils;

/**
 * 关闭计时工具
 */
public class CountDownObserver {

    /**
     * 随时间刷新的类型
     */
    public static final int TYPE_TIME = 1;

    /**
     * One shared instance, holding the application context rather than the context passed in.
     */
    private static CountDownObserver sInstance;
    // 每500毫秒刷新一次
    private static final int REFRESH_FREQUENCY = 500;
    // 一分钟
    private static final int MINUTE = 1000 * 60;
    // 定时任务需要执行的总时间
    private long mCountDownTime = 0;
    // 记录上次记录系统运行的时间
    private long mSetTime = 0;
    private Context mContext;
    /**
     * Subtracts the elapsed time actually measured, so a late tick still counts its full delay.
     * Example: 1200 ms left goes to about 700, then 200, then -300, and the negative value ends
     * the timer.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            long currentSetTime = SystemClock.elapsedRealtime();
            long countTime = currentSetTime - mSetTime;
            mCountDownTime -= countTime;
            // An exact hit on 0 becomes -1, so checkRunObserver treats it as expiry and not as a
            // cancel.
            if (mCountDownTime == 0) {
                mCountDownTime = -1;
            }
            mSetTime = currentSetTime;
            callObserver();
            checkRunObserver();
        }
    };

    /**
     * Observers are notified in registration order, and registering the same observer twice has no
     * effect.
     */
    private LinkedList<IObserver> mObserver = new LinkedList<IObserver>();
    private Handler mHandler = new Handler();

    public static CountDownObserver getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CountDownObserver(context);
        }
        return sInstance;
    }

    private CountDownObserver(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * 注册一下实例
     * 
     * @param observer
     */
    public void registerObserver(IObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObserver) {
            if (!mObserver.contains(observer)) {
                mObserver.add(observer);
            }
        }
        // Ticks run while time remains, whether or not an observer is registered, so the timer
        // still stops playback after every screen has gone.
        checkRunObserver();
    }

    /**
     * 注销实例
     * 
     * @param observer
     */
    public void unRegisterObserver(IObserver observer) {
        if (observer == null) {
            return;
        }
        mObserver.remove(observer);
        checkRunObserver();
    }

    /**
     * 开始定时任务
     * 
     * @param countDownTime 倒计时总时长（毫秒）
     */
    public void startTask(long countDownTime) {
        this.mCountDownTime = countDownTime;
        this.mSetTime = SystemClock.elapsedRealtime();
        checkRunObserver();

    }

    /**
     * 取消定时
     * 
     */
    public void cancelTask() {
        // No observer is notified here, so observers keep the last text until the next
        // callObserver.
        mCountDownTime = 0;
        mSetTime = 0;
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * 返回当前是否设置了定时任务
     */
    public boolean isOpen() {
        return mCountDownTime > 0;
    }

    /**
     * 判断是否需要执行观察线程，如果需要则执行
     */
    private void checkRunObserver() {
        // Removing first keeps at most one tick pending, however often this is called from start,
        // register or a tick.
        mHandler.removeCallbacks(mRunnable);
        if (mCountDownTime > 0) {
            mHandler.postDelayed(mRunnable, REFRESH_FREQUENCY);
        } else {
            // timeFormat returns null when no time remains, so observers receive null text.
            callObserver();
            // The value is negative only after a tick reaches or overshoots zero. cancelTask sets exactly 0,
            // so cancelling never stops playback.
            if (mCountDownTime < 0){
                mCountDownTime = 0;
                PlayService.cancelService();
                PlayManager.getInstance(this.mContext).sendPauseCommand();
                Utils.showToast(this.mContext, "您设定的定时关闭已完成");
            }
        }
    }

    /**
     * 通知订阅类
     */
    private void callObserver() {
        String text = timeFormat();
        for (IObserver observer : mObserver) {
            observer.onChanged(TYPE_TIME, text);
        }
    }

    /**
     * 将时间格式化为xx:xx格式
     * 
     * @return 返回格式化后的时间
     */
    private String timeFormat() {
        if (mCountDownTime <= 0)
            return null;
        // Example: 125000 ms gives "02:05". Minutes are not capped, so 6000000 ms gives "100:00".
        String text = String.format("%02d", mCountDownTime / MINUTE) + ":"; // 剩余的分钟数
        text += String.format("%02d", (mCountDownTime % MINUTE) / 1000); // 剩余的秒钟数
        return text;
    }

    /**
     * 实例接口
     * 
     */
    public interface IObserver {
        /**
         * 发生改变时的回调
         * 
         * @param type 改变的类型
         * @param text 需要显示的文字
         */
        public void onChanged(int type, String text);
    }

}
