/*
 * Read-only content item: it has getters only, and no constructor or setter assigns the fields, so
 * they stay 0 or null unless filled by reflection.
 */
package com.brarovan.httpsdk.bean;

/**
 * 频道下的内容（字段名与服务器返回的键相同）
 */
public class ChannelContentBean {
	private long id;
	private String title;
	private String desc;
	private String cover;
	private String source;
	private String time;
	/** 内容类型 */
	private String type;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getCover() {
		return cover;
	}

	public String getSource() {
		return source;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}
}
