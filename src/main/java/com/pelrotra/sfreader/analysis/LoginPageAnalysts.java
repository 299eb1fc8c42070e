/*
 * Reports login page actions. Each of the eight static methods takes no arguments and sends
 * TAG_LOGINPAGE joined by SEPARATOR to one operation constant through the inherited sendData, with
 * no shared state.
 */
package com.pelrotra.sfreader.analysis;

public class LoginPageAnalysts extends BaseClientAnalysts {
	private static final String TAG_LOGINPAGE = "loginPage";

	private static final String OP_LOGIN = "login";
	private static final String OP_ONEKEYLOGIN = "onekeyLogin";
	private static final String OP_FORGOT = "forgot";
	private static final String OP_REGISTER = "register";
	/**
	 * The account constants from here down back tianyiAccount, weiboAccount, qqAccount and
	 * renrenAccount; the event carries the constant's value, not the method name.
	 */
	private static final String OP_TIANYI = "tianyi";
	private static final String OP_SINAWEIBO = "sinaweibo";
	private static final String OP_QQ = "qq";
	private static final String OP_RENREN = "renren";

	public static void login() {
		sendData(TAG_LOGINPAGE + SEPARATOR + OP_LOGIN);
	}

	public static void onekeyLogin() {
		sendData(TAG_LOGINPAGE + SEPARATOR + OP_ONEKEYLOGIN);
	}

	public static void forgotPassword() {
		sendData(TAG_LOGINPAGE + SEPARATOR + OP_FORGOT);
	}

	public static void registerNewUser() {
		sendData(TAG_LOGINPAGE + SEPARATOR + OP_REGISTER);
	}

	public static void tianyiAccount() {
		sendData(TAG_LOGINPAGE + SEPARATOR + OP_TIANYI);
	}

	public static void weiboAccount() {
		sendData(TAG_LOGINPAGE + SEPARATOR + OP_SINAWEIBO);
	}

	public static void qqAccount() {
		sendData(TAG_LOGINPAGE + SEPARATOR + OP_QQ);
	}

	public static void renrenAccount() {
		sendData(TAG_LOGINPAGE + SEPARATOR + OP_RENREN);
	}

}
