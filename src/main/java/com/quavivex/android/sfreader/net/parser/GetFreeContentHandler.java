/*
 * Parses a GetFreeContentRsp document into one CatalogContent holding a total record count and a
 * list of ContentInfo records. startElement creates the CatalogContent at the root, its list at
 * ContentInfoList and a new current record at each ContentInfo. It also opens a fresh buffer for
 * each field element, so characters can collect that element's text. endElement stores the
 * buffered text in the current record or the count and appends the record to the list when its
 * ContentInfo closes; every closing tag then clears buffer and state. getCatalogContent returns
 * null until the root element has been seen.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetFreeContentHandler extends DefaultHandler {

	private static final String TAG_GET_FREE_CONTENT_RSP = "GetFreeContentRsp";
	
	private static final String TAG_CONTENT_INFO_LIST = "ContentInfoList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_RECORD_COUNT = "recordCount";
	private static final String TAG_CHANNEL_NAME = "channelName";
	private static final String TAG_CATALOG_NAME = "catalogName";


	private static final byte STATE_NO = 0, STATE_CONTENT = 1;
	
	/**
	 * Text is kept only while this is STATE_CONTENT, which startElement sets only for field
	 * elements.
	 */
	private byte state = STATE_NO;

	// 保存解析的数据
	private StringBuilder buffer;
	// 临时变量
	private ContentInfo contentInfo;
	private CatalogContent catalogContent;

	public CatalogContent getCatalogContent() {
		return catalogContent;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		String s = new String(ch, start, length);
		// Appending handles text that the parser splits over several calls.
		if (state == STATE_CONTENT && buffer != null) {
			buffer.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// The record is appended on close, after its fields are set; it is dropped when no
			// ContentInfoList has started the list.
			if (contentInfo != null && catalogContent != null && catalogContent.contentInfoList != null) {
				catalogContent.contentInfoList.add(contentInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_RECORD_COUNT)) {
			//总记录数
			if (!TextUtils.isEmpty(buffer) && catalogContent != null) {
				try {
					catalogContent.totalRecordCount = Integer.valueOf(buffer.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			// 图书ID
			if (null != buffer && contentInfo != null) {
				contentInfo.contentID = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			// 图书名称
			if (null != buffer && contentInfo != null) {
				contentInfo.contentName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			// 作者
			if (null != buffer && contentInfo != null) {
				contentInfo.authorName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			// 图书logo
			if (null != buffer && contentInfo != null) {
				contentInfo.logoUrl = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			// 图书简介
			if (null != buffer && contentInfo != null) {
				contentInfo.description = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CHANNEL_NAME)) {
			// 频道名称
			if (null != buffer && contentInfo != null) {
				contentInfo.channelName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_NAME)) {
			// 分类名称
			if (null != buffer && contentInfo != null) {
				contentInfo.catalogName = buffer.toString();
			}
		}
		buffer = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_GET_FREE_CONTENT_RSP)) {
			// A second root element would replace the CatalogContent and lose everything parsed
			// before it.
			catalogContent = new CatalogContent();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID) ||
				localName.equalsIgnoreCase(TAG_CONTENT_NAME) ||
				localName.equalsIgnoreCase(TAG_AUTHOR_NAME) ||
				localName.equalsIgnoreCase(TAG_SMALL_LOGO) ||
				localName.equalsIgnoreCase(TAG_DESCRIPTION) ||
				localName.equalsIgnoreCase(TAG_RECORD_COUNT) ||
				localName.equalsIgnoreCase(TAG_CHANNEL_NAME) ||
				localName.equalsIgnoreCase(TAG_CATALOG_NAME)
				){
			state = STATE_CONTENT;
			buffer = new StringBuilder();
		}
		
		else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO_LIST)){
			// Each ContentInfoList start replaces the list, so records from an earlier list are no
			// longer reachable.
			catalogContent.contentInfoList = new ArrayList<ContentInfo>();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			contentInfo = new ContentInfo();
		}
	}
}
