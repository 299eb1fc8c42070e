/*
 * Holds the ATaskService on which socket tasks are requested; sessions store it as an attribute so
 * tasks such as LSocketTask can find it.
 */
package base.tina.external.io;

import com.pelnelor.tina.android.task.ATaskService;

/**
 * The socket layer's access to the task service its tasks run on.
 */
public class IoService {

	private final ATaskService taskService;

	public IoService(ATaskService taskService) {
		this.taskService = taskService;
	}

	public ATaskService getTaskService() {
		return taskService;
	}
}
