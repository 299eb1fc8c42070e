/*
 * Holds a Bookmark, chapter total, contentNum string and a VolumnInfo list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class ChapterListData {
	public Bookmark bookmark;
	public int totalChapterCount;
	public String contentNum;
	public ArrayList<VolumnInfo> volumnInfoList;
}
