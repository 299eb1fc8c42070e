/*
 * One listed comment: book name, ID, text, time, support value and an int state.
 */
package com.quavivex.android.sfreader.data;

public class CommentItem {
	public String bookName;
	public String commentID;
	public String content;
	public String commentTime;
	public int supportValue;
	public int currentState;
}
