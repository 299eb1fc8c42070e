/*
 * Handles a tap on an advertising entry. performClick reports the hit on a separate thread, then
 * picks a destination by advertisingType: 1 opens a special-subject page, 2 a web activity, 4 a
 * book or voice detail screen, and 5 a third-party software link; 3 and any other value open
 * nothing. Web activity URLs first get the cached user ID appended for non-guest users. Web
 * activity and third-party links both open through an ACTION_VIEW intent.
 */
package com.quavivex.android.sfreader.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.data.AdvertisingInfo;
import com.quavivex.android.sfreader.data.SpecialSubjectInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.ui.BookInfoActivity;
import com.quavivex.android.sfreader.ui.SpecialSubjectActivity;

/**
 * @ClassName: Advertisement
 */
public class Advertisement {
	
	private static String appendUserIdToUrl(String url) {
		if (ClientInfoUtil.isGuest()) {
			return url;
		}
		String userID = DataCache.getInstance().getUserID();
		// Skipped when the URL already contains "userId" anywhere, so the parameter is never added
		// twice; otherwise the separator depends on an existing query, e.g. "a?x=1" becomes
		// "a?x=1&userId=42" and "a" becomes "a?userId=42".
		if (!url.contains("userId")) {
			if (url.indexOf("?") != -1) {
				url += "&userId="+userID;
			} else {
				url += "?userId="+userID;
			}
		}
		return url;		
	}
	
	public static void performClick(final Activity mActivity,final AdvertisingInfo adInfo){
		if (adInfo == null) {
			return;
		}
		//先调用添加广告热度
		if (!TextUtils.isEmpty(adInfo.advertisingId)) {
			// The hit report runs on its own thread, so the navigation below goes ahead without
			// waiting for it.
			new Thread(){
				@Override
				public void run() {
					DataSaxParser.getInstance(mActivity).addAdvertisingHit(adInfo.advertisingId);
				}
			}.start();
		}
		if(1 == adInfo.advertisingType){
			//专题
			SpecialSubjectInfo info = new SpecialSubjectInfo();
			info.specialSubjectID = adInfo.subjectId;
			info.specialSubjectName = adInfo.subjectName;
			goRecommendSpecial(mActivity, info);
		}else if(2 == adInfo.advertisingType){
			//网页活动
			goRecommendActivity(mActivity, !"1".equalsIgnoreCase(adInfo.activitiesType),adInfo.activitiesUrl);
		}else if(3 == adInfo.advertisingType){
			//此类型不做处理
		}else if(4 == adInfo.advertisingType){
			//推荐精品
			goRecommendBook(mActivity, adInfo.isVoiceRead,adInfo.contentId,adInfo.contentName);
		}else if(5 == adInfo.advertisingType){
			//三方软件
			goRecommendThirdParty(mActivity, adInfo.softwareUrl);
		}
		
	}
	
	private static void goRecommendSpecial(Activity activity, SpecialSubjectInfo info) {
		SpecialSubjectActivity.openSpecialSubjectActivity(activity, info, true);
	}
	
	private static void goRecommendActivity(Activity activity, boolean useBrowser, String activityUrl) {
		// An empty URL or this fixed marker URL returns before any user ID is appended or any
		// intent is built.
		if (TextUtils.isEmpty(activityUrl) || activityUrl.equals("http://blank")) {
			return;
		}
		activityUrl = appendUserIdToUrl(activityUrl);
		// When useBrowser is false this method opens nothing.
		if (useBrowser) {
			openExternalWebBrowser(activity, activityUrl);
		}
	}
	
	
	private static void goRecommendBook(Activity activity, boolean isVoiceRead, String contentId,String contentName) {
		if(!isVoiceRead){
			// isVoiceRead picks between the text and voice detail screens for the same content ID
			// and name.
			BookInfoActivity.openBookInfoActivity(activity, contentId, contentName);
		} else {
			BookInfoActivity.openVoiceInfoActivity(activity, contentId, contentName);
		}
	}
	
	private static void goRecommendThirdParty(Activity activity, String thirdSoftwareUrl) {
		//直接链接使用浏览器打开
		openExternalWebBrowser(activity,thirdSoftwareUrl);
	}
	
	private static void openExternalWebBrowser(Activity activity, String url){
		// An implicit VIEW intent lets the system choose whichever installed app handles the URI.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}
}
