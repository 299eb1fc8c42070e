/*
 * Digest record whose fields are public and partly mirrored by plain getters, so reads through a
 * field or its getter always see the same value. chaptersId and position are ints, date and id are
 * longs, and the rest are strings.
 */
package com.quavivex.android.sfreader.entity;

public class BookDigests {
	public int chaptersId;
	public String chaptersName;
	public String content;
	public String contentId;
	public String contentName;
	public long date;
	public int position;
	public String url;
	public long id;
	public String noteId;
	public String noteDetailId;
	public String msg;
	public String author;

	public String getMsg() {
		return msg;
	}

	public int getChaptersId() {
		return chaptersId;
	}

	public int getPosition() {
		return position;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Writes the public content field; assigning to it directly has the same effect.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getChaptersName() {
		return chaptersName;
	}

	public long getDate() {
		return date;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
