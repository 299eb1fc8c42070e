/*
 * Checked exception, so callers of methods that throw it must catch or declare it; it adds nothing
 * beyond the message.
 */
package com.quavivex.android.sfreader.net.exception;

/**
 * Thrown when the server gives no usable reply (no response, or a failure that carries no result
 * code). The message is the tip shown to the user.
 */
public final class ServerErrException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServerErrException(String detailMessage) {
		super(detailMessage);
	}
}
