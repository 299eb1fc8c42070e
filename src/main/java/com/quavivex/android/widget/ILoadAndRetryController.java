/*
 * The contract a screen uses to drive its loading, retry and network-settings overlay around one
 * INetAsyncTask. LoadAndRetryController implements it and leaves the drawing to an
 * INetViewBuilder.
 */
package com.quavivex.android.widget;

import com.quavivex.android.os.INetAsyncTask;

/** A screen whose network task runs behind a loading overlay with retry and network settings. */
public interface ILoadAndRetryController {

	/** Whether a network is up; without one the network settings overlay is shown. */
	boolean checkNetWrok();

	/**
	 * Records the task for later restarts without starting it.
	 */
	void setNetTack(INetAsyncTask task);

	/** Starts the task behind the loading overlay when a network is up; true when started. */
	boolean tryStartNetTack(INetAsyncTask task);

	/**
	 * Called on a connectivity change; isConnection is true when a connection is up.
	 */
	void dispatchNetworkChange(boolean isConnection);

	void showNetSettingView();

	void showRetryView();

	void showLoadingView();

	void hideLoadAndRetryView();

	/** Whether the loading overlay lets the content show through (content loaded before). */
	boolean isTransparentLoadingView();
}
