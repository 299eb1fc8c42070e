/*
 * One recharge card record; every field, including rechargeTotal and cardNumber, is a plain
 * String.
 */
package com.quavivex.android.sfreader.data;

public class ReadPointCardItem {
	public String rechargeWay;
	public String rechargeTotal;
	public String rechargeTime;
	public String userID;
	public String cardNumber;
	public String password;
	public String cardID;
}
