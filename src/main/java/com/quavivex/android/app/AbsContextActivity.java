/*
 * Base activity that registers one receiver in onCreate for connectivity and login broadcasts and
 * removes it in onDestroy. Subclasses override onNetworkChange and onUserLoginStateChange to
 * react. The activity also keeps LifeCycleListeners, which are told once when it is destroyed and
 * are then dropped.
 */
package com.quavivex.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import com.quavivex.android.sfreader.util.ClientInfoUtil;

/**
 * Base of the screens: tells them when the network comes or goes and when the user logs in or out,
 * and holds the screen's title.
 */
public abstract class AbsContextActivity extends Activity {

	/** Sent when the user logs in or out. */
	public static final String ACTION_USER_LOGIN_STATE_CHANGE = "com.quavivex.android.action.ACTION_USER_LOGIN_STATE_CHANGE";

	/** Hears when the activity is destroyed (dialogs bound to it dismiss themselves). */
	public interface LifeCycleListener {
		void onActivityDestroy();
	}

	private final List<LifeCycleListener> mLifeCycleListeners = new ArrayList<LifeCycleListener>();

	/**
	 * The last known connection state; the receiver compares each broadcast against it.
	 */
	private boolean mIsConnected;

	private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				boolean connected = isNetworkConnected();
				// The sticky broadcast on registering repeats the known state: only changes pass.
				if (connected != mIsConnected) {
					mIsConnected = connected;
					onNetworkChange(connected);
				}
			} else if (ACTION_USER_LOGIN_STATE_CHANGE.equals(action)) {
				// Logged in means that ClientInfoUtil does not report a guest.
				onUserLoginStateChange(!ClientInfoUtil.isGuest());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before registering, or the first broadcast would be compared with a stale
		// value.
		mIsConnected = isNetworkConnected();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(ACTION_USER_LOGIN_STATE_CHANGE);
		// From Android 13 a receiver of app broadcasts must say whether others may send to it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mStateReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(mStateReceiver);
		// A copy: listeners unregister themselves while being told.
		for (LifeCycleListener listener : new ArrayList<LifeCycleListener>(mLifeCycleListeners)) {
			listener.onActivityDestroy();
		}
		// Clearing keeps listeners that never unregistered from being held after destruction.
		mLifeCycleListeners.clear();
		super.onDestroy();
	}

	public void registerLifeCycleListener(LifeCycleListener listener) {
		// Null and duplicate listeners are ignored, so each listener is told at most once.
		if (listener != null && !mLifeCycleListeners.contains(listener)) {
			mLifeCycleListeners.add(listener);
		}
	}

	public void unregisterLifeCycleListener(LifeCycleListener listener) {
		mLifeCycleListeners.remove(listener);
	}

	/** Called when the network connection comes or goes. */
	public void onNetworkChange(boolean isConnection) {
	}

	/** Called when the user logs in (true) or out (false). */
	public void onUserLoginStateChange(boolean nowState) {
	}

	/** Sets the screen's title. */
	public void setTitleContent(String title) {
		// A null title leaves the current one in place.
		if (title != null) {
			setTitle(title);
		}
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing ConnectivityManager or no active network counts as disconnected.
		return info != null && info.isConnected();
	}
}
