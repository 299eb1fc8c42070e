/*
 * Handler that drops messages once destroy has been called or once its Activity is gone. It
 * catches exceptions thrown while a message is handled, and it blanks each message after dispatch.
 */
package com.pelrotra.epubreader.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
	private WeakReference<Activity> mActivity;
	private boolean isAlive = true;

	public WeakHandler() {
	}

	public WeakHandler(Callback c) {
		super(c);
	}

	public WeakHandler(Looper looper) {
		super(looper);
	}

	public WeakHandler(Looper looper, Callback c) {
		super(looper, c);
	}

	/**
	 * The sendMessage and sendMessageDelayed variants pass through here, so after destroy they
	 * return false without queueing anything.
	 */
	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		if (!isAlive) {
			return false;
		}
		return super.sendMessageAtTime(msg, uptimeMillis);
	}

	public WeakHandler(Activity activity, Callback c) {
		this(c);
		mActivity = new WeakReference<Activity>(activity);
	}

	public WeakHandler(Activity activity, Looper looper) {
		this(looper);
		mActivity = new WeakReference<Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (!isAlive) {
			return;
		}
        try {
            // Handlers built without an Activity leave mActivity null, so their messages are
            // skipped here.
            if (mActivity != null&& mActivity.get()!=null) {
                super.dispatchMessage(msg);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Runs even when dispatch was skipped, blanking the message's fields and its target.
        clearMsg(msg);
	}

    public void clearMsg(Message msg){
        msg.what = 0;
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.obj = null;
        msg.replyTo = null;
        msg.setTarget(null);
    }

	public void destroy(){
		this.isAlive = false;
	}
}
