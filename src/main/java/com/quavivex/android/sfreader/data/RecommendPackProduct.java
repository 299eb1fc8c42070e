/*
 * Pairs a PackProductInfo with its ContentInfo list; both are null until assigned.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class RecommendPackProduct {
	public ArrayList<ContentInfo> contentInfoList;
	public PackProductInfo productInfo;
}
