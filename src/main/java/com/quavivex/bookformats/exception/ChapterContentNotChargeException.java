/*
 * A checked exception with a message and no extra state of its own.
 */
package com.quavivex.bookformats.exception;

public class ChapterContentNotChargeException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChapterContentNotChargeException(String message) {
		super(message);
	}
}
