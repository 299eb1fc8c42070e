/*
 * Reports bookshelf, folder, notice, more-menu and start-page events as key strings passed to the
 * inherited sendData. The list methods share one layout: TAG_BOOKSHELF, then a list tag (TAG_LAST,
 * TAG_BOOKLIST or TAG_FOLDER), then an operation tag and the position plus one, all joined by
 * SEPARATOR. The two startPageSelection overloads differ from this. They glue their parts without
 * SEPARATOR, join the chosen channel names with "+", and send TAG_OP_SKIP when none is chosen.
 * Nothing is stored, so calls can come in any order.
 */
package com.pelrotra.sfreader.analysis;

public class BookshelfAnalysts extends BaseClientAnalysts {
	private static final String TAG_SPECIALPAGE = "specialPage";
	/**
	 * Starts and ends with "-" and is appended straight after TAG_SPECIALPAGE, so the
	 * startPageSelection keys use these dashes in place of SEPARATOR.
	 */
	private static final String TAG_APPSTART = "-appStart-channel-";
	
	/**
	 * Channel names for the four-flag startPageSelection; TAG_OP_SKIP is sent instead when no flag
	 * is set.
	 */
	private static final String TAG_OP_YUANCHUANG = "原创";
	private static final String TAG_OP_CHUBAN = "出版";
	private static final String TAG_OP_ZAZHI = "杂志";
	private static final String TAG_OP_MANHUA = "漫画";
	private static final String TAG_OP_SKIP = "跳过";

	/**
	 * Channel names for the three-flag startPageSelection overload.
	 */
	private static final String TAG_OP_MALECHANNEL = "男生频道";
	private static final String TAG_OP_FEMALECHANNEL = "女生频道";
	private static final String TAG_OP_PUBLICCHANNEL = "出版频道";

	private static final String TAG_BOOKSHELF = "mainPage-bookShelf";

	private static final String TAG_LAST = "last";
	private static final String TAG_BOOKLIST = "bookList";
	private static final String TAG_FOLDER = "folder";
	private static final String TAG_NEW_USER_FREE_ZONE = "xinshouLibao";

	private static final String TAG_OP_CONTCOVER = "contCover";
	private static final String TAG_OP_DELETE = "delete";
	private static final String TAG_OP_SHARE = "share";
	private static final String TAG_OP_PRESENT = "present";
	private static final String TAG_OP_TODESK = "toDesk";

	private static final String TAG_OP_DOWNLOAD = "downLoad";
	private static final String TAG_OP_NEW = "new";
	private static final String TAG_OP_OPEN = "open";


	private static final String TAG_OP_NOTICE_MSG = "notice";
	private static final String TAG_OP_CLICK = "click";
	private static final String TAG_OP_CLOSE = "close";


	private static final String TAG_OP_MORE = "moreOperate";
	private static final String TAG_OP_FREE_BOOK = "freeBook";
	private static final String TAG_OP_LOCAL_BOOK = "localBook";
	private static final String TAG_OP_WIFI_BOOK = "wifiBook";
	private static final String TAG_OP_PURCHASED = "purchased";
	private static final String TAG_OP_PACKAGE_CENTER = "packageCenter";

