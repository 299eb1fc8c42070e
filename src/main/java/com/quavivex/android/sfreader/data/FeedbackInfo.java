/*
 * One feedback entry with two numbered reply slots. Every field is a String, including state and
 * isreplyread, so those flags must be compared as text.
 */
package com.quavivex.android.sfreader.data;

public class FeedbackInfo {
	public String time;
	public String content;
	public String replyTime;
	public String replyContent;
	public String state;
	public String isreplyread;
	public String replytime1;
	public String replycontent1;
	public String replyuser1;
	public String replytime2;
	public String replycontent2;
	public String replyuser2;
	public String parentid;
	public String feedbackId;
}
