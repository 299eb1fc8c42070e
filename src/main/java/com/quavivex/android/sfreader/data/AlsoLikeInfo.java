/*
 * Holds the next book of a series together with a list of ContentInfo items.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class AlsoLikeInfo {
	public SeriesNextBookInfo seriesNextBookInfo;
	public ArrayList<ContentInfo> contentInfos;
}