	public static void clickRecentBook(int position) {
		// The parentheses force integer addition. Without them the + would concatenate, and
		// position 0 would become "01" instead of 1. A position of Integer.MAX_VALUE wraps to
		// Integer.MIN_VALUE.
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_LAST + SEPARATOR + TAG_OP_CONTCOVER + SEPARATOR + (position + 1));// 从1开始计数
	}

	public static void deleteRecentBook(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_LAST + SEPARATOR + TAG_OP_DELETE + SEPARATOR + (position + 1));
	}

	public static void shareRecentBook(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_LAST + SEPARATOR + TAG_OP_SHARE + SEPARATOR + (position + 1));
	}

	public static void presentRecentBook(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_LAST + SEPARATOR + TAG_OP_PRESENT + SEPARATOR + (position + 1));
	}

	public static void toDeskRecentBook(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_LAST + SEPARATOR + TAG_OP_TODESK + SEPARATOR + (position + 1));
	}

	/**
	 * Same layout and plus-one position as the recent-book methods above, but under TAG_BOOKLIST.
	 */
	public static void clickBook(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_BOOKLIST + SEPARATOR + TAG_OP_CONTCOVER + SEPARATOR + (position + 1));
	}

	public static void deleteBook(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_BOOKLIST + SEPARATOR + TAG_OP_DELETE + SEPARATOR + (position + 1));
	}

	public static void shareBook(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_BOOKLIST + SEPARATOR + TAG_OP_SHARE + SEPARATOR + (position + 1));
	}

	public static void presentBook(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_BOOKLIST + SEPARATOR + TAG_OP_PRESENT + SEPARATOR + (position + 1));
	}

	public static void toDeskBook(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_BOOKLIST + SEPARATOR + TAG_OP_TODESK + SEPARATOR + (position + 1));
	}

	public static void downloadBook(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_BOOKLIST + SEPARATOR + TAG_OP_DOWNLOAD + SEPARATOR + (position + 1));
	}

	/**
	 * Folder events reuse the bookshelf operation tags under TAG_FOLDER, with the same plus-one
	 * position.
	 */
	public static void newFolder(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_FOLDER + SEPARATOR + TAG_OP_NEW + SEPARATOR + (position + 1));
	}

	public static void openFolder(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_FOLDER + SEPARATOR + TAG_OP_OPEN + SEPARATOR + (position + 1));
	}

	public static void deleteFolder(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_FOLDER + SEPARATOR + TAG_OP_DELETE + SEPARATOR + (position + 1));
	}

	public static void clickBookInFolder(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_FOLDER + SEPARATOR + TAG_OP_CONTCOVER + SEPARATOR + (position + 1));
	}

	public static void deleteBookInFolder(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_FOLDER + SEPARATOR + TAG_OP_DELETE + SEPARATOR + (position + 1));
	}

	public static void shareBookInFolder(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_FOLDER + SEPARATOR + TAG_OP_SHARE + SEPARATOR + (position + 1));
	}

	public static void presentBookInFolder(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_FOLDER + SEPARATOR + TAG_OP_PRESENT + SEPARATOR + (position + 1));
	}

	public static void toDeskBookInFolder(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_FOLDER + SEPARATOR + TAG_OP_TODESK + SEPARATOR + (position + 1));
	}

	public static void downloadBookInFolder(int position) {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_FOLDER + SEPARATOR + TAG_OP_DOWNLOAD + SEPARATOR + (position + 1));
	}

	public static void clickNewUserFreeZone() {
		// Sends only the section tag, with no operation and no position.
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_NEW_USER_FREE_ZONE);
	}

	public static void clickNewUserFreeZoneBook(int position) {
		// Joins the position with a literal "-" instead of SEPARATOR and sends it without the
		// plus-one shift: position 3 ends the key with TAG_OP_CONTCOVER + "-3".
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_NEW_USER_FREE_ZONE + SEPARATOR + TAG_OP_CONTCOVER + "-" + position);
	}

	/**
	 * Notice events take no position; the final tag tells a tap from a close.
	 */
	public static void clickNoticeMsg() {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_OP_NOTICE_MSG + SEPARATOR + TAG_OP_CLICK);
	}

	public static void closeNoticeMsg() {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_OP_NOTICE_MSG + SEPARATOR + TAG_OP_CLOSE);
	}

	/**
	 * The more-menu methods take no position; each sends TAG_OP_MORE followed by one entry tag.
	 */
	public static void clickMoreButtonFree() {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_OP_MORE + SEPARATOR + TAG_OP_FREE_BOOK);
	}

	public static void clickMoreButtonLocal() {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_OP_MORE + SEPARATOR + TAG_OP_LOCAL_BOOK);
	}

	public static void clickMoreButtonWifi() {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_OP_MORE + SEPARATOR + TAG_OP_WIFI_BOOK);
	}

	public static void clickMoreButtonPurchased() {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_OP_MORE + SEPARATOR + TAG_OP_PURCHASED);
	}

	/**
	 * Reuses TAG_OP_PRESENT, the same operation tag the list present events send.
	 */
	public static void clickMoreButtonPresent() {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_OP_MORE + SEPARATOR + TAG_OP_PRESENT);
	}

	public static void clickMoreButtonPackage() {
		sendData(TAG_BOOKSHELF + SEPARATOR + TAG_OP_MORE + SEPARATOR + TAG_OP_PACKAGE_CENTER);
	}

	/**
	 * Builds one key for the start-page channel choice. The flags are checked in the fixed order
	 * yuanchuang, chuban, zazhi, manhua, so the names always appear in that order whatever the
	 * caller picked.
	 */
	public static void startPageSelection(boolean yuanchuang,boolean chuban,boolean zazhi,boolean manhua) {
		StringBuilder sb = new StringBuilder(TAG_SPECIALPAGE);
		sb.append(TAG_APPSTART);
		// When all four flags are false, TAG_OP_SKIP is sent in place of any channel list.
		if (!yuanchuang && !chuban && !zazhi && !manhua) {
			sb.append(TAG_OP_SKIP);
		} else {
			// Tracks whether a name is already in the builder so that "+" goes only between names.
			// With only chuban and manhua true, the tail is TAG_OP_CHUBAN + "+" + TAG_OP_MANHUA.
			boolean hasChannel = false;
			if (yuanchuang) {
				hasChannel = true;
				sb.append(TAG_OP_YUANCHUANG);
			}

			if (chuban) {
				if (hasChannel) {
					sb.append("+");
				}
				hasChannel = true;
				sb.append(TAG_OP_CHUBAN);
			}

			if (zazhi) {
				if (hasChannel) {
					sb.append("+");
				}
				hasChannel = true;
				sb.append(TAG_OP_ZAZHI);
			}

			if (manhua) {
				if (hasChannel) {
					sb.append("+");
				}
				// hasChannel is not set here because no name can follow the last one.
				sb.append(TAG_OP_MANHUA);
			}
		}
		sendData(sb.toString());
	}
	

	/**
	 * The three-flag variant checks female, male, then publicChannel. With all three true the tail
	 * is TAG_OP_FEMALECHANNEL + "+" + TAG_OP_MALECHANNEL + "+" + TAG_OP_PUBLICCHANNEL, whatever
	 * order the parameters suggest.
	 */
	public static void startPageSelection(boolean female,boolean male,boolean publicChannel) {
		StringBuilder sb = new StringBuilder(TAG_SPECIALPAGE);
		sb.append(TAG_APPSTART);
		if (!female && !male && !publicChannel) {
			sb.append(TAG_OP_SKIP);
		} else {
			boolean hasChannel = false;
			if (female) {
				hasChannel = true;
				sb.append(TAG_OP_FEMALECHANNEL);
			}

			if (male) {
				if (hasChannel) {
					sb.append("+");
				}
				hasChannel = true;
				sb.append(TAG_OP_MALECHANNEL);
			}

			if (publicChannel) {
				if (hasChannel) {
					sb.append("+");
				}
				sb.append(TAG_OP_PUBLICCHANNEL);
			}

		}
		sendData(sb.toString());
	}
}
