/*
 * Plain holder of one excerpt: chapter, start position, length, type, text, add time, color and
 * note, all kept as strings.
 */
package com.quavivex.android.sfreader.data;

public class BookExcerptInfo {
	public String chapterID;
	public String chapterName;
	public String startPosition;
	public String length;
	public String type;
	public String content;
	public String addTime;
	public String color;
	public String note;
}
