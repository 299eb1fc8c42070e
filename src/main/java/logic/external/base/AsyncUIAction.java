/*
 * The constructor binds the action with TaskService and keeps the returned serial for the action's
 * whole life; dispose releases that binding.
 */
package logic.external.base;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskListener;

/**
 * A screen's action: it queues tasks under its own bind serial and takes back, through
 * handleResult and exCaught, what those tasks commit or how they fail.
 */
public abstract class AsyncUIAction<T> implements ITaskListener {

	protected T bActivity;
	private final int bindSerial;

	public AsyncUIAction(T activity) {
		bActivity = activity;
		// The serial is taken before create runs, so create can already use getBindSerial. create
		// is called from this constructor, which means it runs before any field initializers of a
		// subclass.
		bindSerial = TaskService.bindListener(this);
		create();
	}

	public abstract void create();

	public abstract <E> void start(E reqData);

	/** Starts for another screen: results go to that one from now on. */
	public <E> void start(E reqData, T activity) {
		// bActivity is swapped before start, so results that arrive afterwards reach the new
		// screen, even those for requests queued earlier.
		bActivity = activity;
		start(reqData);
	}

	@Override
	public int getBindSerial() {
		return bindSerial;
	}

	public void dispose() {
		TaskService.unbindListener(bindSerial);
	}
}
