/*
 * Shows the integral rules page in a WebView. onCreate posts initViewData to mH so setup runs
 * after onCreate returns. The progress view covers the page until the WebView reports 100 percent
 * progress, and then the WebView is shown in its place.
 */
package com.norsavik.android.sfreader.account;

import com.brarovan.httpsdk.constant.ActionConstant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;

public class ZQUserIntegralRuleActivity extends ToolBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_news_detail_web);
		this.initToolBar(R.string.zq_account_integral_rule);

		mH.post(new Runnable() {
			@Override
			public void run() {
				initViewData();
			}
		});
	}

	protected void initViewData() {
		final View waitView = findViewById(R.id.zqWebViewLoadProgress);
		final WebView webView = (WebView) this.findViewById(R.id.zqWebView);
		waitView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setSupportZoom(false);
		mWebSettings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				webView.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress can reach 100 again after each link loads. Repeating the swap leaves
				// the same state, so that is harmless.
				if(100 == newProgress) {
					waitView.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			}
		});

		// The page address is passed through ActionConstant.getStaticUrl before loading.
		webView.loadUrl(ActionConstant.getStaticUrl("http://203.0.113.1/static/zqsw/topic/jifen/index.html"));
	}

	private Handler	mH	= new Handler() {
							@Override
							public void handleMessage(Message msg) {

							}
						};

}
