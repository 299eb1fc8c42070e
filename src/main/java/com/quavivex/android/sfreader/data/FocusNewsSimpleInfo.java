/*
 * Private-field bean for a news summary. Each setter stores one field and each getter returns it
 * unchanged; any field that is never set stays null.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class FocusNewsSimpleInfo {
	private String comeFrom;
	private String newsDate;
	private String newsId;
	private String title;
	private ArrayList<String> pictures;

	public String getNewsId() {
		return newsId;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the same list object that was passed to setPictures, not a copy. Changes a caller
	 * makes to it therefore show up in this object too.
	 */
	public ArrayList<String> getPictures() {
		return pictures;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public String getComeFrom() {
		return comeFrom;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public void setPictures(ArrayList<String> pictures) {
		this.pictures = pictures;
	}
}
