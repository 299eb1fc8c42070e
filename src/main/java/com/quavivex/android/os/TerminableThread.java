/*
 * Thread whose run executes the set task only if cancel was not called first; cancel sets the flag
 * and interrupts, so a task already running must check it to stop.
 */
package com.quavivex.android.os;

/**
 * A thread that runs the task given by setTask and can be cancelled.
 */
public class TerminableThread extends Thread implements ITerminableThread {

	private volatile boolean cancel;
	private Runnable task;

	public void setTask(Runnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task != null && !cancel) {
			task.run();
		}
	}

	@Override
	public void cancel() {
		cancel = true;
		interrupt();
	}

	@Override
	public boolean isCancel() {
		return cancel;
	}
}
