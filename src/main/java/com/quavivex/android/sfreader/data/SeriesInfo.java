/*
 * Describes a series. Setters fill name, description, column, logo and totalRecordCount, while the
 * book list and the first entry are built at construction and handed out by reference for callers
 * to fill in place.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class SeriesInfo {
	private ArrayList<BookInSeries> bookList = new ArrayList<BookInSeries>();
	/**
	 * Created eagerly and never replaced, so getFirstContent never returns null.
	 */
	private BookInSeries firstContent = new BookInSeries();
	private String name;
	private String description;
	private String column;
	private String logo;
	private int totalRecordCount;

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setTotalRecordCount(int totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}

	public ArrayList<BookInSeries> getBookList() {
		return bookList;
	}

	public BookInSeries getFirstContent() {
		return firstContent;
	}
}
