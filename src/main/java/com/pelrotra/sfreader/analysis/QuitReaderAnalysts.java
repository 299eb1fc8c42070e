/*
 * Records button taps on the chapter quit page. Each method joins the page tag and an operation
 * name with "-" and passes the result to the inherited sendData; share(), for example, sends
 * "thirdPage-chapterQuitPage-share". None of the methods takes arguments, so each one always sends
 * the same fixed string.
 */
package com.pelrotra.sfreader.analysis;

public class QuitReaderAnalysts extends BaseClientAnalysts {
	
	private static final String TAG_CHAPTERQUITPAGE = "thirdPage-chapterQuitPage";
	private static final String OP_SHARE = "share";
	private static final String OP_COMMENT = "comment";
	private static final String OP_UPDATANOTICE = "updataNotice";
	private static final String OP_GUESSLIKE = "guessLike";
	private static final String OP_PRESENT = "present";
	private static final String OP_JOINSHELF = "joinShelf";
	
	public static void share(){
		String extra = TAG_CHAPTERQUITPAGE + "-" + OP_SHARE;
		sendData(extra);
	}
	
	public static void comment(){
		String extra = TAG_CHAPTERQUITPAGE + "-" + OP_COMMENT;
		sendData(extra);
	}
	public static void updataNotice(){
		String extra = TAG_CHAPTERQUITPAGE + "-" + OP_UPDATANOTICE;
		sendData(extra);
	}
	public static void guessLike(){
		String extra = TAG_CHAPTERQUITPAGE + "-" + OP_GUESSLIKE;
		sendData(extra);
	}
	public static void present(){
		String extra = TAG_CHAPTERQUITPAGE + "-" + OP_PRESENT;
		sendData(extra);
	}
	public static void joinShelf(){
		String extra = TAG_CHAPTERQUITPAGE + "-" + OP_JOINSHELF;
		sendData(extra);
	}
	
	
}
