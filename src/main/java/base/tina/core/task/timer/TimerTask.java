/*
 * Repeating task on a worker thread: initTask marks it as cycling, and the service reruns it after
 * each interval until doTimeMethod returns true.
 */
package base.tina.core.task.timer;

import base.tina.core.task.Task;

/**
 * A task the service runs again and again, the given number of seconds apart, until
 * {@link #doTimeMethod()} returns true or the task is cancelled.
 */
public abstract class TimerTask extends Task {

	public TimerTask(int intervalSeconds) {
		super(0);
		// Converts seconds to milliseconds in long arithmetic, so 5 becomes 5000 and a large count
		// cannot overflow int.
		cycleDelay = intervalSeconds * 1000L;
	}

	@Override
	public void initTask() {
		isCycle = true;
		super.initTask();
	}

	/** One round of the timer's work; true ends the timer. */
	protected abstract boolean doTimeMethod();

	@Override
	public void run() throws Exception {
		if (doTimeMethod())
			isCycle = false;
	}
}
