/*
 * Starts a background token sync whenever the login-state-change broadcast arrives and the current
 * client is not a guest. The sync runs in a TerminableThreadPool so onReceive returns at once, and
 * any exception from the sync is swallowed.
 */
package com.quavivex.android.sfreader.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.WeiboTokenManagement;

/**
 * 全局广播接受者
 */
public class AppBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null) {
			return;
		}
		
		String action = intent.getAction();
		
		// 登录状态改变
		if("com.quavivex.android.action.ACTION_USER_LOGIN_STATE_CHANGE".equals(action) && !ClientInfoUtil.isGuest()) {
			new TerminableThreadPool() {
				@Override
				public void run() {
					try {
						WeiboTokenManagement.getInstance().syncToken();
					} catch (Exception e) {}
				}
			}.start();
		}
	}
}
