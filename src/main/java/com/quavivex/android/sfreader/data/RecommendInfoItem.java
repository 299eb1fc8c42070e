/*
 * Holds addTime, title, desc, name and url as private strings. Each setter overwrites exactly one
 * field, and any field that is never set stays null.
 */
package com.quavivex.android.sfreader.data;

public class RecommendInfoItem {
	private String addTime;
	private String title;
	private String desc;
	private String name;
	private String url;

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
