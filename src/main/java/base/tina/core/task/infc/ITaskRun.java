/*
 * Lifecycle a TaskService drives: initTask once when requested, run one or more times (cycle tasks
 * repeat), and dispose when done; a run may throw, and the failure goes to listeners.
 */
package base.tina.core.task.infc;

/**
 * A unit of work run by a {@link base.tina.core.task.TaskService}.
 */
public interface ITaskRun {

	/** How a committed result reaches the listeners. */
	enum CommitAction {
		/** queue the result and deliver the queue at once */
		WAKE_UP,
		/** queue the result; it goes out with the next delivery */
		NO_WAKE_UP
	}

	void initTask();

	void run() throws Exception;

	int getSerialNum();

	void dispose();
}
