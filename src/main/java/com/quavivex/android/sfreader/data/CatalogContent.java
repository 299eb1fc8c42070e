/*
 * Plain holder of a catalog's content: detail, description, type, state, price and read point
 * price, validity, provider name, update time and VIP flag, plus lists of content and messages.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class CatalogContent {
	public int totalRecordCount;
	public String detail;
	public String description;
	public String catalogType;
	public String currentState;
	public int price;
	public String validperiod;
	public String readPointPrice;
	public String productCPName;
	public String updateTime;
	public boolean vipFlag;
	public ArrayList<ContentInfo> contentInfoList;
	public ArrayList<Message> messageList;
}
