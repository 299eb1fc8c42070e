/*
 * Source tags whose value is the constant's own name, so renaming a constant changes the value
 * that is sent.
 */
package com.brarovan.httpsdk.bean;

/**
 * 埋点来源（请求头 from_tag 的值）
 */
public enum From_tag_enum {
	BANNER,
	BOOKCITY,
	BOOKREADSHELF,
	BOOK_SHARE,
	FROMBOOKCITYMORE,
	INFORMATION,
	MAGAZINE,
	MSGBOOKCOLMN,
	MSGNEWS,
	MSGNEWSNOTICE,
	MSGNOTICE;

	public String getValue() {
		return name();
	}
}
