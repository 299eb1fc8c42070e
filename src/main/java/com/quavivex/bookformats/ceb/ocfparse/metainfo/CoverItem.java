/*
 * Plain value of one cover entry; height and width stay strings as read and are not parsed here.
 */
package com.quavivex.bookformats.ceb.ocfparse.metainfo;

/**
 * A cover image listed in the book's meta information: id, size and where it is.
 */
public class CoverItem {
	public String id;
	public String height;
	public String width;
	public String href;

	public CoverItem(String id, String height, String width, String href) {
		this.id = id;
		this.height = height;
		this.width = width;
		this.href = href;
	}
}
