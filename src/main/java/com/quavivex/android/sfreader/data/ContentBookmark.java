/*
 * Pairs a total record count with a Bookmark list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class ContentBookmark {
	public int totalRecordCount;
	public ArrayList<Bookmark> bookmarkList;
}
