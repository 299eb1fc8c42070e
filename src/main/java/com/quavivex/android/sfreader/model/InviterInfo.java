/*
 * Plain holder of an inviter's user name and phone number; both stay null until their setters are
 * called.
 */
package com.quavivex.android.sfreader.model;

public class InviterInfo {
	private String userName;
	private String phoneNum;

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
