/*
 * Pairs a recommendation name with a ContentInfo list that is created empty, so it is non-null
 * unless reassigned.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class LoginPageRecommend {
	public String recommendName;
	public ArrayList<ContentInfo> contentInfoList = new ArrayList<ContentInfo>();
}
