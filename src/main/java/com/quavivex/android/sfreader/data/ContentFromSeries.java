/*
 * Wraps a single ContentInfo list, which is null until assigned.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class ContentFromSeries {
	public ArrayList<ContentInfo> contentInfoList;
}
