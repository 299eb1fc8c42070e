/*
 * Pairs a channel ID with its name as plain strings.
 */
package com.quavivex.android.sfreader.data;

public class EntranceChannelInfo {
	public String channelID;
	public String channelName;
}
