/*
 * Constructing it runs the login Runnable at once on the calling thread when it is not null. It
 * also keeps the IGetOrderCommandCallback, whose postRun receives a GetOrderCommandInfo.OrderResp.
 */
package com.pelrotra.sfreader.utils;

import android.app.Activity;

import com.pelrotra.sfreader.http.GetOrderCommandInfo;

/**
 * 处理短信登录相关的操作。
 */
public class SmsRegLoginUtil {

	private Runnable mLoginRunnable;
	private IGetOrderCommandCallback mBuyRunnable;
	
	public SmsRegLoginUtil(Activity activity, String command ,
			final String pay, Runnable loginRunnable,final IGetOrderCommandCallback buyRunnable){
		mLoginRunnable = loginRunnable;
		mBuyRunnable = buyRunnable;
		if(mLoginRunnable != null){
			mLoginRunnable.run();
		}
	}
	public interface IGetOrderCommandCallback {
		public void postRun(GetOrderCommandInfo.OrderResp orderResp);
	}

}
