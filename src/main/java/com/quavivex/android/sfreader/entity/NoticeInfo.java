package com.quavivex.android.sfreader.entity;

public class NoticeInfo {

	private String title;// 标题

	private String Context;// 内容
	
	/**
	 * Defaults to false, so a notice is not clickable unless this is set.
	 */
	private boolean isClickBookName;// 是否可以点击

	private String type; // 类型
	/**
	 * Defaults to false and changes only through setIsExpend.
	 */
	private boolean isExpend;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return Context;
	}

	public void setContext(String context) {
		Context = context;
	}

	/**
	 * get isClickable
	 * 
	 * @return
	 */
	public boolean isClickBookName() {
		return isClickBookName;
	}

	/**
	 * set isClickable
	 * 
	 * @param bool
	 */
	public void setClickBookName(boolean bool) {
		isClickBookName = bool;
	}
	
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the isExpend
	 */
	public boolean getIsExpend() {
		return isExpend;
	}

	/**
	 * @param isExpend
	 *            the isExpend to set
	 */
	public void setIsExpend(boolean isExpend) {
		this.isExpend = isExpend;
	}

}
