/*
 * Gives action results the listen-serial bookkeeping that ITaskResult asks for. The serial
 * defaults to 0, and dispose does nothing unless a subclass overrides it.
 */
package logic.external.base;

import base.tina.core.task.infc.ITaskResult;

/**
 * Base of the results that actions hand back to their screens.
 */
public abstract class AbstractAsyncUIData implements ITaskResult {

	private int listenSerial;

	@Override
	public int getListenSerial() {
		return listenSerial;
	}

	@Override
	public void setListenSerial(int listenSerial) {
		this.listenSerial = listenSerial;
	}

	@Override
	public void dispose() {
	}
}
