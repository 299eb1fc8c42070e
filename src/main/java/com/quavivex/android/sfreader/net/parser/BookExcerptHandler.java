/*
 * Builds a UserBookExcerpt, holding a total record count and a list of BookExcerptInfo entries,
 * from a SAX stream of an excerpt response. startElement creates the result at the root tag, the
 * list at ExcerptList and a new entry at each ExcerptInfo, and opens a StringBuilder for each
 * known leaf tag. characters fills that buffer, and endElement stores its text as a string field
 * of the current entry. An entry joins the list only at its closing tag. Tag names match without
 * regard to case, and getBookExcerpt returns the result after parsing.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.BookExcerptInfo;
import com.quavivex.android.sfreader.data.UserBookExcerpt;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BookExcerptHandler extends DefaultHandler {

	/** 解析返回 */
	private static final String TAG_GET_EXCERPT_RSP = "GetExcerptRsp";
	/** 总记录数 */
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	/** 书摘列表 */
	private static final String TAG_EXCERPT_LIST = "ExcerptList";
	/** 书摘对象 */
	private static final String TAG_EXCERPT_INFO = "ExcerptInfo";
	private static final String TAG_CHAPTER_ID = "chapterId";
	private static final String TAG_CHAPTER_NAME = "chapterName";
	private static final String TAG_START_POSITION = "startPosition";
	private static final String TAG_LENGTH = "length";
	private static final String TAG_TYPE = "type";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_ADD_TIME = "addTime";
	private static final String TAG_COLOR = "color";
	private static final String TAG_NOTE ="note";
	
	private static final byte STATE_CONTENT = 1;
	private static final byte STATE_NO = 0;
	private UserBookExcerpt userBookExcerpt;
	/**
	 * Entry under construction; it is replaced at each ExcerptInfo start tag and added to the list
	 * at its end tag.
	 */
	private BookExcerptInfo bookExcerptInfo;
	/**
	 * STATE_CONTENT holds only between the start and end of a recognised leaf tag.
	 */
	private byte state;
	private StringBuilder sb;

	/**
	 * Returns null if the stream had no GetExcerptRsp tag.
	 */
	public UserBookExcerpt getBookExcerpt() {
		return userBookExcerpt;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is appended because one element's text may come over several calls.
		String tmp = new String(ch, start, length);
		switch (state) {
		case STATE_CONTENT:
			if (sb != null) {
				sb.append(tmp);
			}
			break;
		case STATE_NO:
			break;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_EXCERPT_INFO)) {
			// An entry that closes before the root or list tag exists is dropped.
			if (bookExcerptInfo != null && userBookExcerpt !=null && userBookExcerpt.bookExcerptInfos != null) {
				userBookExcerpt.bookExcerptInfos.add(bookExcerptInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			// Empty or unparsable text, such as "ten", leaves totalRecordCount unchanged because
			// the exception is swallowed.
			if (!TextUtils.isEmpty(sb)&&userBookExcerpt !=null) {
				try {
					userBookExcerpt.totalRecordCount = Integer
							.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CHAPTER_ID)) {
			// All these fields are kept as strings, including startPosition and length, and an
			// empty element stores an empty string.
			if (sb != null && bookExcerptInfo != null)
				bookExcerptInfo.chapterID = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_CHAPTER_NAME)) {
			if (sb != null && bookExcerptInfo != null)
				bookExcerptInfo.chapterName = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_START_POSITION)) {
			if (sb != null && bookExcerptInfo != null)
				bookExcerptInfo.startPosition = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_LENGTH)) {
			if (sb != null && bookExcerptInfo != null)
				bookExcerptInfo.length = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_TYPE)) {
			if (sb != null && bookExcerptInfo != null)
				bookExcerptInfo.type = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT)) {
			if (sb != null && bookExcerptInfo != null)
				bookExcerptInfo.content = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_ADD_TIME)) {
			if (sb != null && bookExcerptInfo != null)
				bookExcerptInfo.addTime = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_COLOR)) {
			// Unlike the other fields, an empty color is skipped, so the entry keeps its earlier
			// color value.
			if (!TextUtils.isEmpty(sb) && bookExcerptInfo != null)
				bookExcerptInfo.color = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_NOTE)) {
			if (sb != null && bookExcerptInfo != null)
				bookExcerptInfo.note = sb.toString();
		}
		// Clearing after each end tag keeps one leaf's text out of the next.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_GET_EXCERPT_RSP)){
			userBookExcerpt = new UserBookExcerpt();
		}else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_CHAPTER_ID)
				|| localName.equalsIgnoreCase(TAG_CHAPTER_NAME)
				|| localName.equalsIgnoreCase(TAG_START_POSITION)
				|| localName.equalsIgnoreCase(TAG_LENGTH)
				|| localName.equalsIgnoreCase(TAG_TYPE)
				|| localName.equalsIgnoreCase(TAG_CONTENT)
				|| localName.equalsIgnoreCase(TAG_ADD_TIME)
				|| localName.equalsIgnoreCase(TAG_COLOR)
				|| localName.equalsIgnoreCase(TAG_NOTE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_EXCERPT_LIST)) {
			// Each ExcerptList tag replaces the list, dropping entries gathered under an earlier
			// one.
			userBookExcerpt.bookExcerptInfos = new ArrayList<BookExcerptInfo>();
		} else if (localName.equalsIgnoreCase(TAG_EXCERPT_INFO)) {
			bookExcerptInfo = new BookExcerptInfo();
		}
	}

}
