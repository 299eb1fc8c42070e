/*
 * Holds total and unread counts with a Message list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class MessageRecordCount {
	public int totalRecordCount;
	public int unreadRecordCount;
	public ArrayList<Message> messageList;
}
