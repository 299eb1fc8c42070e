/*
 * Pairs a ContentInfo result list with a total record count.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class SearchContent {
	public ArrayList<ContentInfo> contentInfoList;
	public int totalRecordCount;
}
