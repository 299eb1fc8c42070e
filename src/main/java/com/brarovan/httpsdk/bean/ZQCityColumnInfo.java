/*
 * One store column, identified by columnId and columnName and tied to a first-level sort, with the
 * books listed under it.
 */
package com.brarovan.httpsdk.bean;

import java.util.ArrayList;

/**
 * 书城栏目及其书籍
 */
public class ZQCityColumnInfo {
	public int columnId;
	public int firstSortId;
	public String columnName;
	public ArrayList<ZQBookInfo> bookInfos;
}
