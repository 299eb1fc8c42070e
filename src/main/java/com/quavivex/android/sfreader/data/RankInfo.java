/*
 * Describes one ranking: its ID, name, content type string, total count and RankContent list.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class RankInfo {
	public int totalRecordCount;
	public String rankId;
	public String rankName;
	public String rankContentType;
	public ArrayList<RankContent> rankContentList;
}
