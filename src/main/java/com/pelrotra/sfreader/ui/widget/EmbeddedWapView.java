/*
 * Web view panel that loads its URL only when the host calls onCreate and destroys itself on
 * onDestroy. Links that EmbeddedWapConfigure marks for a new view are handed to
 * CommWebViewActivity; all other links load in place.
 */
package com.pelrotra.sfreader.ui.widget;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrotra.sfreader.utils.EmbeddedWapConfigure;
import com.quavivex.android.app.IPanelView;
import com.quavivex.android.sfreader.ui.CommWebViewActivity;
import com.quavivex.android.widget.TimeLimitWebView;

/**
 * A page of the embedded web site (an address of EmbeddedWapConfigure) as a panel: loaded when its
 * host creates the panel, released when the host destroys it. Links into the site open a new view.
 */
public class EmbeddedWapView extends TimeLimitWebView implements IPanelView {
	private final String mUrl;

	public EmbeddedWapView(Context context, String url) {
		super(context);
		mUrl = url;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!EmbeddedWapConfigure.isRedirectOpenNewViewUrl(url, false)) {
					// Returning false lets this web view load the link itself.
					return false;
				}
				// Returning true after opening the new screen keeps this page where it is.
				CommWebViewActivity.openMyWebView(getContext(), url, true, true);
				return true;
			}
		});
	}

	@Override
	public void onCreate() {
		loadUrl(mUrl);
	}

	@Override
	public void onDestroy() {
		destroy();
	}
}
