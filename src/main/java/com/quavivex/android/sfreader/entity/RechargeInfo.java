/*
 * Holds one recharge option in three public fields filled by the constructor: an SMS price and a
 * read-ticket count as strings, and an int background value.
 */
package com.quavivex.android.sfreader.entity;

public class RechargeInfo {

	public String mReadticketCount;
	public String mSmsPrice;
	public int mReadtickBg;
	
	
	/**
	 * The price argument comes before the ticket count, the reverse of the field order, so
	 * positional calls must follow this signature.
	 */
	public RechargeInfo(String smsPrice, String readticketCount,int readtickBg){
		this.mReadticketCount = readticketCount;
		this.mSmsPrice = smsPrice;
		this.mReadtickBg = readtickBg;
	}
}
