/*
 * Pairs a total record count with a Comment list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class CommentRsp {
	public int totalRecordCount;
	public ArrayList<Comment> commentList;
}
