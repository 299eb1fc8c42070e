/*
 * Fills a caller-supplied list with RankInfo entries built from SAX parser events. A rankInfo
 * element starts a new RankInfo, and its RankContentList element gives it a fresh list. Each
 * RankContent element creates an item that field elements fill; the item is appended to the
 * current RankInfo when its tag closes. The RankInfo itself is added to the caller's list when
 * rankInfo closes. Field text is collected only while state is STATE_CONTENT, between a field's
 * start and end tags.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.RankContent;
import com.quavivex.android.sfreader.data.RankInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MultiSpecifiedRankHandler extends DefaultHandler {

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private static final String TAG_RANK_INFO = "rankInfo";// RankInfo
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";// totalRecordCount
	private static final String TAG_RANK_CONTENT_LIST = "RankContentList";// RankContentList
	private static final String TAG_RANK_CONTENT = "RankContent";// RankContent
	private static final String TAG_CONTENT_ID = "contentID";// contentID
	private static final String TAG_CONTENT_NAME = "contentName";// contentName
	private static final String TAG_AUTHOR_NAME = "authorName";// authorName
	private static final String TAG_CLICK_COUNT = "clickCount";// clickCount
	private static final String TAG_PRICE = "price";// price
	private static final String TAG_READ_POINT_PRICE = "readPointPrice";// readPointPrice
	private static final String TAG_BIG_LOGO = "bigLogo";// bigLogo
	private static final String TAG_SMALL_LOGO = "smallLogo";// smallLogo
	private static final String TAG_DESCRIPTION = "description";// description
	
	private byte state;
	private StringBuilder buffer;
	
	private ArrayList<RankInfo> list;
	private RankInfo rankInfo;
	private RankContent rankContent;

	/**
	 * The list is filled in place. With a null list, RankInfo objects are still built but never
	 * stored.
	 */
	public MultiSpecifiedRankHandler(ArrayList<RankInfo> list){
		this.list = list;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);
		if (state == STATE_CONTENT && buffer != null) {
			buffer.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_RANK_INFO)) {
			if (rankInfo != null && list != null) {
				list.add(rankInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			if (buffer != null && rankInfo != null) {
				try {
					// An empty or non-numeric count throws NumberFormatException, which is
					// swallowed, leaving totalRecordCount at its previous value.
					rankInfo.totalRecordCount = Integer.valueOf(buffer
							.toString());
				} catch (Exception e) {
				}

			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			if (buffer != null && rankContent != null) {
				rankContent.contentID = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			if (buffer != null && rankContent != null) {
				rankContent.contentName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			if (buffer != null && rankContent != null) {
				rankContent.authorName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CLICK_COUNT)) {
			if (buffer != null && rankContent != null) {
				rankContent.clickCount = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PRICE)) {
			if (buffer != null && rankContent != null) {
				rankContent.price = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_RANK_CONTENT)) {
			if (rankContent != null && rankInfo != null) {
				// This uses the list created at the RankContentList start tag, so that element
				// must enclose the RankContent elements.
				rankInfo.rankContentList.add(rankContent);
			}
		} else if (localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)) {
			if (buffer != null && rankContent != null) {
				rankContent.readPointPrice = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			if (buffer != null && rankContent != null) {
				// The smallLogo text is stored in logoUrl.
				rankContent.logoUrl = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			if (buffer != null && rankContent != null) {
				rankContent.description= buffer.toString();
			}
		}
		// Resetting after every closing tag keeps text outside field elements out of the next
		// buffer.
		buffer = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_RANK_INFO)) {
			// A new RankInfo per element keeps the counts and item lists of different ranks apart.
			rankInfo = new RankInfo();
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_CLICK_COUNT)
				|| localName.equalsIgnoreCase(TAG_PRICE)
				|| localName.equalsIgnoreCase(TAG_BIG_LOGO)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)) {
			state = STATE_CONTENT;
			buffer = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_RANK_CONTENT_LIST)) {
			// This relies on an enclosing rankInfo element having already created rankInfo.
			rankInfo.rankContentList = new ArrayList<RankContent>();
		} else if (localName.equalsIgnoreCase(TAG_RANK_CONTENT)) {
			rankContent = new RankContent();
		}
	}

}
