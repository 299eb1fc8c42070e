/*
 * Runs a task on one shared cached pool and records the worker thread while it runs. cancel can
 * then both interrupt the future and abort the request that thread registered with
 * AsyncTaskManage. start submits at most once and never after cancel.
 */
package com.quavivex.android.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A task run on a shared thread pool. Subclasses put the work in run() (or pass it as a Runnable);
 * start() queues it and
 * cancel() marks it cancelled, interrupts it and aborts its
 * network request (AsyncTaskManage). The work checks isCancel() to stop early.
 */
public class TerminableThreadPool implements ITerminableThread, Runnable {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	private volatile boolean cancel;
	private Future<?> future;
	/**
	 * Set only while the pooled wrapper runs and cleared in finally, so cancel never aborts a
	 * later task's request on the reused pool thread.
	 */
	private volatile Thread runner;
	private final Runnable target;

	public TerminableThreadPool() {
		this(null);
	}

	public TerminableThreadPool(Runnable target) {
		this.target = target;
	}

	@Override
	public void run() {
		if (target != null) {
			target.run();
		}
	}

	@Override
	public synchronized void start() {
		// A second start, or a start after cancel, does nothing.
		if (future == null && !cancel) {
			future = POOL.submit(new Runnable() {
				@Override
				public void run() {
					runner = Thread.currentThread();
					try {
						TerminableThreadPool.this.run();
					} finally {
						runner = null;
					}
				}
			});
		}
	}

	@Override
	public synchronized void cancel() {
		cancel = true;
		if (future != null) {
			future.cancel(true);
		}
		Thread thread = runner;
		if (thread != null) {
			AsyncTaskManage.getInstance().cancelTask(thread);
		}
	}

	@Override
	public boolean isCancel() {
		return cancel;
	}
}
