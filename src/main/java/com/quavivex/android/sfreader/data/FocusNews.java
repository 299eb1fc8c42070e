/*
 * Private-field bean for one news item. Setters fill title, newsDate, comeFrom, content and
 * newsId, and the getters hand back the stored references unchanged.
 */
package com.quavivex.android.sfreader.data;

public class FocusNews {
	private String comeFrom;
	private String content;
	private String newsDate;
	private String title;
	private String newsId;

	/**
	 * Returns the stored reference as it is; the value is null until setTitle runs.
	 */
	public String getTitle() {
		return title;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public String getComeFrom() {
		return comeFrom;
	}

	public String getContent() {
		return content;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
