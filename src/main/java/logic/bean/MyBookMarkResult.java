/*
 * Adds one page of notes to the paging counters inherited from PageInfo. bookMarkInfos is null
 * until its setter runs.
 */
package logic.bean;

import java.util.ArrayList;

/**
 * One page of the notes made in one book.
 */
public class MyBookMarkResult extends PageInfo {

	private static final long serialVersionUID = 1L;

	private ArrayList<MyBookMark> bookMarkInfos;

	public ArrayList<MyBookMark> getBookMarkInfos() {
		return bookMarkInfos;
	}

	public void setBookMarkInfos(ArrayList<MyBookMark> bookMarkInfos) {
		this.bookMarkInfos = bookMarkInfos;
	}
}
