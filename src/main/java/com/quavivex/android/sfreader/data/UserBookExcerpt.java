/*
 * Pairs a total record count with a BookExcerptInfo list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class UserBookExcerpt {
	public int totalRecordCount;
	public ArrayList<BookExcerptInfo> bookExcerptInfos;
}
