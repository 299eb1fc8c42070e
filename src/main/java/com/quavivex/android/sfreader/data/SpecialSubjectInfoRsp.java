/*
 * Holds a name, a description, an int type and a CatalogBlockInfo list that starts null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class SpecialSubjectInfoRsp {
	public String name;
	public String description;
	public int type;
	public ArrayList<CatalogBlockInfo> catalogBlockInfoList;
}
