/*
 * Contract for a network load that a controller can query and start again; start begins the load
 * anew.
 */
package com.quavivex.android.os;

/**
 * A screen's network load that the load-and-retry controller starts again when the network
 * comes back.
 */
public interface INetAsyncTask {

	/** True when the load should run again (it failed or never ran). */
	boolean isNeedReStart();

	/** True when the load is not running. */
	boolean isStop();

	void start();
}
