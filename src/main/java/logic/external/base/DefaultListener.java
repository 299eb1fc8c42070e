/*
 * A listener bound to serial 0 that claims every result and every failure by returning true. It
 * does nothing with results. For failures that are Task instances, it logs the task's serial
 * number and exception through LogPrinter.d.
 */
package logic.external.base;

import base.tina.core.log.LogPrinter;
import base.tina.core.task.Task;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;

/**
 * The kernel's fallback listener: takes what no other listener took and logs task failures.
 */
public class DefaultListener implements ITaskListener {

	@Override
	public boolean handleResult(ITaskResult result, TaskService service) {
		return true;
	}

	@Override
	public boolean exCaught(ITaskResult exResult, TaskService service) {
		if (exResult instanceof Task) {
			Exception e = ((Task) exResult).getException();
			LogPrinter.d("DefaultListener", "task " + exResult.getSerialNum() + " failed: " + e);
		}
		return true;
	}

	@Override
	public int getBindSerial() {
		return 0;
	}
}
