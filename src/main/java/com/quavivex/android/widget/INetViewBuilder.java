/*
 * The controller owns the listeners and the state. An implementation only shows or hides views and
 * wires the given listeners to its buttons.
 */
package com.quavivex.android.widget;

import android.view.View;

/** Draws the loading and retry overlay that a {@link LoadAndRetryController} asks for. */
public interface INetViewBuilder {

	/** Loading failed: a retry button with the given listener. */
	void onShowRetryView(View.OnClickListener retryListener);

	/** No network: buttons to open the settings, retry, and leave. */
	void onShowNetSettingView(View.OnClickListener settingListener, View.OnClickListener retryListener,
			View.OnClickListener exitListener);

	/**
	 * Each show call replaces whatever overlay was up, since the controller does not hide the old
	 * one first.
	 */
	void onShowLoadingView();

	/** Hide the overlay; state is the one shown until now (LoadAndRetryController.STATE_*). */
	void onHideLoadAndRetryView(int state);
}
