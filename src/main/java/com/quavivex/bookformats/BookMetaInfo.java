/*
 * Plain data holder that a format plugin fills in and hands out from getBookMetaInfo. Its fields
 * are public, so callers may read or write them directly, and the setters and getters wrap those
 * same fields without any checks.
 */
package com.quavivex.bookformats;

import com.quavivex.android.sfreader.data.VolumnInfo;

import java.util.ArrayList;

/**
 * 书籍元信息: what a format plugin knows about its book.
 */
public class BookMetaInfo {

	public String contentId;
	public String bookTitle;
	public String author;
	public String coverUrl;
	public String publishDate;
	/** For a magazine: 流式 (stream) or 版式 (fixed layout). */
	public String type;
	/** 书籍, 漫画 or 杂志. */
	public String bookType;
	public boolean chargeFlag;
	public String chargeFirstNum;
	public String bookSeries;
	public String price;
	public String offersPrice;
	public String readPointPrice;
	public boolean isOrdered;
	public boolean isFinished;
	public String seriesId;
	public String seriesName;
	public ArrayList<VolumnInfo> volumnList;

	/**
	 * Stores into contentId; there is no separate book id field, so this setter and the contentId
	 * field carry the same value.
	 */
	public void setBookId(String contentId) {
		this.contentId = contentId;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
}
