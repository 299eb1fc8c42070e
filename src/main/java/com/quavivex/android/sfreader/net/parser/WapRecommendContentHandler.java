package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.SystemBookmark;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 站点推荐内容解析 
 */
public class WapRecommendContentHandler extends DefaultHandler {
	private static final String TAG_GET_SYSTEM_BOOKMARK_RSP = "GetRecWhileFavNullRsp";
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecommendCount";
	private static final String TAG_CONTENT_INFO_LIST = "RecommendContentList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_BOOKMARK_ID = "bookmarkID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_CHAPTER_ID = "chapterID";
	private static final String TAG_CHAPTER_NAME = "chapterName";
	private static final String TAG_POSITION = "position";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_COPYRIGHT_MARK = "copyrightMark";
	private static final String TAG_CATALOG_ID = "catalogId";
	
	private static final String TAG_GET_WAP_RECOMMEND_CONTENT = "GetWapRecommendContent";
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	/**
	 * Shared by all instances; it formats the parse time as year-month-day and 24-hour time in the
	 * default time zone.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private SystemBookmark systemBookmark;
	private ContentInfo contentInfo;
	private byte state;
	private StringBuilder sb;

	public SystemBookmark getSystemBookmark() {
		return systemBookmark;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// Content is added on its end tag, so all its fields are already filled; it is dropped
			// if no RecommendContentList opened.
			if (contentInfo != null && systemBookmark != null
					&& systemBookmark.contentInfoList != null) {
				systemBookmark.contentInfoList.add(contentInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			// The tag read here is totalRecommendCount; for example, "15" gives 15, while empty or
			// non-numeric text leaves the field unchanged.
			if (!TextUtils.isEmpty(sb) && systemBookmark != null) {
				try {
					systemBookmark.totalRecordCount = Integer.valueOf(sb
							.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			if (sb != null && contentInfo != null) {
				contentInfo.contentID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			if (sb != null && contentInfo != null) {
				contentInfo.contentName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			if (sb != null && contentInfo != null) {
				contentInfo.authorName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_BOOKMARK_ID)) {
			// Bookmark and chapter fields are set directly on ContentInfo, with no nested Bookmark
			// or LastestChapter object.
			if (sb != null && contentInfo != null) {
				contentInfo.bookmarkID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CHAPTER_ID)) {
			if (sb != null && contentInfo != null) {
				contentInfo.chapterID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CHAPTER_NAME)) {
			if (sb != null && contentInfo != null) {
				contentInfo.chapterName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_POSITION)) {
			// For example, "3500" sets position to 3500; non-numeric text is swallowed.
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				try {
					contentInfo.position = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}  else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			// The small logo text is kept here as logoUrl.
			if (sb != null && contentInfo != null) {
				contentInfo.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			if (sb != null && contentInfo != null) {
				contentInfo.copyrightMark = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_ID)) {
			if (sb != null && contentInfo != null) {
				contentInfo.catalogID = sb.toString();
			}
		}
		// Cleared after every end tag, so only text between a leaf's start and end is ever stored.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Either root name starts a new result, replacing any earlier one.
		if (localName.equalsIgnoreCase(TAG_GET_SYSTEM_BOOKMARK_RSP) || localName.equalsIgnoreCase(TAG_GET_WAP_RECOMMEND_CONTENT)) {
			systemBookmark = new SystemBookmark();
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT) || localName.equalsIgnoreCase(TAG_CHAPTER_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_BOOKMARK_ID)
				|| localName.equalsIgnoreCase(TAG_POSITION) || localName.equalsIgnoreCase(TAG_SMALL_LOGO) || localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK) 
				|| localName.equalsIgnoreCase(TAG_CHAPTER_NAME)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME) || localName.equalsIgnoreCase(TAG_CATALOG_ID)) {
			// Each leaf tag gets a fresh buffer, so its text does not mix with the previous leaf's
			// text.
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO_LIST)) {
			// Relies on a root element having opened first, because systemBookmark is dereferenced
			// here without a check.
			systemBookmark.contentInfoList = new ArrayList<ContentInfo>();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// Each ContentInfo replaces the current object, so an earlier one survives only if its
			// end tag already added it to the list.
			contentInfo = new ContentInfo();
			// 设置添加时间
			contentInfo.addBookmarkTime = simpleDateFormat.format(new Date());
		}
	}
}
