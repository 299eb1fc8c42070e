/*
 * One table-of-contents entry, built by format parsers and read by FormatPlugin, which resolves a
 * chapter through contentSrc; type drives needBuy.
 */
package com.quavivex.bookformats;

import com.quavivex.android.sfreader.data.ChapterInfo;

/**
 * 目录项: one entry of a book's table of contents.
 */
public class TOCItem {

	public String id;
	public String navLabel;
	public String src;
	/** Where the entry's content is: a path in the book (with an optional #anchor) or a chapter id. */
	public String contentSrc;
	/**
	 * Kept as the string it was read as; it is not parsed to a number here.
	 */
	public String playOrder;
	/** Cost type of the chapter, one of ChapterInfo.COST_TYPE_*. */
	public int type;

	public TOCItem() {
	}

	public TOCItem(String id) {
		this.id = id;
	}

	public TOCItem(String id, String navLabel, String src, String contentSrc) {
		this.id = id;
		this.navLabel = navLabel;
		this.src = src;
		this.contentSrc = contentSrc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNavLabel() {
		return navLabel;
	}

	public void setNavLabel(String navLabel) {
		this.navLabel = navLabel;
	}

	public String getContentSrc() {
		return contentSrc;
	}

	public void setContentSrc(String contentSrc) {
		this.contentSrc = contentSrc;
	}

	public void setPlayOrder(String playOrder) {
		this.playOrder = playOrder;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** A chapter that must be paid for before it can be read. */
	public boolean needBuy() {
		// Compares against ChapterInfo.COST_TYPE_PAY alone; every other cost type reads as not
		// needing purchase.
		return type == ChapterInfo.COST_TYPE_PAY;
	}
}
