/*
 * Base for tasks bound to one IoSession; the session's listen serial is copied at construction, so
 * later changes to it do not reach this task.
 */
package base.tina.external.io;

import base.tina.core.task.Task;

/**
 * A task working on one session.
 */
public abstract class IoTask<C, F extends IoFilter> extends Task {

	public IoSession<C> ioSession;

	public IoTask(IoSession<C> ioSession) {
		super(0);
		this.ioSession = ioSession;
		if (ioSession != null)
			setListenSerial(ioSession.getListenSerial());
	}

	/** An address with its scheme: "host:port" becomes "tcp://host:port". */
	public static String formatUrl(String address) {
		// A null address throws NullPointerException; an address that already has a scheme is
		// returned trimmed but otherwise unchanged.
		String a = address.trim();
		return a.contains("://") ? a : "tcp://" + a;
	}

	/** Whether the task needs a filter instance of its own. */
	protected abstract boolean isNewFilterIns();

	@Override
	public void dispose() {
		ioSession = null;
		super.dispose();
	}
}
