/*
 * Holds the constants and callback contracts for book search. The constants give hot-key counts
 * and bookshelf search scopes. Each loader interface pairs a background-load hook taking a
 * Runnable with UI hooks for the result. The two static shortcuts fill in flags and an index range
 * for the five-argument getHotKeyAndHotSearchRank.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.data.HotSearchItem;
import com.quavivex.android.sfreader.data.SearchContent;

import java.util.ArrayList;

public class BookSearchPresenter extends BasePresenter{
	
	/**阅读热词最小个数*/
	public static final int MIN_READ_HOT_KEY_NUM = 7;
	/**声音热词最小个数*/
	public static final int MIN_VOICE_HOT_KEY_NUM = 3;
	/**最大显示热词的个数*/
	public static final int MAX_HOT_KEY_SHOW_NUM = 10;
	
	/**全部书架*/
	public static final int SEARCH_BOOK_SHELF_IN_ALL = 0;
	/**本地书架*/
	public static final int SEARCH_BOOK_SHELF_IN_DOWNLOAD = 1;
	/**书签书架*/
	public static final int SEARCH_BOOK_SHELF_IN_BOOKMARK = 2;
	
	public interface IGetSearchContentRunnadle{
			public void onLoadData(Runnable r);
			public void onPostRunUI(SearchContent data);
			public void onFailUI();
	}
	
	public interface IGetHotKeyRunnadle{
			public void onLoadData(Runnable r);
			public void onPostRunUI(ArrayList<HotSearchItem> data);
			public void onFailUI();
	}
	
	public interface IShowHotKeyRunnable{
			/**准备显示热词*/
			public void onPostRunUI();
			/**准备热词数据*/
			public void onPrepareData();
	}
	
	/**
	 * Results arrive as untyped Object varargs, with one method for the combined hot key and rank
	 * result and one for rank alone.
	 */
	public interface IGetHotKeyAndHotSearchRankRnnable{
		public void onLoadData(Runnable r);
		public void onPostRunHotKeyAndHotSearchRankUI(Object...objects);
		public void onPostRunHotSearchRankUI(Object...objects);
	}
	
	public static void getHotSearchRank(int offset,int size ,IGetHotKeyAndHotSearchRankRnnable runnable){
		// Requests the rank only, without hot keys, over the caller's offset and size.
		getHotKeyAndHotSearchRank(false, true, offset, size, runnable);
	}
	public static void getHotKeyAndHotSearchRank(IGetHotKeyAndHotSearchRankRnnable runnable){
		// Requests both parts with a fixed window that starts at index 0 with size 19.
		getHotKeyAndHotSearchRank(true, true, 0, 19, runnable);
	}
	
	public static void getHotKey(IGetHotKeyRunnadle runnadle){

	}
	
	public static void getHotKeyAndHotSearchRank(final boolean needHotKey , 
			final boolean needHotSearchRank , final int startIndex , final int size ,
			final IGetHotKeyAndHotSearchRankRnnable runnable){
		
	}
}
