/*
 * Describes one content item by ID, name, author ID and name, channel name, desc and logoUrl, all
 * as strings.
 */
package com.quavivex.android.sfreader.data;

public class SerialContent {
	public String contentID;
	public String contentName;
	public String authorId;
	public String authorName;
	public String channelName;
	public String desc;
	public String logoUrl;
}
