/*
 * Builds a CatalogContent from a GetBespokenInfoRsp XML response. The result holds a total record
 * count plus a list of ContentInfo entries, each linked to a LastestChapter. startElement creates
 * container objects as their elements open and starts a new text buffer for each leaf field;
 * characters fills that buffer. endElement copies the text into the CatalogContent, the current
 * ContentInfo or its chapter, and appends the ContentInfo to the list when its Content element
 * closes. The root element has to open before ContentList, because the ContentList start writes
 * into catalogContent.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.LastestChapter;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetBespokenInfoHandler extends DefaultHandler {

	private static final String TAG_GET_FREE_CONTENT_RSP = "GetBespokenInfoRsp";

	private static final String TAG_RECORD_COUNT = "totalRecordCount";

	private static final String TAG_CONTENT_INFO_LIST = "ContentList";

	private static final String TAG_CONTENT_INFO = "Content";

	private static final String TAG_CONTENT_ID = "contentId";

	private static final String TAG_AUTHOR_NAME = "authorName";

	private static final String TAG_SMALL_LOGO = "logo";

	private static final String TAG_CONTENT_NAME = "contentName";

	private static final String TAG_DESCRIPTION = "description";

	private static final String TAG_LATEST_CHAPTER_ID = "latestChapterId";

	private static final String TAG_LATEST_CHAPTER_NAME = "latestChapterName";

	// 状态
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private byte state = STATE_NO;

	/**
	 * Null until GetBespokenInfoRsp opens. After that, getCatalogContent returns this same object.
	 */
	private CatalogContent catalogContent;

	private ContentInfo contentInfo;

	/**
	 * The same reference is stored in contentInfo.lastestChapter, so chapter fields written here
	 * appear on the current ContentInfo.
	 */
	private LastestChapter lastestChapter;

	private StringBuilder sb;

	public CatalogContent getCatalogContent() {
		return catalogContent;
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		String result = new String(ch, start, length);
		// Appending joins text that the parser delivers in several chunks for one element.
		if (STATE_CONTENT == state && sb != null) {
			sb.append(result);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			if (contentInfo != null && catalogContent != null
					&& catalogContent.contentInfoList != null) {
				// 添加到列表中
				catalogContent.contentInfoList.add(contentInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_RECORD_COUNT)) {
			if (!TextUtils.isEmpty(sb) && catalogContent != null) {
				try {
					// A count Integer.valueOf cannot parse, such as "12a" or a value beyond int
					// range, is dropped, and totalRecordCount keeps its earlier value.
					catalogContent.totalRecordCount = Integer.valueOf(sb
							.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			// Only a null buffer is skipped, so an empty element stores the empty string here,
			// unlike the isEmpty check used for the count.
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
		} else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			if (sb != null && contentInfo != null) {
				contentInfo.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			if (sb != null && contentInfo != null) {
				contentInfo.description = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_LATEST_CHAPTER_ID)) {
			if (sb != null && lastestChapter != null) {
				lastestChapter.chapterID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_LATEST_CHAPTER_NAME)) {
			if (sb != null && lastestChapter != null) {
				lastestChapter.chapterName = sb.toString();
			}
		}
		// Dropping the buffer at every end tag keeps text outside a field's own start and end tags
		// from being stored.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_GET_FREE_CONTENT_RSP)) {
			catalogContent = new CatalogContent();
		} else if (localName.equalsIgnoreCase(TAG_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_LATEST_CHAPTER_ID)
				|| localName.equalsIgnoreCase(TAG_LATEST_CHAPTER_NAME)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO_LIST)) {
			catalogContent.contentInfoList = new ArrayList<ContentInfo>();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// Each Content gets a fresh ContentInfo and LastestChapter, linked here so
			// latestChapterId and latestChapterName land on the matching entry.
			contentInfo = new ContentInfo();
			lastestChapter = new LastestChapter();
			contentInfo.lastestChapter = lastestChapter;
		}
	}

}
