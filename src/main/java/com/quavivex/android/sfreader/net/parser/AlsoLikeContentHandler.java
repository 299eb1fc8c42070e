/*
 * Parses an also-like XML response into an AlsoLikeInfo holding a list of ContentInfo items and an
 * optional SeriesNextBookInfo. The response root creates the AlsoLikeInfo, ContentList creates the
 * list, each ContentInfo is created and added to the list when it opens, and SeriesNextBook sets a
 * flag that reroutes id and name text to the series object. The list and the series object are
 * attached to AlsoLikeInfo only when their elements close, and only if the root was seen first;
 * getConInfoList returns the list either way.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.AlsoLikeInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.SeriesNextBookInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AlsoLikeContentHandler extends DefaultHandler {

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private byte state = STATE_NO;

	private StringBuilder sb;

	private static final String TAG_GET_ALSO_LIKE_CONTENT_RSP = "GetAlsoLikeContentRsp";
	private static final String TAG_CONTENT_LIST = "ContentList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_COPYRIGHT_MARK = "copyrightMark";
	private static final String TAG_SERIES_NEXT_BOOK = "SeriesNextBook";
	private static final String TAG_BIG_LOGO = "bigLogo";
	private static final String TAG_REC_SENTENCE = "recSentence";

	private ArrayList<ContentInfo> contentInfoList;
	private ContentInfo contentInfo;
	/**
	 * True only between a SeriesNextBook start and end; seriesNextBookInfo is non-null while it is
	 * set, because both are set together.
	 */
	private boolean isSeriesNextBookInfo;
	private SeriesNextBookInfo seriesNextBookInfo;
	private AlsoLikeInfo mAlsoLikeInfo;

	public ArrayList<ContentInfo> getConInfoList() {
		return contentInfoList;
	}
	
	public AlsoLikeInfo getAlsoLikeInfo() {
		return mAlsoLikeInfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Tags match case-insensitively, so a "contentId" element is read as contentID.
		if (localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)
				|| localName.equalsIgnoreCase(TAG_BIG_LOGO)
				|| localName.equalsIgnoreCase(TAG_REC_SENTENCE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)) {
			contentInfoList = new ArrayList<ContentInfo>();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// The entry is added before its fields arrive and is filled in place as later end tags
			// reach contentInfo.
			contentInfo = new ContentInfo();
			if (contentInfoList != null) {
				contentInfoList.add(contentInfo);				
			}
		} else if (localName.equalsIgnoreCase(TAG_SERIES_NEXT_BOOK)) {
			// A new series object replaces any earlier one; the flag stays set until this element
			// closes.
			seriesNextBookInfo = new SeriesNextBookInfo();
			isSeriesNextBookInfo = true;
		} else if (localName.equalsIgnoreCase(TAG_GET_ALSO_LIKE_CONTENT_RSP)) {
			mAlsoLikeInfo = new AlsoLikeInfo();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String text = new String(ch, start, length);
		// Text may arrive in several chunks, so it is appended to the buffer opened by
		// startElement.
		if (state == STATE_CONTENT) {
			if (sb != null) {
				sb.append(text);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			// Only the content branch requires a contentInfo. A SeriesNextBook that comes before
			// any ContentInfo still keeps its id and name.
			if (!TextUtils.isEmpty(sb)) {
				if (isSeriesNextBookInfo) {
					seriesNextBookInfo.contentId = sb.toString();
				} else if (contentInfo != null) {
					contentInfo.contentID = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			if (!TextUtils.isEmpty(sb)) {
				if (isSeriesNextBookInfo) {
					seriesNextBookInfo.contentName = sb.toString();
				} else if (contentInfo != null) {
					contentInfo.contentName = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.authorName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.description = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.copyrightMark = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_BIG_LOGO)) {
			// bigLogo and recSentence go only to the series object, and empty text leaves the
			// field unset; without a SeriesNextBook they are dropped.
			if (!TextUtils.isEmpty(sb) && seriesNextBookInfo != null) {
				seriesNextBookInfo.bigLogo = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_REC_SENTENCE)) {
			if (!TextUtils.isEmpty(sb) && seriesNextBookInfo != null) {
				seriesNextBookInfo.recSentence = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SERIES_NEXT_BOOK)) {
			// Clearing the flag first sends any later contentID or contentName back to the current
			// ContentInfo.
			isSeriesNextBookInfo = false;
			if (mAlsoLikeInfo != null && seriesNextBookInfo != null) {
				mAlsoLikeInfo.seriesNextBookInfo = seriesNextBookInfo;					
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)) {
			if (mAlsoLikeInfo != null && contentInfoList != null) {
				mAlsoLikeInfo.contentInfos = contentInfoList;					
			}
		}
		// Every end tag closes the buffer, so text between elements is not collected until the
		// next field tag opens one.
		sb = null;
		state = STATE_NO;
	}
}
