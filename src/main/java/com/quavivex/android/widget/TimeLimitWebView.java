/*
 * Each load or reload re-arms one Runnable posted on the view's message queue. When it fires, it
 * stops the page only if progress has not reached 100.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that stops a page load still running after {@link #DEFAULT_TIME_LIMIT_MS} (or the
 * limit set), so a dead connection does not keep the page loading forever.
 */
public class TimeLimitWebView extends WebView {

	public static final long DEFAULT_TIME_LIMIT_MS = 30000;

	private long mTimeLimit = DEFAULT_TIME_LIMIT_MS;

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			// Progress 100 means the load already finished, so a late timer leaves the page alone.
			if (getProgress() < 100) {
				stopLoading();
			}
		}
	};

	public TimeLimitWebView(Context context) {
		super(context);
	}

	public TimeLimitWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimeLimit(long millis) {
		// Takes effect at the next loadUrl or reload; a timer already posted keeps its old delay.
		mTimeLimit = millis;
	}

	private void armTimeout() {
		// Removing first leaves at most one pending timeout, so each new load restarts the full
		// limit.
		removeCallbacks(mTimeout);
		postDelayed(mTimeout, mTimeLimit);
	}

	@Override
	public void loadUrl(String url) {
		armTimeout();
		super.loadUrl(url);
	}

	@Override
	public void reload() {
		armTimeout();
		super.reload();
	}

	@Override
	public void destroy() {
		// Cancelled before destroy so the timer cannot call stopLoading on a destroyed view.
		removeCallbacks(mTimeout);
		super.destroy();
	}
}
