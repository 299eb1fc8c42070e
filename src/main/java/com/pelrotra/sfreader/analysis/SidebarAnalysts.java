/*
 * Records sidebar taps on the main page. Each method builds a "-"-joined key from a sidebar area
 * tag (user info, ad, activity or app) and an operation or id, and passes it to the inherited
 * sendData. The login methods, for example, differ only in their last segment, such as
 * "mainPage-sidebar-userInfo-qqlogin".
 */
package com.pelrotra.sfreader.analysis;

public class SidebarAnalysts extends BaseClientAnalysts {

	private static final String TAG_SIDEBAR_USERINFO = "mainPage-sidebar-userInfo";
	private static final String TAG_SIDEBAR_AD = "mainPage-sidebar-ad";
	private static final String TAG_SIDEBAR_ACTIVITY = "mainPage-sidebar-activity";
	private static final String TAG_SIDEBAR_APP = "mainPage-sidebar-app";
	
	private static final String OP_DETAIL = "detail";
	private static final String OP_MESSAGE = "message";
	private static final String OP_TASK = "task";
	private static final String OP_RECHARGE = "recharge";
	private static final String OP_SIGN = "sign";
	private static final String OP_ONEKEYLOGIN = "onekeylogin";
	private static final String OP_OTHERLOGIN = "otherlogin";
	private static final String OP_TIANYILOGIN = "tianyilogin";
	private static final String OP_WEIBOLOGIN = "weibologin";
	private static final String OP_QQLOGIN = "qqlogin";
	
	private static final String OP_SET = "set";
	private static final String OP_SUGGEST = "suggest";	//反馈
	private static final String OP_APPRECM = "appRecm";	//适配的应用推荐
	private static final String OP_APPRECM_DOMENG = "appRecmDM";//多盟SDK推广
	
	//右侧栏个人信息点击数据
	public static void userInfo() {
		// Sends "mainPage-sidebar-userInfo-detail".
		String extra = TAG_SIDEBAR_USERINFO + "-" + OP_DETAIL;
		sendData(extra);
	}
	
	public static void userMessage(){
		String extra = TAG_SIDEBAR_USERINFO + "-" + OP_MESSAGE;
		sendData(extra);
	}
	
	public static void task(){
		String extra = TAG_SIDEBAR_USERINFO + "-" + OP_TASK;
		sendData(extra);
	}
	
	public static void recharge(){
		String extra = TAG_SIDEBAR_USERINFO + "-" + OP_RECHARGE;
		sendData(extra);
	}
	
	public static void sign(){
		String extra = TAG_SIDEBAR_USERINFO + "-" + OP_SIGN;
		sendData(extra);
	}
	
	/**
	 * The five login methods share the user info tag, so login taps can be told apart only by
	 * their last segment.
	 */
	public static void oneKeyLogin(){
		String extra = TAG_SIDEBAR_USERINFO + "-" + OP_ONEKEYLOGIN;
		sendData(extra);
	}
	
	public static void otherLogin(){
		String extra = TAG_SIDEBAR_USERINFO + "-" + OP_OTHERLOGIN;
		sendData(extra);
	}
	
	public static void tianyiLogin(){
		String extra = TAG_SIDEBAR_USERINFO + "-" + OP_TIANYILOGIN;
		sendData(extra);
	}
	
	public static void weiboLogin(){
		String extra = TAG_SIDEBAR_USERINFO + "-" + OP_WEIBOLOGIN;
		sendData(extra);
	}
	
	public static void qqLogin(){
		String extra = TAG_SIDEBAR_USERINFO + "-" + OP_QQLOGIN;
		sendData(extra);
	}
	
	/**
	 * The caller's ad id is appended as given, so "42" sends "mainPage-sidebar-ad-42". A null id
	 * becomes the text "null".
	 */
	public static void clickAd(String adId){
		String extra = TAG_SIDEBAR_AD + "-" + adId;
		sendData(extra);
	}
	
	/**
	 * Same pattern as clickAd, with the activity id appended after the activity tag.
	 */
	public static void clickActivity(String activityId){
		String extra = TAG_SIDEBAR_ACTIVITY + "-" + activityId;
		sendData(extra);
	}
	
	//右侧栏应用点击数据
	public static void clickAppSettings() {
		// The app area entries below all use the "mainPage-sidebar-app" prefix.
		String extra = TAG_SIDEBAR_APP + "-" + OP_SET;
		sendData(extra);
	}
	
	public static void clickFeedback() {
		String extra = TAG_SIDEBAR_APP + "-" + OP_SUGGEST;
		sendData(extra);
	}
	
	public static void clickMoreApp() {
		String extra = TAG_SIDEBAR_APP + "-" + OP_APPRECM;
		sendData(extra);
	}
	
	
	//多盟SDK推广点击数据
	public static void clickMoreAppDM() {
		// Sends "mainPage-sidebar-app-appRecmDM", kept apart from clickMoreApp's "appRecm" key.
		String extra = TAG_SIDEBAR_APP + "-" + OP_APPRECM_DOMENG;
		sendData(extra);
	}
}
