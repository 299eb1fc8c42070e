/*
 * Lazily created singleton that tracks one login task and a list of login callbacks. isStart and
 * isForceGuest both depend only on whether mLoginTask is set. stopLogin and the callback
 * register/unregister methods route their changes through runOnUiThread, so the task field and
 * callback list are only changed on the main thread.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.os.ITerminableThread;

import java.util.ArrayList;

/**
 * 在线登录管理
 *
 */
public final class LoginManage {
	
	private static LoginManage this_;
	
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ITerminableThread mLoginTask;
	
	private boolean isCancelLogin;
	private boolean isBeFound;
	
	private ArrayList<IAutoLoginCallBack> mLoginCallBacks = new ArrayList<IAutoLoginCallBack>();
	
	private Context mContext;
	
	public interface IAutoLoginCallBack {
		/**
		 * 返回是否拦截
		 */
		public boolean onHandlerResult(boolean hadLoginUser);
	}
	
	public static LoginManage getInstance() {
		if (this_ == null) {
			this_ = new LoginManage();
		}
		return this_;
	}
	
	private LoginManage() {
		mContext = ZQReaderApp.getInstance();
	}
	
	/**
	 * 是否启动过登录，不论是否登录成功
	 */
	public boolean isStart() {
		// Stays true after a login has run, whether or not it succeeded, until stopLogin clears
		// the task.
		return mLoginTask != null;
	}
	
	/**
	 * 是否使用以游客身份继续读，如果启动过登录，不论是否登录成功，都认为是游客
	 */
	public boolean isForceGuest() {
		return isStart();
	}
	
	/**
	 * 检查是否开始了自动登陆操作
	 * 
	 * @return 始终为false
	 */
	public boolean checkLoginStart(){
		return false;
	}
	
	/**
	 * 开始自动登陆操作
	 */
	public void startLogin(){
	}
	
	/**
	 * 停止登录
	 */
	public void stopLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A task already cancelled is left as it is; otherwise it is cancelled and
				// cleared, so isStart returns false afterwards.
				if (mLoginTask != null && !mLoginTask.isCancel()) {
					mLoginTask.cancel();
					isCancelLogin = true;
					mLoginTask = null;
				}
			}
		});
	}
	
	
	private final void runOnUiThread(Runnable action) {
		// On the main thread the action runs at once; from any other thread it is posted, so the
		// caller returns before the change takes effect.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			mHandler.post(action);
		} else {
			action.run();
		}
	}

	/**
	 * 注册自动登陆成功后的回调
	 */
	public void registerLoginCallBack(final IAutoLoginCallBack loginCallBack) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Registering the same callback twice keeps one entry.
				if (!mLoginCallBacks.contains(loginCallBack)) {
					mLoginCallBacks.add(loginCallBack);
				}
			}
		});
	}
	
	/**
	 * 取消注册自动登陆成功后的回调
	 */
	public void unregisterLoginCallBack(final IAutoLoginCallBack loginCallBack) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoginCallBacks.remove(loginCallBack);
			}
		});
	}
}
