/*
 * Holds ConsumeRecordItem entries with int totals for record count, price and read points.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class ConsumeHistory {
	public ArrayList<ConsumeRecordItem> consumeRecordList;
	public int totalRecordCount;
	public int totalPrice;
	public int totalReadPoint;
}
