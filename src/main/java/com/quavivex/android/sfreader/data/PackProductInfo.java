/*
 * Describes one pack product and its contents. price, readPointPrice and currentState are Strings,
 * while chargeChannel is an int.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class PackProductInfo {
	public String catalogID;
	public String catalogName;
	public String description;
	public String price;
	public String readPointPrice;
	public String logoUrl;
	public ArrayList<ContentInfo> contentInfoList;
	public String currentState;
	public int chargeChannel;
	public String updateTime;
}
