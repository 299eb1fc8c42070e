/*
 * Callback held by FormatPlugin and passed on to NCXParser's handler.
 */
package com.quavivex.bookformats.ceb.resources;

/**
 * Converts text read from a book before it is shown (for example between character sets).
 */
public interface ChangeStringInterface {
	String changeString(String str);
}
