/*
 * Pairs a total record count with a ReadPointCardItem list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class ReadPointCard {
	public int totalRecordCount;
	public ArrayList<ReadPointCardItem> readPointCardList;
}
