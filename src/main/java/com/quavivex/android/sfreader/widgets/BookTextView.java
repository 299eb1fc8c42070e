/*
 * Lays out a chapter as pages and draws them. setPageDataAtPosition replaces the text on the UI
 * thread, and layoutPages turns it into line ranges and page starts. The finders then map
 * character positions to pages and back. Size and spacing changes read the first character shown,
 * lay out again and return to the page holding it, so the reader keeps their place. mLines and
 * mPageFirstLines are valid only for the current text and settings, and every change rebuilds both
 * before any page is drawn.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.quavivex.android.sfreader.util.FontUtil;
import com.quavivex.android.sfreader.util.ReadStyleUtil;
import com.quavivex.android.sfreader.widgets.text.AbsTextSelectHandler;

import java.util.ArrayList;

/**
 * Reads a chapter of plain text: breaks it into lines of the page width (a paragraph ends at each
 * line feed) and the lines into pages of the page height, and draws a page with the chapter name
 * above and "page/pages" below. Positions in the text ("word positions") count characters from 1.
 */
public class BookTextView extends BaseReadView {

	private final StringBuilder mText = new StringBuilder();
	/** Start and end (exclusive) offset of each line. */
	private final ArrayList<int[]> mLines = new ArrayList<int[]>();
	/** Index of the first line of each page. */
	private final ArrayList<Integer> mPageFirstLines = new ArrayList<Integer>();
	private String mChapterName;
	private AbsTextSelectHandler mTextSelectHandler;
	private final Paint mFramePaint = new Paint();

	public BookTextView(Context context) {
		super(context);
	}

