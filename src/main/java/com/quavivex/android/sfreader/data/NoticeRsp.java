/*
 * Holds total and unread counts, a string timestamp and a Notice list that is created empty at
 * construction.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class NoticeRsp {
	public int totalRecordCount;
	public int unreadRecordCount;
	public String timestamp;
	public ArrayList<Notice> noticeList = new ArrayList<Notice>();
}
