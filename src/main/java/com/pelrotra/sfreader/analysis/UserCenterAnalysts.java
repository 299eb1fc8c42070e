/*
 * Records user center actions. Each method joins one of three page tags with an operation name
 * using "-" and passes the result to the inherited sendData. Detail and account entries live under
 * "subpage-userCenter-…", while message-list clicks go under "thirdPage-myMessage". No method
 * takes arguments, so each sends one fixed string.
 */
package com.pelrotra.sfreader.analysis;

public class UserCenterAnalysts extends BaseClientAnalysts {
	private static final String TAG_USERCENTER_DETAIL = "subpage-userCenter-detail";
	private static final String TAG_USERCENTER_MYMSG = "thirdPage-myMessage";
	private static final String TAG_USERCENTER_ACCOUNT = "subpage-userCenter-account";
	
	private static final String OP_ACCOUNTINFO = "accountInfo";
	private static final String OP_QUICKRECHARGE = "quickRecharge";
	private static final String OP_GIFTCENTER = "giftCenter";
	private static final String OP_MYMESSAGE = "myMessage";
	private static final String OP_MYEXPERIENCE = "myExperience";
	private static final String OP_MYINFO = "myInfo";
	private static final String OP_SET = "set";
	private static final String OP_CHECKUPDATA = "checkUpdata";
	private static final String OP_CLEARCACHE = "clearCache";
	private static final String OP_ABOUT = "about";
	private static final String OP_QUITACCOUNT = "quitAccount";
	
	private static final String OP_MYMSG_READMESSAGE = "readMessage";
	private static final String OP_MYMSG_CLICKBOOKTITLE = "clickBookTitle";
	private static final String OP_MYMSG_CLICKBOOKCOVER = "clickBookCover";
	private static final String OP_MYMSG_CLICKZHUANTI = "clickZhuanti";
	private static final String OP_MYMSG_CLICKPACKAGE = "clickPackage";
	
	//---------- subpage-usercenter-detail -----------
	public static void gotoUserInfo(){
		// Sends "subpage-userCenter-detail-myInfo".
		String extra = TAG_USERCENTER_DETAIL + "-" + OP_MYINFO;
		sendData(extra);
	}
	

	//---------- subpage-usercenter-account -----------
	public static void gotoAccountInfo(){
		// The account section's keys begin with "subpage-userCenter-account-", for example
		// "subpage-userCenter-account-accountInfo".
		String extra = TAG_USERCENTER_ACCOUNT + "-" + OP_ACCOUNTINFO;
		sendData(extra);
	}

	public static void gotoQuickRecharge(){
		String extra = TAG_USERCENTER_ACCOUNT + "-" + OP_QUICKRECHARGE;
		sendData(extra);
	}

	public static void gotoGiftCenter(){
		String extra = TAG_USERCENTER_ACCOUNT + "-" + OP_GIFTCENTER;
		sendData(extra);
	}

	public static void gotoMyMessage(){
		// Opening the message list is filed under the account tag,
		// "subpage-userCenter-account-myMessage". Actions inside the list use TAG_USERCENTER_MYMSG
		// further below.
		String extra = TAG_USERCENTER_ACCOUNT + "-" + OP_MYMESSAGE;
		sendData(extra);
	}

	public static void gotoMyExperience(){
		String extra = TAG_USERCENTER_ACCOUNT + "-" + OP_MYEXPERIENCE;
		sendData(extra);
	}
	
	//---------- subpage-usercenter-detail -----------
	public static void gotoSettings() {
		// The settings, update, cache, about and quit entries all share the detail tag with
		// gotoUserInfo.
		String extra = TAG_USERCENTER_DETAIL + "-" + OP_SET;
		sendData(extra);
	}

	public static void checkUpdate() {
		// The operation segment is spelled "checkUpdata", so this sends
		// "subpage-userCenter-detail-checkUpdata".
		String extra = TAG_USERCENTER_DETAIL + "-" + OP_CHECKUPDATA;
		sendData(extra);
	}

	public static void clearCache() {
		String extra = TAG_USERCENTER_DETAIL + "-" + OP_CLEARCACHE;
		sendData(extra);
	}
	
	public static void gotoAbort() {
		// Despite the method name, this sends the OP_ABOUT key, "subpage-userCenter-detail-about".
		String extra = TAG_USERCENTER_DETAIL + "-" + OP_ABOUT;
		sendData(extra);
	}
	
	public static void quitAccount() {
		String extra = TAG_USERCENTER_DETAIL + "-" + OP_QUITACCOUNT;
		sendData(extra);
	}
	
	public static void myMsgReadMessage() {
		// Message list actions use a different prefix, for example
		// "thirdPage-myMessage-readMessage".
		String extra = TAG_USERCENTER_MYMSG + "-" + OP_MYMSG_READMESSAGE;
		sendData(extra);
	}
	
	public static void myMsgClickBookTitle() {
		String extra = TAG_USERCENTER_MYMSG + "-" + OP_MYMSG_CLICKBOOKTITLE;
		sendData(extra);
	}
	
	public static void myMsgClickBookCover() {
		String extra = TAG_USERCENTER_MYMSG + "-" + OP_MYMSG_CLICKBOOKCOVER;
		sendData(extra);
	}
	
	public static void myMsgClickZhuanti() {
		// Sends "thirdPage-myMessage-clickZhuanti".
		String extra = TAG_USERCENTER_MYMSG + "-" + OP_MYMSG_CLICKZHUANTI;
		sendData(extra);
	}
	
	public static void myMsgClickPackage() {
		// Sends "thirdPage-myMessage-clickPackage". This is the last of the message list keys.
		String extra = TAG_USERCENTER_MYMSG + "-" + OP_MYMSG_CLICKPACKAGE;
		sendData(extra);
	}
}
