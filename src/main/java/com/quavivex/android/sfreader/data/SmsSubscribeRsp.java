/*
 * Holds command, orderId and accessNum strings, the same shape as SmsRecharge.
 */
package com.quavivex.android.sfreader.data;

public class SmsSubscribeRsp {
	public String command;
	public String orderId;
	public String accessNum;
}
