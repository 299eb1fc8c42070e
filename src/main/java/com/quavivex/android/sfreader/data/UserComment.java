/*
 * Pairs a CommentItem list, which starts null, with a total record count.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class UserComment {
	public ArrayList<CommentItem> commentList;
	public int totalRecordCount;
}
