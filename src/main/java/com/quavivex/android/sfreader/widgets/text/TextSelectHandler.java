package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;

import com.quavivex.android.sfreader.dao.BookDigestsDB;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.entity.BookDigests;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's text selection handler, with the book's digests (书摘) kept in BookDigestsDB.
 */
public class TextSelectHandler extends AbsTextSelectHandler {

	/** Told when digests were deleted, to refresh what lists them. */
	public interface onBookDigestsUpdate {
		void updateUI();
	}

	private onBookDigestsUpdate mOnBookDigestsUpdate;
	/** A bookmark the reader jumped to, whose place is marked until the next touch. */
	private Bookmark mBookmarksBookDigests;

	public TextSelectHandler(int screenWidth, int screenHeight) {
		super(screenWidth, screenHeight);
	}

	public void setBasicInfo(String bookName, String author, String logoUrl) {
		this.bookName = bookName;
		this.author = author;
		this.logoUrl = logoUrl;
	}

	public void setOnBookDigestsUpdate(onBookDigestsUpdate listener) {
		mOnBookDigestsUpdate = listener;
	}

	/** The digests of the open book (empty before the page's controls give a context). */
	public ArrayList<BookDigests> getBookDigestsData() {
		Context context = context();
		if (context == null || contentId == null) {
			return new ArrayList<BookDigests>();
		}
		return BookDigestsDB.getInstance(context).getListBookDigests(contentId);
	}

	public void deleteBookDigestsAll(List<BookDigests> digests) {
		Context context = context();
		if (context != null) {
			BookDigestsDB.getInstance(context).deleteBookDigestAll(digests);
		}
		if (mOnBookDigestsUpdate != null) {
			mOnBookDigestsUpdate.updateUI();
		}
	}

	public void setBookmarksBookDigests(Bookmark bookmark) {
		mBookmarksBookDigests = bookmark;
	}

	public Bookmark getBookmarksBookDigests() {
		return mBookmarksBookDigests;
	}

	@Override
	public String getData(BookDigests bookDigests) {
		if (bookDigests == null || bookDigests.getContent() == null) {
			return "";
		}
		return bookDigests.getContent();
	}

	private Context context() {
		if (selectorLocationListener != null) {
			return selectorLocationListener.getContext();
		}
		return null;
	}
}