	public BookTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		// No pages exist until text is set and laid out.
		mPageNums = 0;
	}

	@Override
	protected SettingParam getSettingParam() {
		return null;
	}

	public void setTextSelectHandler(AbsTextSelectHandler handler) {
		mTextSelectHandler = handler;
	}

	public AbsTextSelectHandler getTextSelectHandler() {
		return mTextSelectHandler;
	}

	public void setChapterName(String chapterName) {
		mChapterName = chapterName;
		invalidate();
	}

	public String getChapterName() {
		return mChapterName;
	}

	public StringBuilder getContentText() {
		return mText;
	}

	public int getContentPaddingLeft() {
		return PADDING_LEFT;
	}

	/** Chapter text in; shows its last page (gotoChapterEnd) or the page holding the 1-based position. */
	public void setPageData(final String text, final boolean gotoChapterEnd, final int position,
			final boolean needTurnEffect) {
		setPageDataAtPosition(text, gotoChapterEnd, position, needTurnEffect);
	}

	/** Chapter text in; shows the page holding the 1-based position (or the last page). */
	protected void setPageDataAtPosition(final CharSequence text, final boolean gotoChapterEnd, final int position,
			final boolean needTurnEffect) {
		// Callers may be off the UI thread. Stopping any running animation, replacing the text and
		// choosing the page happen together inside the runnable. Page indexes here are 0-based, so
		// 1 is added before the page is passed on, as relayoutAt does for gotoPage.
		runInUIThread(new Runnable() {
			@Override
			public void run() {
				stopAnim();
				setText(text);
				setPageDataGoto(gotoChapterEnd, findPageIndexByWordPosition(position) + 1, needTurnEffect);
			}
		});
	}

	private void setText(CharSequence text) {
		mText.setLength(0);
		if (text != null) {
			mText.append(text);
		}
		// Reset before layout so the index never points past the new page count.
		mCurrentPageIndex = 0;
		layoutPages();
	}

	private int getLineHeight() {
		float spacing = FontUtil.getReadLineSpaceType(mContext);
		// With textSize 40 and spacing 0.5, each line takes mTextHeight plus 20 px.
		return mTextHeight + (int) (textSize * spacing);
	}

	@Override
	protected void layoutPages() {
		mLines.clear();
		mPageFirstLines.clear();
		// A width of at least 1 keeps breakText meaningful before the view has been measured.
		int width = pageWidth > 0 ? pageWidth : 1;
		int len = mText.length();
		int start = 0;
		while (start < len) {
			// For "ab\n\ncd" this gives lines [0,2], an empty line [3,3] for the blank paragraph,
			// then [4,6]. A trailing line feed adds no empty line, because start reaches len and
			// the loop ends.
			int paraEnd = mText.indexOf("\n", start);
			if (paraEnd < 0) {
				paraEnd = len;
			}
			int lineStart = start;
			if (lineStart == paraEnd) {
				mLines.add(new int[]{lineStart, paraEnd});
			}
			while (lineStart < paraEnd) {
				int count = textPaint.breakText(mText, lineStart, paraEnd, true, width, null);
				if (count <= 0) {
					// Forcing one character keeps the loop moving when even one glyph is wider
					// than the page.
					count = 1;
				}
				mLines.add(new int[]{lineStart, lineStart + count});
				lineStart += count;
			}
			start = paraEnd + 1;
		}
		int linesPerPage = Math.max(1, pageContentHeight / Math.max(1, getLineHeight()));
		for (int i = 0; i < mLines.size(); i += linesPerPage) {
			mPageFirstLines.add(i);
		}
		mPageNums = mPageFirstLines.size();
	}

	private int pageStartLine(int page) {
		return mPageFirstLines.get(page);
	}

	private int pageEndLine(int page) {
		// Exclusive end; the last page runs to the last line.
		return page + 1 < mPageFirstLines.size() ? mPageFirstLines.get(page + 1) : mLines.size();
	}

	/** 0-based offset of the first character of the page shown. */
	public int getCurrentPageStartPos() {
		if (mCurrentPageIndex < 0 || mCurrentPageIndex >= mPageNums) {
			return 0;
		}
		return mLines.get(pageStartLine(mCurrentPageIndex))[0];
	}

	/** 1-based position of the first character of the page shown. */
	public int getWordPositionByPageNumAndLineNum() {
		return getCurrentPageStartPos() + 1;
	}

	/** 1-based position of the last character of the page shown. */
	public int getWordLastPositionByPageNumAndLineNum() {
		if (mCurrentPageIndex < 0 || mCurrentPageIndex >= mPageNums) {
			return 1;
		}
		// The exclusive end offset of the page's last line equals the 1-based position of its last
		// character. For a line [480,500) that gives 500, the character at offset 499.
		return Math.max(1, mLines.get(pageEndLine(mCurrentPageIndex) - 1)[1]);
	}

	/** The first line of the page shown, trimmed (names bookmarks). */
	public String getCurLineString() {
		if (mCurrentPageIndex < 0 || mCurrentPageIndex >= mPageNums) {
			return "";
		}
		int[] line = mLines.get(pageStartLine(mCurrentPageIndex));
		return mText.substring(line[0], line[1]).trim();
	}

	public int getCurrentPageIndex() {
		return mCurrentPageIndex;
	}

	/** 0-based page holding the 1-based position; positions past the end give the last page. */
	@Override
	public int findPageIndexByWordPosition(int wordPosition) {
		int offset = Math.max(0, wordPosition - 1);
		// Scans from the last page back for the first page starting at or before the offset. With
		// pages starting at offsets 0, 500 and 1000, position 501 (offset 500) gives page 1. With
		// no pages, it gives 0.
		for (int page = mPageNums - 1; page > 0; page--) {
			if (mLines.get(pageStartLine(page))[0] <= offset) {
				return page;
			}
		}
		return 0;
	}

	public void setTextSize(int size) {
		// Read before the size changes, because the new layout moves which character starts each
		// page.
		int position = getWordPositionByPageNumAndLineNum();
		textSize = size;
		textPaint.setTextSize(size);
		mTextHeight = getTextHeight(textPaint);
		relayoutAt(position);
	}

	public void setFontSize(int size) {
		setTextSize(size);
	}

	/** The line spacing setting changed: lay out again, keeping the page's first character shown. */
	public void onLineSpacingChange() {
		relayoutAt(getWordPositionByPageNumAndLineNum());
	}

	private void relayoutAt(int position) {
		resetCache();
		layoutPages();
		// With no pages there is nothing to go to.
		if (mPageNums > 0) {
			gotoPage(findPageIndexByWordPosition(position) + 1);
		}
		invalidate();
	}

	/** The reading style changed: take its colours. */
	public void changeDisplay() {
		mReadStyle = ReadStyleUtil.getStyle(mContext);
		textColor = ReadStyleUtil.getTextColor(mReadStyle);
		textPaint.setColor(textColor);
		resetCache();
		invalidate();
	}

	/** Draws the page shown again (its pictures may have arrived). */
	public void flashCurrentPage() {
		resetCache();
		invalidate();
	}

	@Override
	protected void drawPageContent(Canvas canvas, int page) {
		if (page < 0 || page >= mPageNums) {
			return;
		}
		mFramePaint.setAntiAlias(true);
		mFramePaint.setColor(textColor);
		// 160 of 255 dims the chapter name and page number against the body text.
		mFramePaint.setAlpha(160);
		if (mChapterName != null) {
			mFramePaint.setTextSize(chapterNameTextSize > 0 ? chapterNameTextSize : FONT_SIZE_FRAME);
			canvas.drawText(mChapterName, PADDING_LEFT, PADDING_TOP + mFramePaint.getTextSize(), mFramePaint);
		}
		int lineHeight = getLineHeight();
		// ascent() is negative, so subtracting it moves the first baseline down by the glyph
		// ascent, keeping the top of the line below the chapter-name band.
		float baseline = PADDING_TOP + chapterNameTextSize + PADDING_TOP - textPaint.ascent();
		for (int i = pageStartLine(page); i < pageEndLine(page); i++) {
			int[] line = mLines.get(i);
			canvas.drawText(mText, line[0], line[1], PADDING_LEFT, baseline, textPaint);
			baseline += lineHeight;
		}
		// Reset because the chapter name may have left another size on the shared paint.
		mFramePaint.setTextSize(FONT_SIZE_FRAME);
		String pageText = (page + 1) + "/" + mPageNums;
		float w = mFramePaint.measureText(pageText);
		// Width is measured so the "page/pages" text ends PADDING_RIGHT from the right edge.
		canvas.drawText(pageText, canvas.getWidth() - PADDING_RIGHT - w, canvas.getHeight() - PADDING_TOP, mFramePaint);
	}
}
