/*
 * Pairs a record count with a ContentInfo list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class HotSearchRank {
	public int recordCount;
	public ArrayList<ContentInfo> contentInfoList;
}
