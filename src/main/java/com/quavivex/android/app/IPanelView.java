/*
 * Two lifecycle hooks that a host calls to start and to tear down a panel.
 */
package com.quavivex.android.app;

/**
 * A content panel that its host screen drives through the host's life cycle.
 */
public interface IPanelView {
	void onCreate();

	void onDestroy();
}
