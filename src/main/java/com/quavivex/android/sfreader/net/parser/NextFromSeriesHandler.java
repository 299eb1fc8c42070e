/*
 * Builds a single ContentInfo from a GetNextFromSeriesRsp response delivered as SAX parser events;
 * it is read through getContentInfo after parsing. The root start tag creates the object. Each
 * listed field element's text is buffered between its tags and copied into the matching field when
 * the tag closes. price and offersPrice go through PriceUtil.formatPrice, and the other fields are
 * stored as plain strings.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.util.PriceUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NextFromSeriesHandler extends DefaultHandler {

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private static final String TAG_GET_NEXT_FROM_SERIES_RSP = "GetNextFromSeriesRsp"; // 根节点GetNextFromSeriesRsp;
	private static final String TAG_CONTENT_ID = "contentId";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_AUTHOR_ID = "authorID";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_LOGO_URL = "logoUrl";
	private static final String TAG_CONTENT_TYPE = "contentType";
	private static final String TAG_TYPE = "type";
	private static final String TAG_PRICE = "price";
	private static final String TAG_READ_POINTS_PRICE = "readPointPrice";
	private static final String TAG_OFFERS_PRICE = "offersPrice";

	private byte state;
	private StringBuilder buffer;

	/**
	 * This stays null until the root element starts, so getContentInfo returns null for a response
	 * without GetNextFromSeriesRsp.
	 */
	private ContentInfo contentInfo = null;

	public ContentInfo getContentInfo() {
		return contentInfo;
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
		if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			// Every branch skips empty text, so an empty element leaves that field as a new
			// ContentInfo has it.
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.contentID = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.contentName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_ID)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.authorID = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.authorName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_LOGO_URL)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.logoUrl = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_TYPE)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.contentType = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_TYPE)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.type = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PRICE)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				// The StringBuilder is passed straight to PriceUtil.formatPrice. readPointPrice
				// below is stored unformatted.
				contentInfo.price = PriceUtil.formatPrice(buffer);
			}
		} else if (localName.equalsIgnoreCase(TAG_READ_POINTS_PRICE)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.readPointPrice = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_OFFERS_PRICE)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.offersPrice = PriceUtil.formatPrice(buffer);
			}
		}
		// Resetting after every closing tag, including the root's, keeps stray text out of the
		// next field.
		buffer = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Names are compared ignoring case. For example, an element named contentID still matches
		// TAG_CONTENT_ID, which is "contentId".
		if (localName.equalsIgnoreCase(TAG_GET_NEXT_FROM_SERIES_RSP)) {
			contentInfo = new ContentInfo();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_ID)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_LOGO_URL)
				|| localName.equalsIgnoreCase(TAG_CONTENT_TYPE)
				|| localName.equalsIgnoreCase(TAG_TYPE)
				|| localName.equalsIgnoreCase(TAG_PRICE)
				|| localName.equalsIgnoreCase(TAG_READ_POINTS_PRICE)
				|| localName.equalsIgnoreCase(TAG_OFFERS_PRICE)) {
			state = STATE_CONTENT;
			buffer = new StringBuilder();
		}
	}
}
