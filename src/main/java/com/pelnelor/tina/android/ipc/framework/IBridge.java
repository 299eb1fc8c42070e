package com.pelnelor.tina.android.ipc.framework;

import android.app.Activity;

/**
 * A page that talks to a service through a bridge.
 */
public interface IBridge<T extends BaseBridge> {

	/** Makes the page's bridge. */
	T bindBridge(Activity activity);

	/** Whether the service runs in a process of its own. */
	boolean isServiceRemote();

	/** The intent action that binds the service. */
	String remoteBootAction();
}
