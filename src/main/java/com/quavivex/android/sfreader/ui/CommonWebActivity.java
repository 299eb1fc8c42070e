/*
 * Shows one web address in an embedded WebView with JavaScript on, titled by the title extra or by
 * the app label when that extra is empty. The openActivity helpers put the url and an optional
 * title into the intent, newContentView reads them back, and onResume passes the url to
 * PathRecordUtil.getWapTag. A receiver for the return-from-recharge action is registered in
 * onCreate and unregistered in onDestroy. onDestroy also unsubscribes from EventBus when the
 * subscription flag is set.
 */
package com.quavivex.android.sfreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.pelrotra.sfreader.utils.UIEvent;

import de.greenrobot.event.EventBus;

public class CommonWebActivity extends BaseActivity {
	
	public static final String EXTRA_NAME_URL = "url";
	public static final String EXTRA_TITLE_NAME = "title";
	public static final String EXTRA_USE_CACHE = "useCache";
	
	private static final String TAG = "CommonWebActivity";
	/** url地址*/
	private String url = null;
	/** 标题 */
	private String mTitleName;
	/** 是否优先使用缓存 */
	private boolean isUseCache;
	/**
	 * subSyncObj guards isSubcribedWXYXShareEvent so that EventBus register and unregister each
	 * run at most once per subscription, even when called from different threads.
	 */
	Object subSyncObj = new Object();
	boolean isSubcribedWXYXShareEvent = false;
	
	private BroadcastReceiver rechargeBrocast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/**
	 * @param ctx 上下文
	 * @param url 地址
	 * */
	public static void openActivity(Context ctx,String url){
		Intent intent = new Intent(ctx, CommonWebActivity.class);
		intent.putExtra(EXTRA_NAME_URL, url);
		ctx.startActivity(intent);
	}
	/**
	 * @param ctx 上下文
	 * @param url 地址
	 * @param title 标题
	 * */
	public static void openActivity(Context ctx,String url,String title){
		Intent intent = new Intent(ctx, CommonWebActivity.class);
		intent.putExtra(EXTRA_NAME_URL, url);
		intent.putExtra(EXTRA_TITLE_NAME, title);
		ctx.startActivity(intent);
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		url = getIntent().getStringExtra(EXTRA_NAME_URL);
		// Without a url no content view is built; onResume skips the path tag only when the url
		// extra was absent, since an empty string is still passed on.
		if(TextUtils.isEmpty(url)){
			return null;
		}
		mTitleName = getIntent().getStringExtra(EXTRA_TITLE_NAME);
		View rootLay = getLayoutInflater().inflate(R.layout.page_webview_activity, null);
		WebView webView = (WebView) rootLay.findViewById(R.id.page_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		return rootLay;
	}

	/**
	 * While this activity is registered, EventBus delivers UIEvent posts here on the main thread,
	 * as the method name selects.
	 */
	public void onEventMainThread(UIEvent event) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registRechargeBroadcast();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (url != null) {
			PathRecordUtil.getWapTag(url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag check inside makes this a no-op when no subscription was made.
		unSubcribeWXYXShareCompleteEvent();
		unregistRechargeBroadcast();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected String getContentTitle() {
		return TextUtils.isEmpty(mTitleName) ? getString(R.string.app_label) : mTitleName;
	}

	private void registRechargeBroadcast() {
		IntentFilter rechargeFilter = new IntentFilter();
		rechargeFilter
				.addAction("com.quavivex.android.action.ACTION_BACK_FROM_RECHARGE_CENTER");
		registerReceiver(rechargeBrocast, rechargeFilter);
	}

	private void unregistRechargeBroadcast() {
		unregisterReceiver(rechargeBrocast);
	}

	private void subcribeWXYXShareCompleteEvent(){
		synchronized (subSyncObj) {
			if(!isSubcribedWXYXShareEvent){
				isSubcribedWXYXShareEvent = true;
				Log.d("wxyxshare", "register");
				EventBus.getDefault().register(this);
			}
			
		}
	}
	
	private void unSubcribeWXYXShareCompleteEvent(){
		synchronized (subSyncObj) {
			if(isSubcribedWXYXShareEvent){
				isSubcribedWXYXShareEvent = false;
				Log.d("wxyxshare", "unregister");
				EventBus.getDefault().unregister(this);
			}
		}
	}
}
