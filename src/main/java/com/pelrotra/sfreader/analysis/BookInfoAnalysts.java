/*
 * Reports taps on a book's detail page as analytics events. Every public static method builds one
 * key string and hands it to the inherited sendData: a section tag, SEPARATOR and an operation
 * name, sometimes followed by SEPARATOR and a list position. Nothing is stored between calls, so
 * the methods can be called in any order. The TAG_ constants name page sections and the OP_
 * constants name the control tapped, and some OP_ constants are reused across sections.
 */
package com.pelrotra.sfreader.analysis;

/**
 * Has only static members and no instance state, so callers use the class name.
 */
public class BookInfoAnalysts extends BaseClientAnalysts {
	/**
	 * Section tag for the top detail block; the thirteen methods from clickDetailCover to
	 * clickDetailBuyPackage each pair it with one OP_ constant.
	 */
	private static final String TAG_CONTENTINFO_DETAIL = "contentInfo-detail";
	/**
	 * Shared by the detail, past-magazine, also-read, similar and author-other sections, so only
	 * the section tag in front of it tells those cover taps apart.
	 */
	private static final String OP_CONTCOVER = "contCover";
	private static final String OP_AUTHOR = "author";
	private static final String OP_CATALOG = "catalog";
	private static final String OP_PRICE = "price";
	private static final String OP_DOWNLOAD = "download";
	private static final String OP_TRYREAD = "tryRead";
	private static final String OP_JOINSHELF = "joinShelf";
	private static final String OP_SHARE = "share";
	private static final String OP_PRESENT = "present";
	private static final String OP_REWARD = "reward";
	private static final String OP_PACKAGELABEL = "packageLabel";
	private static final String OP_BUYPACKAGE = "buyPackage";
	private static final String OP_UPDATANOTICE = "updataNotice";

	/**
	 * Section tag for the chapter list; clickChapterAll and clickChapterRecommend pair it with
	 * OP_ALLCHAP and OP_RECCHAP.
	 */
	private static final String TAG_CONTENTINFO_CHAPLIST = "contentInfo-chapList";
	private static final String OP_ALLCHAP = "allChap";
	private static final String OP_RECCHAP = "recChap";

	private static final String TAG_CONTENTINFO_COMMENT = "contentInfo-comment";
	private static final String OP_PRAISE = "praise";
	private static final String OP_READCOMMENT = "readComment";
	private static final String OP_MORECOMMENT = "moreComment";

	/**
	 * Has no operation constant of its own; clickOtherMagzineCartoon pairs it with OP_CONTCOVER.
	 */
	private static final String TAG_CONTENTINFO_PASTMAGAZINE = "contentInfo-pastMagazine";

	
	private static final String TAG_CONTENTINFO_RECMALSOREAD = "contentInfo-recmAlsoRead";
	private static final String TAG_CONTENTINFO_RECMSIMILAR = "contentInfo-recmSimilar";
	
	private static final String TAG_CONTENTINFO_CONTLABEL = "contentInfo-contLabel";
	private static final String OP_LABELWORDS = "labelWords";
	
	/**
	 * Used with OP_CONTCOVER and OP_CONTTITLE, which take a position, and with OP_MORE, which does
	 * not.
	 */
	private static final String TAG_CONTENTINFO_AUTHOR_OTHER_BOOK = "contentInfo-authOthBook";
	private static final String OP_CONTTITLE = "contTitle";
	private static final String OP_MORE = "more";


	public static void clickDetailCover() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_CONTCOVER);
	}

	public static void clickDetailAuthor() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_AUTHOR);
	}

	public static void clickDetailCatalog() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_CATALOG);
	}

	public static void clickDetailPrice() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_PRICE);
	}

	public static void clickDetailDownload() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_DOWNLOAD);
	}

	/**
	 * Sends OP_TRYREAD, so the event value differs from the method name.
	 */
	public static void clickDetailRead() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_TRYREAD);
	}

	public static void clickDetailJoinShelf() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_JOINSHELF);
	}

	public static void clickDetailShare() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_SHARE);
	}

	public static void clickDetailPresent() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_PRESENT);
	}

	public static void clickDetailUpdataNotice() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_UPDATANOTICE);
	}

	public static void clickDetailReward() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_REWARD);
	}

	public static void clickDetailPackageLabel() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_PACKAGELABEL);
	}

	public static void clickDetailBuyPackage() {
		sendData(TAG_CONTENTINFO_DETAIL + SEPARATOR + OP_BUYPACKAGE);
	}

	public static void clickChapterAll() {
		sendData(TAG_CONTENTINFO_CHAPLIST + SEPARATOR + OP_ALLCHAP);
	}

	public static void clickChapterRecommend() {
		sendData(TAG_CONTENTINFO_CHAPLIST + SEPARATOR + OP_RECCHAP);
	}

	/**
	 * The position is sent unchanged, so a 0-based index stays 0-based: position 2 ends the key
	 * with SEPARATOR + 2. No method in this class adds one, unlike most BookshelfAnalysts methods.
	 */
	public static void clickCommentPraise(int position) {
		sendData(TAG_CONTENTINFO_COMMENT + SEPARATOR + OP_PRAISE + SEPARATOR + position);
	}

	public static void clickCommentRead(int position) {
		sendData(TAG_CONTENTINFO_COMMENT + SEPARATOR + OP_READCOMMENT + SEPARATOR + position);
	}

	/**
	 * Sends no position, unlike the two comment methods above it.
	 */
	public static void clickCommentMore() {
		sendData(TAG_CONTENTINFO_COMMENT + SEPARATOR + OP_MORECOMMENT);
	}
	
	public static void clickOtherMagzineCartoon(int position){
		sendData(TAG_CONTENTINFO_PASTMAGAZINE + SEPARATOR + OP_CONTCOVER + SEPARATOR + position);
	}
	
	public static void clickRecmAlsoReadCover(int position){
		sendData(TAG_CONTENTINFO_RECMALSOREAD + SEPARATOR + OP_CONTCOVER + SEPARATOR + position);
	}
	
	public static void clickRecmAlsoReadTitle(int position){
		sendData(TAG_CONTENTINFO_RECMALSOREAD + SEPARATOR + OP_CONTTITLE + SEPARATOR + position);
	}
	
	public static void clickRecmSimilarCover(int position){
		sendData(TAG_CONTENTINFO_RECMSIMILAR + SEPARATOR + OP_CONTCOVER + SEPARATOR + position);
	}
	
	public static void clickLabel(int position){
		sendData(TAG_CONTENTINFO_CONTLABEL + SEPARATOR + OP_LABELWORDS + SEPARATOR + position);
	}
	
	public static void clickAuthOtherCover(int position){
		sendData(TAG_CONTENTINFO_AUTHOR_OTHER_BOOK + SEPARATOR + OP_CONTCOVER + SEPARATOR + position);
	}
	
	public static void clickAuthOtherTitle(int position){
		sendData(TAG_CONTENTINFO_AUTHOR_OTHER_BOOK + SEPARATOR + OP_CONTTITLE + SEPARATOR + position);
	}
	
	/**
	 * Sends no position because there is a single more entry.
	 */
	public static void clickAuthOtherMore(){
		sendData(TAG_CONTENTINFO_AUTHOR_OTHER_BOOK + SEPARATOR + OP_MORE);
	}
}
