/*
 * A checked exception whose isStart flag is fixed at construction. The one-argument constructor
 * sets it to false, so a caller that names no end is taken to mean the end after the last entry.
 */
package com.quavivex.bookformats.exception;

/**
 * 目录项不存在。isStart tells which end of the book was passed: true before the first entry,
 * false after the last.
 */
public class TocItemNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public final boolean isStart;

	public TocItemNotFoundException(String message) {
		this(false, message);
	}

	public TocItemNotFoundException(boolean isStart, String message) {
		super(message);
		this.isStart = isStart;
	}
}
