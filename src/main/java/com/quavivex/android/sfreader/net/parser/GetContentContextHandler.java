/*
 * Builds a list of ContentInfo records from SAX events. startElement creates the list when
 * ContentInfoList opens and a new record for each ContentInfo, adding that record to the list
 * right away. Each known field element gets a fresh buffer and switches state, so characters
 * collects its text. endElement copies the buffered text into the matching field of the current
 * record, then clears buffer and state. getContentInfos returns null if no ContentInfoList element
 * was seen.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetContentContextHandler extends DefaultHandler {

	private static final String TAG_GIFT_CONTENT_INFO_LIST = "ContentInfoList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_IS_VOICE_READ = "isVoiceRead";

	private static final byte STATE_NO = 0, STATE_CONTENT = 1;
	
	/**
	 * STATE_CONTENT is set only while a field element is open, so text between other tags, such as
	 * indentation whitespace, is not collected.
	 */
	private byte state = STATE_NO;

	// 保存解析的数据
	private StringBuilder buffer;
	// 临时变量
	private ContentInfo contentInfo;
	private ArrayList<ContentInfo> contentInfos;

	public ArrayList<ContentInfo> getContentInfos() {
		return contentInfos;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		String s = new String(ch, start, length);
		// A parser may deliver one element's text in several calls, so the chunks are appended
		// rather than assigned.
		if (state == STATE_CONTENT && buffer != null) {
			buffer.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		// Field elements met before any ContentInfo has opened are discarded here, since there is
		// no record to write to.
		if(contentInfo == null) {
			buffer = null;
			state = STATE_NO;
			return;
		}
		if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			// 图书ID
			if (contentInfo != null && null != buffer) {
				contentInfo.contentID = buffer.toString();				
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			// 图书名称
			if (contentInfo != null && null != buffer) {
				contentInfo.contentName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			// 作者
			if (contentInfo != null && null != buffer) {
				contentInfo.authorName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			// 图书logo
			if (contentInfo != null && null != buffer) {
				contentInfo.logoUrl = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			// 图书简介
			if (contentInfo != null && null != buffer) {
				contentInfo.description = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_IS_VOICE_READ)) {
			// 是否朗读
			if (contentInfo != null && null != buffer) {
				try {
					// Boolean.valueOf yields true only for the text true in any letter case; for
					// example Yes or 1 become false.
					contentInfo.isVoiceRead = Boolean.valueOf(buffer.toString());
				} catch (Exception e) {
				}
			}
		}
		buffer = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			contentInfo = new ContentInfo();
			// Because the record is added when it opens, fields filled in later are seen through
			// the same reference; a ContentInfo that opens before ContentInfoList is never
			// collected.
			if(contentInfos != null) {
				contentInfos.add(contentInfo);
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID) ||
				localName.equalsIgnoreCase(TAG_CONTENT_NAME) ||
				localName.equalsIgnoreCase(TAG_AUTHOR_NAME) ||
				localName.equalsIgnoreCase(TAG_SMALL_LOGO) ||
				localName.equalsIgnoreCase(TAG_DESCRIPTION) ||
				localName.equalsIgnoreCase(TAG_IS_VOICE_READ)){
			state = STATE_CONTENT;
			buffer = new StringBuilder();
		}
		if(localName.equalsIgnoreCase(TAG_GIFT_CONTENT_INFO_LIST)){
			contentInfos = new ArrayList<ContentInfo>();
		}
	}
}
