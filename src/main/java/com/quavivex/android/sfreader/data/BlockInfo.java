/*
 * Plain holder for a block: its id, name, state, type, catalog type, area number, record count and
 * a list of ContentInfo.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class BlockInfo {
	public int recordCount;
	public int areaNum;
	public ArrayList<ContentInfo> contentInfoList;
	public String blockState;
	public String blockType;
	public String catalogType;
	public String recommendBlockName;
	public String recommendBlockID;
}
