/*
 * Common contract of TerminableThread and TerminableThreadPool, letting callers start, cancel and
 * query either.
 */
package com.quavivex.android.os;

/**
 * A background task that can be started once and cancelled.
 */
public interface ITerminableThread {

	void start();

	/** Marks the task cancelled and interrupts it if it is running. */
	void cancel();

	boolean isCancel();
}
