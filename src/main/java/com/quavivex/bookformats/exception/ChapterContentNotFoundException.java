/*
 * A checked exception holding just a message and no other state.
 */
package com.quavivex.bookformats.exception;

public class ChapterContentNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChapterContentNotFoundException(String message) {
		super(message);
	}
}
