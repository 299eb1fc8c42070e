/*
 * Pairs a recommendation name with a ContentInfo list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class ChannelRecommendContent {
	public String recommendName;
	public ArrayList<ContentInfo> contentInfoList;
}
