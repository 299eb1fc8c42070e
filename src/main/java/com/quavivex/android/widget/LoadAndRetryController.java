/*
 * Keeps one current task and an overlay state. Each show method sets mState before calling the
 * builder, and hideLoadAndRetryView reports the state that was up and then resets it.
 * tryStartNetTack always records the task, so the retry button and network-change handling can
 * restart it later. When there is no network, checkNetWrok turns any start attempt into the
 * settings overlay.
 */
package com.quavivex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.util.ApnUtil;

/**
 * Runs a screen's network task behind an overlay: loading while it runs, retry when it failed,
 * network settings when there is no network; the {@link INetViewBuilder} draws them. When the
 * network comes back while the settings overlay is up, the overlay closes and a task that asks
 * for it is started again.
 */
public class LoadAndRetryController implements ILoadAndRetryController {

	/**
	 * Passed back through INetViewBuilder.onHideLoadAndRetryView so the builder knows which
	 * overlay to take down.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_RETRY = 1;
	public static final int STATE_NET_SETTING = 2;
	public static final int STATE_LOADING = 3;

	private final Context mContext;
	private final INetViewBuilder mBuilder;
	private INetAsyncTask mNetTask;
	private int mState = STATE_NONE;
	/** Set once a load finished: later loading overlays let that content show through. */
	private boolean mContentLoaded;

	private final View.OnClickListener mRetryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mNetTask != null) {
				// Retry goes through the network check again, so with no network it switches to
				// the settings overlay instead of starting the task.
				tryStartNetTack(mNetTask);
			} else {
				hideLoadAndRetryView();
			}
		}
	};

	private final View.OnClickListener mSettingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ClientInfoUtil.gotoSettingActivity(mContext);
		}
	};

	private final View.OnClickListener mExitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Exit closes the screen when the context is an Activity; otherwise it can only remove
			// the overlay.
			if (mContext instanceof Activity) {
				((Activity) mContext).finish();
			} else {
				hideLoadAndRetryView();
			}
		}
	};

	public LoadAndRetryController(Context context, INetViewBuilder builder) {
		mContext = context;
		mBuilder = builder;
	}

	@Override
	public boolean checkNetWrok() {
		if (ApnUtil.isNetAvailable(mContext)) {
			return true;
		}
		// A failed check shows the settings overlay itself, so callers need not do it.
		showNetSettingView();
		return false;
	}

	@Override
	public void setNetTack(INetAsyncTask task) {
		mNetTask = task;
	}

	@Override
	public boolean tryStartNetTack(INetAsyncTask task) {
		// Stored even when the start fails below, so a later retry or reconnect can start it.
		mNetTask = task;
		if (task == null || !checkNetWrok()) {
			return false;
		}
		showLoadingView();
		task.start();
		return true;
	}

	@Override
	public void dispatchNetworkChange(boolean isConnection) {
		// Only a reconnect while the settings overlay is up acts; a loading or retry overlay stays
		// as it is.
		if (!isConnection || mState != STATE_NET_SETTING) {
			return;
		}
		hideLoadAndRetryView();
		// Restarts only a task that says it needs a restart or has stopped; a task still running
		// is left alone.
		if (mNetTask != null && (mNetTask.isNeedReStart() || mNetTask.isStop())) {
			tryStartNetTack(mNetTask);
		}
	}

	@Override
	public void showNetSettingView() {
		mState = STATE_NET_SETTING;
		mBuilder.onShowNetSettingView(mSettingListener, mRetryListener, mExitListener);
	}

	@Override
	public void showRetryView() {
		mState = STATE_RETRY;
		mBuilder.onShowRetryView(mRetryListener);
	}

	@Override
	public void showLoadingView() {
		mState = STATE_LOADING;
		mBuilder.onShowLoadingView();
	}

	@Override
	public void hideLoadAndRetryView() {
		if (mState == STATE_LOADING) {
			// Only a hide that closes a loading overlay sets this; switching from loading straight
			// to retry or settings leaves it false.
			mContentLoaded = true;
		}
		// Read before the reset so the builder learns which overlay it must remove.
		int shown = mState;
		mState = STATE_NONE;
		mBuilder.onHideLoadAndRetryView(shown);
	}

	@Override
	public boolean isTransparentLoadingView() {
		return mContentLoaded;
	}
}
