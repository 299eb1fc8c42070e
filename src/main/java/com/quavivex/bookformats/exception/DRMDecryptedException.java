/*
 * A checked exception that carries a message and nothing else.
 */
package com.quavivex.bookformats.exception;

public class DRMDecryptedException extends Exception {

	private static final long serialVersionUID = 1L;

	public DRMDecryptedException(String message) {
		super(message);
	}
}
