/*
 * Holds type and value strings plus an int keywordType.
 */
package com.quavivex.android.sfreader.data;

public class HotSearchItem {
	public String type;
	public String value;
	public int keywordType;
}
