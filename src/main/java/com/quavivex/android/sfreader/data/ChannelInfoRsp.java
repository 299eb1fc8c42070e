/*
 * Groups a record count with recommendation, catalog and block lists; each list stays null until
 * assigned.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class ChannelInfoRsp {
	public int recordCount;
	public ArrayList<ContentInfo> newContentRecommendList;
	public ChannelRecommendContent channelRecommendContent;
	public ArrayList<CatalogInfo> catalogInfoList;
	public ArrayList<BlockInfo> blockInfoList;
}
