/*
 * Lists what the book info panel needs from its host screen, so the panel does not depend on a
 * concrete Activity. Most methods match Activity signatures, so an Activity subclass gets them
 * already. Only getActivity, onLoadDataSucceed and the two guide methods need their own code.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

/**
 * What the book info panel needs from its host screen.
 */
public interface IBookInfoActivity {
	Activity getActivity();

	/**
	 * Told that the data of the content with this id has loaded.
	 */
	void onLoadDataSucceed(String contentId);

	void finish();

	String getString(int resId);

	String getString(int resId, Object... formatArgs);

	boolean isFinishing();

	void runOnUiThread(Runnable runnable);

	void startActivityForResult(Intent intent, int requestCode);

	void startActivity(Intent intent);

	void sendBroadcast(Intent intent);

	Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

	void unregisterReceiver(BroadcastReceiver receiver);

	View getCurrentFocus();

	LayoutInflater getLayoutInflater();

	void showGuideGift(boolean isShow);

	void showGuideRemind(boolean isShow);
}
