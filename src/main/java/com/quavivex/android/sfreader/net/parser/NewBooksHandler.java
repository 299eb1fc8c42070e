/*
 * Reads a LoginPageRecommend and its ContentInfo items from SAX parser events; the result comes
 * from getLoginPageRecommend. A LoginPageRecommend start tag creates the container. Each
 * ContentInfo start tag creates an item and adds it to the container's contentInfoList right away,
 * if both exist, so later field elements fill an object that is already in the list. Field text is
 * buffered from start tag to end tag and stored when the tag closes.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.LoginPageRecommend;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewBooksHandler extends DefaultHandler {
	private static final String TAG_LOGIN_PAGE_RECOMMEND = "LoginPageRecommend";// LoginPageRecommend
	private static final String TAG_RECOMMEND_NAME = "recommendName";// recommendName
	private static final String TAG_CONTENT_INFO = "ContentInfo";// ContentInfo
	private static final String TAG_CONTENT_ID = "contentID";// contentID
	private static final String TAG_CONTENT_NANE = "contentName";// contentName
	private static final String TAG_AUTHOR_NANE = "authorName";// authorName
	private static final String TAG_DESCRIPTION = "description";// description
	private static final String TAG_SMALL_LOGO = "smallLogo";// smallLogo
	private static final String TAG_COPYRIGHT_MARK = "copyrightMark";// copyrightMark

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private byte state;
	private StringBuilder buffer;

	private LoginPageRecommend loginPageRecommend;
	private ContentInfo contentInfo;

	public NewBooksHandler() {
	}

	public LoginPageRecommend getLoginPageRecommend() {
		return loginPageRecommend;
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
		if (localName.equalsIgnoreCase(TAG_RECOMMEND_NAME)) {
			if (!TextUtils.isEmpty(buffer) && loginPageRecommend != null) {
				loginPageRecommend.recommendName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.contentID = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NANE)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.contentName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NANE)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.authorName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			if (!TextUtils.isEmpty(buffer) && contentInfo != null) {
				contentInfo.description = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			if (buffer != null && contentInfo != null) {
				contentInfo.logoUrl = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			if (buffer != null && contentInfo != null) {
				contentInfo.copyrightMark = buffer.toString();
			}
		}
		// Resetting here means only text inside a listed field element is ever collected.
		buffer = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_RECOMMEND_NAME)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NANE)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NANE)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			state = STATE_CONTENT;
			buffer = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_LOGIN_PAGE_RECOMMEND)) {
			// Each LoginPageRecommend element replaces the previous one, so getLoginPageRecommend
			// returns the last one parsed.
			loginPageRecommend = new LoginPageRecommend();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			contentInfo = new ContentInfo();
			// The item is added when its tag opens, not when it closes. If parsing stops partway,
			// the list still holds the partly filled item.
			if (loginPageRecommend != null
					&& loginPageRecommend.contentInfoList != null) {
				loginPageRecommend.contentInfoList.add(contentInfo);
			}
		}
	}

}
