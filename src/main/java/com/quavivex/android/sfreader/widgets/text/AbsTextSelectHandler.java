/*
 * Base for the page's text-selection handler. It stores the book and chapter context, the word
 * positions of a highlight, the screen size and page offsets, and two open-state flags, one for a
 * selection and one for a note edit. Subclasses set the flags and the current digest.
 * setSelect(false) and closeEdit also hide their on-screen controls, and handlerTouch swallows
 * page touches while either is open, closing both on a finger lift.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.view.MotionEvent;

import com.quavivex.android.sfreader.entity.BookDigests;

/**
 * Text selection over the reader's page: which book and chapter is shown, the highlighted range
 * (read aloud), and the selection (with its handles) or the edited note (with its tip) that is
 * open. While one is open the handler takes the page's touches; a tap closes it.
 */
public abstract class AbsTextSelectHandler {

	/** Passes a touch on to the normal dispatch, past the handler. */
	public interface ITouchEventDispatcher {
		void dispatchTouchEvent(MotionEvent event);
	}

	/**
	 * Screen size in pixels as given at construction; it never changes afterwards.
	 */
	protected final int screenWidth;
	protected final int screenHeight;
	/**
	 * Offset of the page's drawing area, set by setRectOffset and left for subclasses to apply to
	 * coordinates.
	 */
	protected int rectOffsetX;
	protected int rectOffsetY;
	protected ITouchEventDispatcher touchEventDispatcher;
	protected SelectorControlView selectorLocationListener;
	protected CommentTipControlView commentTipListener;

	protected String contentId;
	protected int chapterIndex;
	protected String bookName;
	protected String chapterName;
	protected int fromType;
	protected String author;
	protected String logoUrl;

	/** Highlighted word positions (start, end), -1 when none. */
	protected int highlightStart = -1;
	protected int highlightEnd = -1;

	/**
	 * The two flags are independent; both may be true, and handlerTouch closes each one that is.
	 */
	private boolean select;
	private boolean edit;
	protected BookDigests currentBookDigests;

	public AbsTextSelectHandler(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/** The shown chapter changed: what a new digest records, and no selection stays open. */
	public void updateSelectTexts(String contentId, int chapterIndex, String bookName, String chapterName,
			int fromType, String author, String logoUrl) {
		this.contentId = contentId;
		this.chapterIndex = chapterIndex;
		this.bookName = bookName;
		this.chapterName = chapterName;
		this.fromType = fromType;
		this.author = author;
		this.logoUrl = logoUrl;
		// Closing both here hides any handles or tip left over from the previous chapter.
		setSelect(false);
		closeEdit();
	}

	public void updateHighlight(int startWordPosition, int endWordPosition) {
		highlightStart = startWordPosition;
		highlightEnd = endWordPosition;
	}

	public void removeHighlight() {
		// -1 in both marks no highlight.
		highlightStart = -1;
		highlightEnd = -1;
	}

	public void setRectOffset(int x, int y) {
		rectOffsetX = x;
		rectOffsetY = y;
	}

	public void setTouchEventDispatcher(ITouchEventDispatcher touchEventDispatcher) {
		this.touchEventDispatcher = touchEventDispatcher;
	}

	public void setSelectorLocationListener(SelectorControlView selectorLocationListener) {
		this.selectorLocationListener = selectorLocationListener;
	}

	public void SetCommentTipListener(CommentTipControlView commentTipListener) {
		this.commentTipListener = commentTipListener;
	}

	public boolean isSelect() {
		return select;
	}

	/** Marks the selection open or closes it (hiding its handles). */
	public void setSelect(boolean select) {
		this.select = select;
		// Hides only on close; showing the handles is left to the caller through the control's
		// onInit.
		if (!select && selectorLocationListener != null) {
			selectorLocationListener.hide();
		}
	}

	public boolean isEdit() {
		return edit;
	}

	/** Marks a note open for editing; closeEdit() closes it. */
	protected void openEdit() {
		edit = true;
	}

	public void closeEdit() {
		edit = false;
		// With no tip control set, only the flag changes.
		if (commentTipListener != null) {
			commentTipListener.hide();
		}
	}

	/** The digest the open selection or note is about. */
	public BookDigests getCurrentBookDigests() {
		return currentBookDigests;
	}

	/**
	 * Takes the touches while a selection or note is open (a finished tap closes it) and returns
	 * true; otherwise leaves them to the page (false).
	 */
	public boolean handlerTouch(MotionEvent ev) {
		// With nothing open, the page keeps its normal touch handling.
		if (!select && !edit) {
			return false;
		}
		// Only the lift closes. Down and move events are still swallowed, so a drag over an open
		// selection never reaches the page.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (select) {
				setSelect(false);
			}
			if (edit) {
				closeEdit();
			}
		}
		return true;
	}

	/** The text of a digest. */
	public abstract String getData(BookDigests bookDigests);
}
