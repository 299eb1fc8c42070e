/*
 * Adds two things to the plain-text reader: a content id that callers store on the view, and an
 * entry point that takes a chapter as PageData and lays out its content.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivex.bookformats.ceb.streammagazine.PageData;

/**
 * Reads a chapter of a book in the app's formats (CEB, EPUB, online chapters): lays out the
 * chapter's text and opens it at a character position.
 */
public class BookReaderView extends BookTextView {

	/**
	 * Held only for callers; nothing in this view reads it.
	 */
	private String mContentID;

	public BookReaderView(Context context) {
		super(context);
	}

	public BookReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContentID(String contentID) {
		mContentID = contentID;
	}

	public String getContentID() {
		return mContentID;
	}

	/** Chapter in; shows its last page (gotoChapterEnd) or the page holding 1-based wordIndex. */
	public void setPageData(PageData pageData, boolean gotoChapterEnd, int wordIndex, boolean needTurnEffect) {
		// A null chapter lays out empty text, so the view ends up with no pages.
		setPageDataAtPosition(pageData == null ? "" : pageData.content, gotoChapterEnd, wordIndex, needTurnEffect);
	}
}
