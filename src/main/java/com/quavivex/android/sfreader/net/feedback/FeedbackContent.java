/*
 * Plain data holder; replyContent starts as an empty list, so code filling it can add Content
 * entries without creating it.
 */
package com.quavivex.android.sfreader.net.feedback;

import java.util.ArrayList;

/**
 * One feedback thread: the user's message and the replies to it.
 */
public class FeedbackContent {
	public int contentId;
	public int replyId;
	public long replyTime;
	public long replyDate;
	public String userReplyMessage;
	public int total;
	public ArrayList<Content> replyContent = new ArrayList<Content>();
}
