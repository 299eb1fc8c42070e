/*
 * Holds contentId, contentName, bigLogo and recSentence, all as strings.
 */
package com.quavivex.android.sfreader.data;

public class SeriesNextBookInfo {
	public String contentId;
	public String contentName;
	public String bigLogo;
	public String recSentence;
}
