/*
 * Bean for one product entry, with about thirty private fields filled through setters. Getters
 * return title, author, cover, id, announcer, brief and updateTime unchanged. Nearly every value
 * is a String, including counts such as clickNum, listenNum and commentcount and prices such as
 * readPointPrice and listenPrice, so callers must parse them before any arithmetic or numeric
 * comparison. Only freeChapterCount, totalLength and chargeType are ints. This is not the
 * data-package ProductInfo, which holds just productID and feeDescription.
 */
package com.quavivex.android.sfreader.entity;

public class ProductInfo {
	private String author;
	private String cover;
	private String title;
	private String id;
	private String announcer;
	private String brief;
	private String className;
	/**
	 * Kept as a String like classID and orderClassID; no numeric form of it is stored.
	 */
	private String serieID;
	private String classID;
	private String lastTime;
	private String status;
	private String updatestatus;
	private String clickNum;
	private String listenNum;
	private String commentcount;
	private String chapterReadPointPrice;
	private String readPointPrice;
	/**
	 * A String, not a boolean, so any test for it compares text.
	 */
	private String free;
	private String orderClassID;
	private String orderClassName;
	/**
	 * Also text rather than a boolean; compare it against the expected string value.
	 */
	private String classIsOrder;
	private String classOrderMsg;
	private String productOrderMsg;
	/**
	 * Int that stays 0 until setFreeChapterCount runs, so a value of 0 does not tell "none free"
	 * apart from "never set".
	 */
	private int freeChapterCount;
	private String stars;
	private String adImage;
	private String adLinkUrl;
	/**
	 * Int that is 0 until set, so it has the same unset ambiguity as freeChapterCount.
	 */
	private int totalLength;
	private String classOrderReadPointPrice;
	/**
	 * Int code that is 0 until set; this class does not define its possible values.
	 */
	private int chargeType;
	private String listenPrice;
	private String updateTime;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getCover() {
		return cover;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAnnouncer(String announcer) {
		this.announcer = announcer;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setSerieID(String serieID) {
		this.serieID = serieID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUpdatestatus(String updatestatus) {
		this.updatestatus = updatestatus;
	}

	public void setClickNum(String clickNum) {
		this.clickNum = clickNum;
	}

	public void setListenNum(String listenNum) {
		this.listenNum = listenNum;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public void setChapterReadPointPrice(String chapterReadPointPrice) {
		this.chapterReadPointPrice = chapterReadPointPrice;
	}

	public void setReadPointPrice(String readPointPrice) {
		this.readPointPrice = readPointPrice;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public void setOrderClassID(String orderClassID) {
		this.orderClassID = orderClassID;
	}

	public void setOrderClassName(String orderClassName) {
		this.orderClassName = orderClassName;
	}

	public void setClassIsOrder(String classIsOrder) {
		this.classIsOrder = classIsOrder;
	}

	public void setClassOrderMsg(String classOrderMsg) {
		this.classOrderMsg = classOrderMsg;
	}

	public void setProductOrderMsg(String productOrderMsg) {
		this.productOrderMsg = productOrderMsg;
	}

	public void setFreeChapterCount(int freeChapterCount) {
		this.freeChapterCount = freeChapterCount;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public void setAdLinkUrl(String adLinkUrl) {
		this.adLinkUrl = adLinkUrl;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public void setClassOrderReadPointPrice(String classOrderReadPointPrice) {
		this.classOrderReadPointPrice = classOrderReadPointPrice;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}

	public void setListenPrice(String listenPrice) {
		this.listenPrice = listenPrice;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Returns the string exactly as it was set; no date parsing happens here.
	 */
	public String getUpdateTime() {
		return updateTime;
	}

	public String getAnnouncer() {
		return announcer;
	}

	public String getBrief() {
		return brief;
	}

	public String getId() {
		return id;
	}
}
