/*
 * Plain data holder with public mutable fields; isService separates service replies from the
 * user's messages.
 */
package com.quavivex.android.sfreader.net.feedback;

/**
 * One message of a feedback thread, from the service or from the user.
 */
public class Content {
	public int id;
	public boolean isService;
	public String nickName;
	public String content;
	public long time;
	public int replyContentId;
	public int userReplySatisfactory;
	public long satisfactoryDate;
}
