package com.quavivex.android.update;

import android.content.Context;
import android.content.IntentFilter;

/**
 * What the update module asks of the app.
 */
public interface IUpdateApp {

	/** Broadcast sent when the app closes; the update download stops on it. */
	IntentFilter getCloseAppIntentFilter();

	/** Closes the app (a required update was refused). */
	void exitApp(Context context);

	/** Forgets the user's "don't show this update again" choice. */
	void clearShowUpdateAgain(Context context);
}
