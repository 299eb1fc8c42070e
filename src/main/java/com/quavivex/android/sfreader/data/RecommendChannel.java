/*
 * Holds a channel ID and name with a ContentInfo list that is created empty at construction.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class RecommendChannel {
	public String channelID;
	public String channelName;
	public ArrayList<ContentInfo> contentInfoList = new ArrayList<ContentInfo>();
}
