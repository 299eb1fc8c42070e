/*
 * Pairs PageInfo's paging counters with one page of ZQBookNoteInfo entries. bookNoteInfos stays
 * null until its setter runs, rather than starting empty.
 */
package logic.bean;

import java.util.ArrayList;

/**
 * One page of the user's books with notes.
 */
public class MyBookNoteResult extends PageInfo {

	private static final long serialVersionUID = 1L;

	private ArrayList<ZQBookNoteInfo> bookNoteInfos;

	public ArrayList<ZQBookNoteInfo> getBookNoteInfos() {
		return bookNoteInfos;
	}

	public void setBookNoteInfos(ArrayList<ZQBookNoteInfo> bookNoteInfos) {
		this.bookNoteInfos = bookNoteInfos;
	}
}
