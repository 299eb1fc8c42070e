/*
 * One consumption record. Every field is a String except chargeChannel, so fee, score and
 * readPoint must be parsed before any arithmetic.
 */
package com.quavivex.android.sfreader.data;

public class ConsumeRecordItem {
	public String catalogID;
	public String chargemode;
	public String contentID;
	public String contentName;
	public int chargeChannel;
	public String fee;
	public String score;
	public String readPoint;
	public String time;
	public String seriesId;
	public String seriesName;
	public String seriesType;
	public String expiryDate;
}
