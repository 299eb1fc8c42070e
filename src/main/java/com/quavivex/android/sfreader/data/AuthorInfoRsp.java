/*
 * Pairs an AuthorInfo with a total record count and a list of ContentInfo.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class AuthorInfoRsp {
	public AuthorInfo authorInfo;
	public int totalRecordCount;
	public ArrayList<ContentInfo> contentInfoList;
}
