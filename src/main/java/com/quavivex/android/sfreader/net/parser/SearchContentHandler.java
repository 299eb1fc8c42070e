/*
 * Builds a SearchContent from a search response: a total record count plus a list of ContentInfo
 * items. One StringBuilder is reused throughout. startElement empties it on every start tag and
 * turns on capture for recognized leaf tags. characters appends while capture is on, and
 * endElement copies the buffer into value and assigns it to the current item or to searchContent
 * before turning capture off. A ContentInfo start creates the current item, and its end adds the
 * item to the list only if a ContentInfoList start has already created that list.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.SearchContent;
import com.quavivex.android.util.LogUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchContentHandler extends DefaultHandler {

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	/**
	 * Capture flag: set by recognized leaf start tags and cleared by every end tag.
	 */
	private byte state = STATE_NO;

	private static String TAG_CONTENT_INFO_LIST = "ContentInfoList";

	// /////// 每一个信息项
	private static String TAG_CONTENTINFO = "ContentInfo";

	// 【1】authorID (String)*: 该内容的作者ID
	private static String TAG_AUTHORID = "authorID";

	// 【2】authorName(String)*:该内容的作者名称
	private static String TAG_AUTHORNAME = "authorName";

	// 【3】bigImage (String)* : 该内容的大的封面图片
	private static String TAG_BIGIMAGE = "bigImage";

	// 【4】clickCount (int) *: 该内容的点击次数
	private static String TAG_CLICKCOUNT = "clickCount";

	// 【5】contentID (String)*: 内容ID号
	private static String TAG_CONTENTID = "contentID";

	// 【6】copyrightMark (String)*: 版权标识符
	private static String TAG_COPYRIGHT_MARK = "copyrightMark";

	// 【7】description(String)*:该内容的详细描述信息。
	private static String TAG_DESCRIPTION = "description";

	// 【8】favoriteCount(int)*:该书被收藏的次数
	private static String TAG_FAVORCOUNT = "favoriteCount";

	// 【9】name(String)*:内容的名称。
	private static String TAG_NAME = "name";

	// 【10】onlineDate(String)*: 上线时间
	private static String TAG_ONLINEDATE = "onlineDate";

	// 【11】popularityCount*: 热度
	private static String TAG_POPULARITYCOUNT = "popularityCount";

	// 【12】searchCount*: 该内容被搜索的次数
	private static String TAG_SEARCHCOUNT = "searchCount";

	// 【13】smallImage(String)*:该内容的小图片
	private static String TAG_SMALLIMAGE = "smallImage";

	// totalRecordCount 总记录数
	private static String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";

	/**
	 * The ContentInfo being filled. It is replaced only by the next ContentInfo start, not cleared
	 * at the end tag.
	 */
	ContentInfo item = null;
	/**
	 * Text of the element that most recently ended; ContentInfo end tags set it to null.
	 */
	String value = null;
	/**
	 * Shared by all elements and emptied at each start tag rather than reallocated.
	 */
	private StringBuilder sb = new StringBuilder();
	private SearchContent searchContent = new SearchContent();

	public SearchContent getSearchContent() {
		return searchContent;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Emptying here gives each leaf a fresh buffer; container start tags empty it too, which
		// is harmless because capture is off between leaves.
		sb.setLength(0);
		if (localName.equalsIgnoreCase(TAG_CONTENTINFO)) {
			item = new ContentInfo();
		} else if (localName.equalsIgnoreCase(TAG_AUTHORID)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_AUTHORNAME)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_BIGIMAGE)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_CLICKCOUNT)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_CONTENTID)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_FAVORCOUNT)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_NAME)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_ONLINEDATE)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_POPULARITYCOUNT)) {
			// popularityCount and searchCount switch capture on, but endElement has no branch for
			// them, so their text is buffered and then discarded.
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_SEARCHCOUNT)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_SMALLIMAGE)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			state = STATE_CONTENT;
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO_LIST)) {
			// The list exists only after ContentInfoList opens; a second ContentInfoList replaces
			// the list and loses items already added.
			searchContent.contentInfoList = new ArrayList<ContentInfo>();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (state == STATE_CONTENT) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Read before branching so each leaf branch can use it; for container tags it holds
		// leftover text from the last leaf and is not used.
		value = sb.toString();
		if (localName.equalsIgnoreCase(TAG_CONTENTINFO)) {
			if (searchContent.contentInfoList != null) {
				// Items that close before any ContentInfoList start has created the list are not
				// kept.
				searchContent.contentInfoList.add(item);
			}
			value = null;
		} else if (localName.equalsIgnoreCase(TAG_AUTHORID)) {
			if (item != null) {
				item.authorID = value;
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHORNAME)) {
			if (item != null) {
				item.authorName = value;
			}
		} else if (localName.equalsIgnoreCase(TAG_BIGIMAGE)) {
			if (item != null) {
				item.bigLogo = value;
			}
		} else if (localName.equalsIgnoreCase(TAG_CLICKCOUNT)) {
			try {
				if (item != null) {
					// Integer.parseInt throws for empty or non-numeric text such as "" or "12a";
					// the exception is swallowed and clickValue keeps its earlier value.
					item.clickValue = Integer.parseInt(value);
				}
			} catch (NumberFormatException e) {
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENTID)) {
			if (item != null) {
				item.contentID = value;
			}
		} else if (localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			if (item != null) {
				item.copyrightMark = value;
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			// Logs the raw description at error level for every item.
			LogUtil.e("parse result content >>>>>" + value);
			if (item != null) {
				item.description = value;
			}
		} else if (localName.equalsIgnoreCase(TAG_FAVORCOUNT)) {
			try {
				if (item != null) {
					// Same fallback as clickCount: unparsable text leaves favoriteValue unchanged.
					item.favoriteValue = Integer.parseInt(value);
				}
			} catch (Exception e) {
			}
		} else if (localName.equalsIgnoreCase(TAG_NAME)) {
			LogUtil.e("parse result name >>>>>" + value);
			if (item != null) {
				item.contentName = value;
			}
		} else if (localName.equalsIgnoreCase(TAG_ONLINEDATE)) {
			if (item != null) {
				item.onlineDate = value;
			}
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			// Set on searchContent, not on an item, so it is taken wherever the tag appears; empty
			// text keeps the previous count, and text such as "1,024" fails to parse and is
			// ignored.
			if (!TextUtils.isEmpty(value)) {
				try {
					searchContent.totalRecordCount = Integer.valueOf(value);
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_SMALLIMAGE)) {
			if (item != null) {
				item.logoUrl = value;
			}
		}
		// Turning capture off at every end tag stops text that follows a closed leaf from being
		// appended before the next start tag empties the buffer.
		state = STATE_NO;
	}
}
