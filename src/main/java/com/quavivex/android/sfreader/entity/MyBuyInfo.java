/*
 * Wraps data ConsumeRecordItem entries with int values for orderBook, orderPackage, totalReadPoint
 * and totalMonney.
 */
package com.quavivex.android.sfreader.entity;

import com.quavivex.android.sfreader.data.ConsumeRecordItem;
import java.util.ArrayList;

public class MyBuyInfo {
	public ArrayList<ConsumeRecordItem> items;
	public int orderBook;
	public int orderPackage;
	public int totalReadPoint;
	public int totalMonney;
}
