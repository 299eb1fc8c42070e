/*
 * One recharge record: way, total, product name, time and user ID, all as strings.
 */
package com.quavivex.android.sfreader.data;

public class RechargeRecordInfo {
	public String rechargeWay;
	public String rechargeTotal;
	public String productName;
	public String rechargeTime;
	public String userID;
}
