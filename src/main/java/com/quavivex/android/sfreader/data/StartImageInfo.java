/*
 * Holds an image URL and a state string, with startTime and endTime as long values.
 */
package com.quavivex.android.sfreader.data;

public class StartImageInfo {
	public String imageUrl;
	public String state;
	public long startTime;
	public long endTime;
}
