/*
 * Private-field bean for one book entry. Setters store all ten string fields, and getters return
 * smallCover, iD and title unchanged. A field that is never set stays null.
 */
package com.quavivex.android.sfreader.entity;

public class BookInfo {
	private String title;
	private String cover;
	private String announcer;
	private String author;
	private String className;
	private String iD;
	private String smallCover;
	private String bigCover;
	private String info;
	private String status;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setAnnouncer(String announcer) {
		this.announcer = announcer;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Writes the field named iD; getID returns this same reference.
	 */
	public void setID(String iD) {
		this.iD = iD;
	}

	public void setSmallCover(String smallCover) {
		this.smallCover = smallCover;
	}

	public void setBigCover(String bigCover) {
		this.bigCover = bigCover;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSmallCover() {
		return smallCover;
	}

	public String getID() {
		return iD;
	}

	public String getTitle() {
		return title;
	}
}
