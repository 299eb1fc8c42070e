/*
 * Holds one channel's ID, name, content count and CatalogInfo list.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class Channel {
	public String channelID;
	public String channelName;
	public int contentCount;
	public ArrayList<CatalogInfo> catalogList;
}
