/*
 * Holds command, orderId and accessNum strings for one SMS recharge.
 */
package com.quavivex.android.sfreader.data;

public class SmsRecharge {
	public String command;
	public String orderId;
	public String accessNum;
}
