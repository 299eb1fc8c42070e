/*
 * One guidance list entry held entirely in public String fields, ids and times included.
 */
package com.brarovan.httpsdk.bean;

/**
 * 导读列表项
 */
public class GuidanceListItemInfo {
	public String guidanceId;
	public String blockId;
	public String title;
	public String shorInfo;
	public String infoContent;
	public String infoImgUrl;
	public String authorInfo;
	public String fromSource;
	public String createTime;
	public String modifyTime;
}
