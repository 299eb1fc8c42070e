/*
 * Pairs a chapter ID with its chapter name, both strings.
 */
package com.quavivex.android.sfreader.data;

public class LastestChapter {
	public String chapterID;
	public String chapterName;
}
