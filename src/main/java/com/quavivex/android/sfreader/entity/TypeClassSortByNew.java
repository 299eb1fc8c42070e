/*
 * One page of book results: a list of nested BookInfo records plus count, NowPage, SumPage and
 * Total ints, all public fields.
 */
package com.quavivex.android.sfreader.entity;

import com.quavivex.android.sfreader.model.Book;
import java.util.ArrayList;

public class TypeClassSortByNew {
	/**
	 * Qualified to the nested BookInfo, which inside this class also shadows the package-level
	 * entity BookInfo.
	 */
	public ArrayList<TypeClassSortByNew.BookInfo> list;
	public int count;
	public int NowPage;
	public int SumPage;
	public int Total;

	/** One Book element of the list. */
	public static class BookInfo {
		public String type;
		public String ID;
		public String Cover;
		public String title;
		public String Author;
		public String Announcer;
		public String Brief;
	}
}
