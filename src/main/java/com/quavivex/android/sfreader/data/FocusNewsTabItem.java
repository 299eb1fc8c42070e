/*
 * Holds the state for one tab: a column ID, a title, an int newsType, a selected flag and an
 * index. The int and boolean fields stay 0 and false until their setters run.
 */
package com.quavivex.android.sfreader.data;

public class FocusNewsTabItem {
	private String focusNewsColumnId;
	private String title;
	private int newsType;
	private boolean selected;
	private int index;

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	/**
	 * Stores only this tab's flag and clears no other tab, so keeping a single selected tab is up
	 * to the caller.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public int getNewsType() {
		return newsType;
	}

	public String getFocusNewsColumnId() {
		return focusNewsColumnId;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setFocusNewsColumnId(String focusNewsColumnId) {
		this.focusNewsColumnId = focusNewsColumnId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
