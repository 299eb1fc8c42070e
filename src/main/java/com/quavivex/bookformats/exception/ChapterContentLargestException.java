/*
 * A checked exception that carries only a message and adds no fields.
 */
package com.quavivex.bookformats.exception;

public class ChapterContentLargestException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChapterContentLargestException(String message) {
		super(message);
	}
}
