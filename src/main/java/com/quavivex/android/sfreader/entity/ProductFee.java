/*
 * Holds mobile, pid, feeUrl, returnValue and returnMsg, all as strings.
 */
package com.quavivex.android.sfreader.entity;

public class ProductFee {
	public String mobile;
	public String pid;
	public String feeUrl;
	public String returnValue;
	public String returnMsg;
}
