/*
 * A book category that can nest: a top-level entry lists its sub-categories in childList, each of
 * the same Serializable type.
 */
package com.brarovan.httpsdk.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 书籍分类（二级分类在 childList 中）
 */
public class ZQClassifyInfo implements Serializable {
	public long id;
	public int parentId;
	public String name;
	public String imageUrl;
	public String tagName;
	public String createTime;
	public String modifyTime;
	/**
	 * Kept as text, not a boolean.
	 */
	public String isDelete;
	public int bookNum;
	public ArrayList<ZQClassifyInfo> childList;
}
