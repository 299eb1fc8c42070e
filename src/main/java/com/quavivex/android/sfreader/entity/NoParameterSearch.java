/*
 * Holds an entity BookInfo list and a list of string keys; both start null.
 */
package com.quavivex.android.sfreader.entity;

import java.util.List;

public class NoParameterSearch {
	public List<BookInfo> bookList;
	public List<String> keyList;
}
