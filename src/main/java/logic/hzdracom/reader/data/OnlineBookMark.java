/*
 * Public fields with no logic; ids and times are kept as text. The time must be parsed to a number
 * before any arithmetic, and showTime is only what gets displayed.
 */
package logic.hzdracom.reader.data;

import java.io.Serializable;

/**
 * A bookmark of a book read online or kept on the shelf (a row of the bookmarks table). An id of
 * "-1" marks the system bookmark; style 2 puts the book on the shelf.
 */
public class OnlineBookMark implements Serializable {

	private static final long serialVersionUID = 1L;

	public String bookmarkID;
	public String bookmarkName;
	/** milliseconds, as text */
	public String addBookmarkTime;
	/** addBookmarkTime formatted for display */
	public String showTime;
	public String contentID;
	public String contentName;
	public String contentType;
	public String author;
	public String logoUrl;
	public String chapterID;
	public String chapterName;
	/**
	 * The int fields default to 0 when not set, so a bookmark only gets style 2 when that value is
	 * set explicitly.
	 */
	public int position;
	public int bookmarkType;
	public int styleId;
}
