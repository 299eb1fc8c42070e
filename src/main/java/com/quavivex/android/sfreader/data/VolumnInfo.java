/*
 * Holds volumnID, volumnName, an int type and a ChapterInfo list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class VolumnInfo {
	public String volumnID;
	public String volumnName;
	public int type;
	public ArrayList<ChapterInfo> chapterInfoList;
}
