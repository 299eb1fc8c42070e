/*
 * Base for jobs run by TaskService. The service sets the service field and the listen serial,
 * calls initTask, then runs the task on a worker or on its own thread depending on isBloker,
 * repeating it while isCycle holds. Results the task commits carry its listen serial, so they
 * reach the listener bound to its request. dispose drops progress and service, after which
 * commitResult quietly does nothing.
 */
package base.tina.core.task;

import base.tina.core.task.infc.ITaskProgress;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskRun;

/**
 * A job for the {@link TaskService}. When {@link #run()} throws, the task itself goes to the
 * listeners' exCaught with its own serial, so a task's serial tells its failures apart.
 */
public abstract class Task implements ITaskRun, ITaskResult {

	/** Tasks of higher priority leave the queue first. */
	protected final int priority;
	/** runs on a thread of its own instead of a worker (long or blocking work) */
	public boolean isBloker;
	/** runs again after {@link #cycleDelay} until disabled */
	public boolean isCycle;
	/** set by {@link #cancel()}; a running task checks it and stops */
	public volatile boolean disable;
	/** milliseconds between two runs of a cycle task */
	protected long cycleDelay;
	/**
	 * Set by setProgress and cleared by dispose.
	 */
	protected ITaskProgress progress;
	protected TaskService service;
	private int listenSerial;
	private Exception exception;

	public Task(int priority) {
		this.priority = priority;
	}

	@Override
	public void initTask() {
	}

	public void setProgress(ITaskProgress progress) {
		this.progress = progress;
	}

	/** Cancels the task: a queued task is dropped, a running one sees {@link #disable}. */
	public void cancel() {
		disable = true;
	}

	/**
	 * Hands a result to the service, addressed to the listener this task was requested for; a
	 * null result (nothing to report) is dropped.
	 */
	protected void commitResult(ITaskResult result, CommitAction action) {
		if (result == null)
			return;
		// Stamped here so the result is routed to the same bound listener as the request; any
		// listen serial the result already had is overwritten.
		result.setListenSerial(listenSerial);
		// Read once into a local so a dispose on another thread between the check and the call
		// cannot null it.
		TaskService s = service;
		if (s != null)
			s.commitResult(result, action);
	}

	@Override
	public int getListenSerial() {
		return listenSerial;
	}

	@Override
	public void setListenSerial(int listenSerial) {
		this.listenSerial = listenSerial;
	}

	public Exception getException() {
		return exception;
	}

	/**
	 * Package-private: only TaskService records a run's failure and clears it before each run.
	 */
	void setException(Exception exception) {
		this.exception = exception;
	}

	@Override
	public void dispose() {
		progress = null;
		service = null;
	}
}
