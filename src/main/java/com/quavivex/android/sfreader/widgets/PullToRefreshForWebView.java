/*
 * Puts a TimeLimitWebView inside the pull-to-refresh base so a page can be refreshed by pulling
 * past its top or bottom. Readiness is judged from the web view's scroll position against its
 * scaled content height. onRefresh passes the refresh type to the IPostRefreshUI listener if one
 * is set, and setLoadingLayoutTip uses the same prompt strings as the list version.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.widget.TimeLimitWebView;

public class PullToRefreshForWebView extends PullToRefreshBase<WebView> {

	private IPostRefreshUI postRefreshUI;

	public PullToRefreshForWebView(Context context) {
		super(context);
	}

	public PullToRefreshForWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context) {
		return new TimeLimitWebView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// A pull down may start only when the page is scrolled to the very top.
		return getRefreshableView().getScrollY() <= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		WebView webview = getRefreshableView();
		// getContentHeight is unzoomed, so it is multiplied by getScale first: content 1000 at
		// scale 1.5 gives 1500, so a pull up is allowed once scrollY plus view height reaches
		// 1500.
		return webview.getScrollY() + webview.getHeight() >= (int) (webview
				.getContentHeight() * webview.getScale());
	}

	@Override
	protected void onRefresh(int type) {
		if (postRefreshUI != null) {
			postRefreshUI.postRefreshUI(type);
		}

	}

	public void setLoadingLayoutTip(){
		Context context = getContext();

		setLoadingLayoutTip(context.getString(R.string.pull_down_to_update), null, context.getString(R.string.pull_up_to_update), null,
				context.getString(R.string.release_touch_to_update), context.getString(R.string.refresh_loading),
				context.getString(R.string.release_touch_to_update), context.getString(R.string.refresh_loading));
	}

	/**
	 * 刷新后触发UI更新
	 * @param postRefreshUI
	 */
	public void setPostRefreshUI(IPostRefreshUI postRefreshUI) {
		this.postRefreshUI = postRefreshUI;
	}

	public static interface IPostRefreshUI {
		public void postRefreshUI(int type);
	}

}
