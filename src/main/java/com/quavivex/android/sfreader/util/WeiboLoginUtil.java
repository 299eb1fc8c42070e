/*
 * Shows a single login dialog over an activity and uses the static isShown flag so that an
 * instance built while a dialog is up does nothing. Both constructors set the flag, keep the
 * activity and build the dialog through sinaWeiboLoginView. That method wires the submit button,
 * the register button and the back key. The flag is cleared by the back key, by finish, or when
 * the activity is already finishing at show time.
 */
package com.quavivex.android.sfreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.widget.BaseDialog;

/**
 * 支持微博登录
 */
public class WeiboLoginUtil {
	@SuppressWarnings("unused")
	private static final String TAG = "WeiboLoginUtil";
	
	
	public static final byte VIEW_ID_SINA_LOGIN = 1;
	public static final byte VIEW_ID_QQ_LOGIN = 2;

	/**
	 * 判断当前WeiboLoginUtil对象是否正在显示和使用
	 */
	private static boolean isShown;

	/**
	 * 对话框显示
	 */
	private Dialog mWeiboLoginDlg;

	/**
	 * LayoutInflater
	 */
	private LayoutInflater inflater;

	/**
	 * 用户token
	 */
	@SuppressWarnings("unused")
	private String mUserToken;
	@SuppressWarnings("unused")
	private String mUserSecret;

	/**
	 * 创建的activity
	 */
	private Activity mActivity;

	/**
	 * 分享内容
	 */
	private String shareContent;

	/***
	 * 登录弹出框
	 */
	private Dialog mWaittingDialog;

	/**
	 * 微博登录构造函数，总是显示新浪微博登录页
	 * 
	 * @param activity
	 * @param loginType
	 */
	public WeiboLoginUtil(Activity activity, byte loginType) {
		System.out.println("WeiboLoginUtil enter!!!!!: isShown:" + isShown);
		// isShown is static and shared by every instance, so while any dialog is up a new instance
		// returns here with mActivity still null and no dialog built.
		if (isShown) {
			return;
		}
		isShown = true;
		mUserToken = null;
		mUserSecret = null;
		mActivity = activity;

		sinaWeiboLoginView();
	}

	/**
	 * 微博授权登录构造函数
	 * 
	 * @param activity 用于显示对话框
	 * @param shareContent 分享内容
	 */
	public WeiboLoginUtil(Activity activity, String shareContent) {
		if (isShown) {
			return;
		}
		isShown = true;
		this.mActivity = activity;
		this.shareContent = shareContent;

		sinaWeiboLoginView();
	}

	/**
	 * 调出新浪微博登录页
	 */
	private void sinaWeiboLoginView() {
		mWeiboLoginDlg = new BaseDialog(mActivity, R.style.WeiboDialog);
		mWeiboLoginDlg.setCanceledOnTouchOutside(false);
		mWeiboLoginDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWeiboLoginDlg.setContentView(R.layout.sina_weibo_login_layout);
		// Returning false lets the dialog still handle the back key itself. This listener only
		// clears the flag, and it runs for both the key-down and key-up events.
		mWeiboLoginDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isShown = false;
				}
				return false;
			}
		});
		mWeiboLoginDlg.findViewById(R.id.sina_submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sinaWeiboLogin();
			}
		});
		mWeiboLoginDlg.findViewById(R.id.sina_register_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish runs first, so the flag is cleared and the dialog dismissed before the
				// browser is launched.
				finish();
				registerSinaWeibo();
			}
		});
		
		inflater = LayoutInflater.from(mActivity);
		// When the activity is finishing, the dialog is not shown and the flag is reset, so a
		// later instance can still open one.
		if (!mActivity.isFinishing() && mWeiboLoginDlg != null) {
			mWeiboLoginDlg.show();
		} else {
			isShown = false;
		}
	}

	/**
	 * 打开新浪微博注册页
	 */
	private void registerSinaWeibo() {
		// The page opens through an ACTION_VIEW intent, and the system picks the app that handles
		// it.
		Uri uri = Uri.parse("http://service.weibo.com/reg/regindex.php");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mActivity.startActivity(intent);
	}

	private void sinaWeiboLogin() {
	}
	
	private void finish() {
		// The flag is always cleared; the dialog is dismissed only while the activity is still alive.
		isShown = false;
		if (mActivity != null && !mActivity.isFinishing()) {
			if (mWeiboLoginDlg != null) {
				mWeiboLoginDlg.dismiss();
			}
		}
	}
}
