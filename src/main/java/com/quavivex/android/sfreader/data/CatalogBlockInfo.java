/*
 * Plain holder of a catalog block: its id, name, total record count, and lists of content and pack
 * products.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class CatalogBlockInfo {
	public int totalRecordCount;
	public String catalogBlockID;
	public String catalogBlockName;
	public ArrayList<ContentInfo> contentInfoList;
	public ArrayList<PackProductInfo> packProductInfoList;
}
