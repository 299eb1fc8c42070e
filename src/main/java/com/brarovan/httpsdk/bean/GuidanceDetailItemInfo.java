/*
 * Detail of one guidance item: public text fields plus an ArrayList of ZQBookInfo, with no
 * behaviour.
 */
package com.brarovan.httpsdk.bean;

import java.util.ArrayList;

/**
 * 导读详情
 */
public class GuidanceDetailItemInfo {
	public String title;
	public String shortInfo;
	public String infoContent;
	public String fromSource;
	public String modifyTime;
	public ArrayList<ZQBookInfo> bookList;
}
