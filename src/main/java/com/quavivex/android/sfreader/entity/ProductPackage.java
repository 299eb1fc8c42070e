/*
 * Describes a package of products: its id, name, prices, comment, picture, order message, link,
 * order status, update time, a record count and its own product list, and it can be serialized.
 * The product list starts empty and is never null afterwards, because setProdeucts ignores null
 * and always installs a fresh list. getPorducts hands out that live list, so callers can change
 * its contents in place.
 */
package com.quavivex.android.sfreader.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 产品的包
 * 
 */
public class ProductPackage implements Serializable {
	
	private static final long serialVersionUID = -5378396866135939421L;

	/**
	 * ID:'19476818', PackageName:'作家文化', price:'99800',
	 * comment:'金庸武侠、柴可夫斯基等书',picurl:'...'
	 * ,products:[]
	 */
	/**
	 * 用户已经订购包
	 */
	public static final String USER_ORDER = "1";

	/**
	 * 用户从未订购包
	 */
	public static final String USER_UNORDER = "0";

	private String apackage;
	private String ID, PackageName, price,readPointPrice, Comment, PicUrl, orderMsg, link;
	private String userorder;
	/** 包月 更新时间 */
	private String updateTime;
	/** 数据总数 */
	private int recordCount;
	/**
	 * A reference taken from getPorducts stays bound to this list object. After setProdeucts runs,
	 * that reference sees an emptied, detached list.
	 */
	private ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();

	/**
	 * 是否是包月包
	 * @return
	 */
	public String getApackage() {
		return apackage;
	}

	public void setApackage(String apackage) {
		this.apackage = apackage;
	}

	public String getUserorder() {
		return userorder;
	}

	/**
	 * 用户是否已步订购包
	 * 
	 * @param userorder
	 */
	public void setUserorder(String userorder) {
		this.userorder = userorder;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getOrderMsg() {
		return orderMsg;
	}

	public void setOrderMsg(String orderMsg) {
		this.orderMsg = orderMsg;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	/**
	 * This returns the internal list itself rather than a copy, so adding or removing items
	 * changes the package.
	 */
	public ArrayList<ProductInfo> getPorducts() {
		return productInfos;
	}

	/**
	 * 设置包下的产品信息，替换原有列表
	 * 
	 * @param products
	 */
	public void setProdeucts(ArrayList<ProductInfo> products) {
		// A null argument leaves the current products untouched instead of clearing them.
		if (products == null) {
			return;
		}
		// Clearing before the swap empties any list previously handed out. For example, a holder
		// of the old 5-item list sees size 0, while the package now holds the 3 items passed in.
		if (productInfos != null) {
			productInfos.clear();
		}
		productInfos = null;
		// Copying into a new list means later changes to the caller's list do not reach this
		// package.
		productInfos = new ArrayList<ProductInfo>();
		productInfos.addAll(products);
	}
	
	/**
	 * get readPointPrice
	 * @return the readPointPrice
	 */
	public String getReadPointPrice() {
		return readPointPrice;
	}


	/**
	 * @param readPointPrice the readPointPrice to set
	 */
	public void setReadPointPrice(String readPointPrice) {
		this.readPointPrice = readPointPrice;
	}

	/**
	 * 设置更新时间
	 * @param updateTime
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	/**
	 * get 更新时间
	 * 
	 * @return
	 */
	public String getUpdateTime() {
		return updateTime;
	}
}
