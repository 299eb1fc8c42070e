/*
 * Receiver of delivered output: TaskService offers each result or failure to listeners in turn,
 * passing itself along, and stops at the first listener that returns true.
 */
package base.tina.core.task.infc;

import base.tina.core.task.TaskService;

/**
 * Takes the results and failures delivered by a {@link TaskService}. Each method returns true
 * when it has dealt with what it was given.
 */
public interface ITaskListener {

	boolean handleResult(ITaskResult result, TaskService service);

	boolean exCaught(ITaskResult exResult, TaskService service);

	/** The serial requests name to send their results to this listener; 0 for none. */
	int getBindSerial();
}
