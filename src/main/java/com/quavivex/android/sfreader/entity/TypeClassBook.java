/*
 * Holds one category listing: a name, a comment, price fields, order flags kept as strings, a list
 * of Type entries, and a list of ContentInfo entries with a separate total record count. Both
 * lists grow only through their add methods. Their getters hand back the live lists, so a caller
 * that modifies a returned list changes this object.
 */
package com.quavivex.android.sfreader.entity;

import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

public class TypeClassBook {

	private String name; // 名称
	private String comment;
	private int orderPrice; // 应付费用
	/**
	 * Starts empty, so getTypeList returns an empty list rather than null before any addType call.
	 */
	private ArrayList<Type> typeList = new ArrayList<Type>(); // 分类列表
	private String wholeSite;
	private String packageOrder;
	private String userOrder;
	/**
	 * Stays null until the first addContentInfo call, so getContentInfoList returns null for a
	 * listing with no entries.
	 */
	private ArrayList<ContentInfo> contentInfoList;
	/**
	 * Set on its own and never derived from contentInfoList, so it can differ from the number of
	 * entries actually added.
	 */
	private int totalRecordCount;
	private String orderReadPointPrice;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The accessor names carry a B prefix that the field lacks, so callers must use getBComment
	 * and setBComment.
	 */
	public String getBComment() {
		return comment;
	}

	public void setBComment(String comment) {
		this.comment = comment;
	}

	public int getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(int orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getWholeSite() {
		return wholeSite;
	}

	public void setWholeSite(String wholeSite) {
		this.wholeSite = wholeSite;
	}

	public String getPackageOrder() {
		return packageOrder;
	}

	public void setPackageOrder(String packageOrder) {
		this.packageOrder = packageOrder;
	}

	public String getUserOrder() {
		return userOrder;
	}

	public void setUserOrder(String userOrder) {
		this.userOrder = userOrder;
	}

	public ArrayList<ContentInfo> getContentInfoList() {
		return contentInfoList;
	}

	/**
	 * Creates the list on first use and then appends; a null entry is added as it is.
	 */
	public void addContentInfo(ContentInfo ci) {
		if (contentInfoList == null) {
			contentInfoList = new ArrayList<ContentInfo>();
		}
		contentInfoList.add(ci);
	}
	
	public int getTotalRecordCount() {
		return totalRecordCount;
	}

	public void setTotalRecordCount(int totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}
	
	public ArrayList<Type> getTypeList() {
		return typeList;
	}
	public void addType(Type t) {
		if(typeList == null){
			typeList = new ArrayList<Type>();
		}
		typeList.add(t);
	}
	
	public String getOrderReadPointPrice() {
		return orderReadPointPrice;
	}

	public void setOrderReadPointPrice(String orderReadPointPrice) {
		this.orderReadPointPrice = orderReadPointPrice;
	}

}
