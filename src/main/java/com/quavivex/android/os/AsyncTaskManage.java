/*
 * Maps each thread to the one request it is running, so a cancel issued from another thread can
 * reach and abort it. A worker registers its request before starting, and registration is refused
 * when its thread is already interrupted. cancelTask takes the entry out under the lock and calls
 * onCancel outside it.
 */
package com.quavivex.android.os;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the network request running on each thread, so that cancelling the thread (see
 * TerminableThreadPool) also aborts that request.
 */
public final class AsyncTaskManage {

	/** The request was registered and may go on. */
	public static final int STATE_RUN = 1;
	/** The thread was already cancelled; the request must not start. */
	public static final int STATE_INTERRUPTED = 2;

	/** A running request that can be aborted. */
	public interface IAsyncTask {
		void onCancel();
	}

	private static final AsyncTaskManage INSTANCE = new AsyncTaskManage();

	/**
	 * Weak keys let a finished thread's entry go once the thread is collected; a thread holds at
	 * most one request, and a later register replaces the earlier one.
	 */
	private final Map<Thread, IAsyncTask> tasks = new WeakHashMap<Thread, IAsyncTask>();

	private AsyncTaskManage() {
	}

	public static AsyncTaskManage getInstance() {
		return INSTANCE;
	}

	/** Registers task as the current thread's request; returns STATE_RUN or STATE_INTERRUPTED. */
	public synchronized int registerHttpTask(IAsyncTask task) {
		Thread thread = Thread.currentThread();
		if (thread.isInterrupted()) {
			tasks.remove(thread);
			return STATE_INTERRUPTED;
		}
		tasks.put(thread, task);
		return STATE_RUN;
	}

	/** Aborts the request registered by thread, if any. */
	public void cancelTask(Thread thread) {
		IAsyncTask task;
		synchronized (this) {
			task = tasks.remove(thread);
		}
		// onCancel runs outside the lock, so a slow abort never blocks other threads registering.
		if (task != null) {
			task.onCancel();
		}
	}
}
