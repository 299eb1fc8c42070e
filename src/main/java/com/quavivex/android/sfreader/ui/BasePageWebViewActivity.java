/*
 * Hosts one WebView page inside BaseActivity's frame. newContentView builds the view once, and
 * onPostCreate then calls loadContent. The WebView callbacks drive the loading panel, the retry
 * panel and the optional page title. Subclasses set flags that control the network check, opening
 * links outside the app, back-key history and the server title. They should set these before the
 * page loads. A network change reloads the page only when nothing has been loaded yet.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsavik.android.sfreader.R;

/**
 * A screen that shows one web page (getContentUrl) under the title bar, with the loading and
 * network panels of BaseActivity while the page loads.
 */
public abstract class BasePageWebViewActivity extends BaseActivity {

	private View mContentView;
	private WebView mWebView;
	/**
	 * Defaults to true, so the page loads only while the network is connected unless a subclass
	 * turns this off.
	 */
	private boolean mNeedCheckConnectStatus = true;
	private boolean mOpenWithCustom;
	/**
	 * Defaults to true, so the back key walks back through the page history first.
	 */
	private boolean mBackTOWebView = true;
	private boolean mServerTitle;

	/** The address of the page to show. */
	protected abstract String getContentUrl();

	/** Whether the page is loaded only while the network is connected. */
	protected void setNeedCheckConnectStatus(boolean needCheck) {
		mNeedCheckConnectStatus = needCheck;
	}

	/** Whether the links of the page open outside this screen. */
	protected void setOpenWithCustom(boolean openWithCustom) {
		mOpenWithCustom = openWithCustom;
	}

	/** Whether the back key first goes back through the pages visited. */
	protected void setBackTOWebView(boolean backTOWebView) {
		mBackTOWebView = backTOWebView;
	}

	/** Whether the title comes from the page. */
	protected void setServerTitle(boolean serverTitle) {
		mServerTitle = serverTitle;
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// Called from BaseActivity.resetView and again by subclasses that need the views early:
		// the page is built once.
		if (mContentView != null) {
			return mContentView;
		}
		mContentView = getLayoutInflater().inflate(R.layout.page_webview_activity, null);
		mWebView = (WebView) mContentView.findViewById(R.id.page_webview);
		// Pages need JavaScript, so it is turned on before any page loads.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// With the flag set, the link goes to an ACTION_VIEW intent. Returning true stops
				// the WebView from loading it too. Returning false lets the WebView follow the
				// link itself.
				if (mOpenWithCustom) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs for every page start, link navigation included, so the loading panel shows
				// again on each new page.
				showLoadingView();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				onShowContentView();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				showRetryView();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// An empty title from the page never overwrites the title already shown.
				if (mServerTitle && !TextUtils.isEmpty(title)) {
					setTitleContent(title);
				}
			}
		});
		return mContentView;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// loadContent uses mWebView, so newContentView must have run before this point.
		loadContent();
	}

	private void loadContent() {
		if (mNeedCheckConnectStatus && !checkNetWrok()) {
			// Without a connection, the network settings panel shows and nothing loads.
			// onNetworkChange tries again when the connection returns.
			showNetSettingView();
			return;
		}
		mWebView.loadUrl(getContentUrl());
	}

	/** Called when the page has loaded: hides the loading panel. */
	protected void onShowContentView() {
		hideLoadAndRetryView();
	}

	@Override
	public void onNetworkChange(boolean isConnection) {
		super.onNetworkChange(isConnection);
		// The page reloads only while the WebView has no URL, so a connection that comes back does
		// not reload a page already shown.
		if (isConnection && mWebView != null && TextUtils.isEmpty(mWebView.getUrl())) {
			loadContent();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When back-key history is off or there is no history, the key falls through to
		// BaseActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mBackTOWebView && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// The WebView is destroyed before super.onDestroy to release it together with the
			// screen.
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
