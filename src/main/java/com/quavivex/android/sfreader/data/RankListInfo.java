/*
 * Pairs a total record count with a RankInfo list that is null until set.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class RankListInfo {
	public int totalRecordCount;
	public ArrayList<RankInfo> rankInfoList;
}
