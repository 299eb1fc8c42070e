/*
 * Records search page actions by joining a tag for the page area and an operation name with "-"
 * and passing the result to the inherited sendData. Methods that take a position append it as a
 * last segment.
 */
package com.pelrotra.sfreader.analysis;

public class SearchAnalysts extends BaseClientAnalysts{
	
	private static final String TAG_SEARCH_TEXT = "searchPage-search-text";
	private static final String TAG_SEARCH_HOTWORD = "searchPage-search-hotWord";
	private static final String TAG_SEARCH_RECOMMEND = "searchPage-search-recommend";
	private static final String TAG_SEARCHRESULT_BOOKLIST = "searchPage-searchResult-bookList";
	
	private static final String OP_READBOOK = "readBook";
	private static final String OP_LISTENBOOK = "listenBook";
	
	private static final String OP_HISTORY = "history";
	private static final String OP_CLEARHISTORY = "clearHistory";
	
	private static final String OP_CHANGEWORDS = "changeWords";
	private static final String OP_RECWORDS = "recWords";
	
	private static final String OP_CONTCOVER = "contCover";
	private static final String OP_CONTTITLE = "contTitle";
	
	public static void searchReadBook(){
		String extra = TAG_SEARCH_TEXT + "-" + OP_READBOOK;
		sendData(extra);
	}
	
	public static void searchVoice(){
		String extra = TAG_SEARCH_TEXT + "-" + OP_LISTENBOOK;
		sendData(extra);
	}
	
	/**
	 * The position is added as a plain number, so position 3 sends
	 * "searchPage-search-text-history-3".
	 */
	public static void clickSearchHistory(int position){
		String extra = TAG_SEARCH_TEXT + "-" + OP_HISTORY + "-" + position;
		sendData(extra);
	}
	
	public static void clickClearHistory(){
		String extra = TAG_SEARCH_TEXT + "-" + OP_CLEARHISTORY;
		sendData(extra);
	}
	
	public static void changeHotWords(){
		String extra = TAG_SEARCH_HOTWORD + "-" + OP_CHANGEWORDS;
		sendData(extra);
	}
	
	public static void clickHotWords(int position){
		String extra = TAG_SEARCH_HOTWORD + "-" + OP_RECWORDS + "-" + position;
		sendData(extra);
	}
	
	/**
	 * Recommended book taps are keyed by slot, for example
	 * "searchPage-search-recommend-contCover-0" for the first cover.
	 */
	public static void clickRecommendBookCover(int position){
		String extra = TAG_SEARCH_RECOMMEND + "-" + OP_CONTCOVER + "-" + position;
		sendData(extra);
	}
	
	public static void clickRecommendBookTitle(int position){
		String extra = TAG_SEARCH_RECOMMEND + "-" + OP_CONTTITLE + "-" + position;
		sendData(extra);
	}
	
	/**
	 * bookId is not part of the sent string. Only the result-list position identifies the book, as
	 * in "searchPage-searchResult-bookList-contCover-2".
	 */
	public static void clickSearchResultCover(String bookId,int position){
		String extra = TAG_SEARCHRESULT_BOOKLIST + "-" + OP_CONTCOVER + "-" + position;
		sendData(extra);
	}
	
	/**
	 * As with covers, only the position reaches sendData and bookId is ignored.
	 */
	public static void clickSearchResultTitle(String bookId,int position){
		String extra = TAG_SEARCHRESULT_BOOKLIST + "-" + OP_CONTTITLE + "-" + position;
		sendData(extra);
	}
	
}
