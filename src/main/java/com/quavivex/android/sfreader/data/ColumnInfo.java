/*
 * Holds a customState flag, a record count and a CatalogInfo list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class ColumnInfo {
	public boolean customState;
	public int recordCount;
	public ArrayList<CatalogInfo> catalogInfoList;
}
