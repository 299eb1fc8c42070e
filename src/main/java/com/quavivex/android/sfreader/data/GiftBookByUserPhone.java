/*
 * Pairs a total record count with a ContentInfo list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class GiftBookByUserPhone {
	public int totalRecordCount;
	public ArrayList<ContentInfo> contentInfoList;
}
