package com.quavivex.android.sfreader.util;

import android.app.Activity;

/**
 * <p>
 * 用户登录工具 <br>
 * </p>
 */
public class UserLoginUtil {

	/**
	 * @param activity
	 * @param runLogin
	 */
	public UserLoginUtil(Activity activity, Runnable runLogin) {
		// The two-argument form passes null for the failure runnable.
		this(activity, runLogin, null);
	}

	/**
	 * 检查是否开始登录<br>
	 * 
	 * @param activity
	 * @param runLogin
	 * @param failNoLoginRunnable
	 */
	public UserLoginUtil(Activity activity, Runnable runLogin,
			Runnable failNoLoginRunnable) {
		// checkLoginStart is called, and the constructor ends either way.
		if (LoginManage.getInstance().checkLoginStart()) {
			return;
		}
	}
}
