/*
 * Recharge summary in which even totalRecordCount is a String, so it must be parsed before
 * counting or comparing.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class RechargeHistory {
	public String totalRecordCount;
	public String total;
	public String ticketTotal;
	public String otherTotal;
	public ArrayList<RechargeRecordInfo> rechargeRecordList;
}
