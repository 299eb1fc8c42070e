/*
 * Builds an AuthorInfoRsp from an author-info reply, streamed through SAX. Container elements
 * create objects in startElement: the response, the author, the property and content lists, and
 * each Property and ContentInfo. The matching end tags attach those objects to their parent. Leaf
 * elements are collected through the shared text buffer and written into whichever container
 * object is current when the end tag arrives. Objects are attached only if their parent already
 * exists, so elements that appear outside the expected nesting are dropped quietly. The result is
 * available from getAuthorInfoRsp after parsing and is null if no GetAuthorInfoRsp element was
 * seen.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.AuthorInfo;
import com.quavivex.android.sfreader.data.AuthorInfoRsp;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.Property;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AuthorInfoHandler extends DefaultHandler {
	private static final String TAG_GET_AUTHOR_INFO_RSP = "GetAuthorInfoRsp";
	private static final String TAG_AUTHOR_INFO = "AuthorInfo";
	private static final String TAG_CONTENT_INFO_LIST = "ContentInfoList";
	private static final String TAG_PROPERTY_LIST = "PropertyList";
	private static final String TAG_PROPERTY = "Property";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_AUTHOR_ID = "authorID";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_PROPERTY_NAME = "propertyName";
	private static final String TAG_PROPERTY_VALUE = "propertyValue";
	private static final String TAG_AUTHOR_DES = "introduction";
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_COPYRIGHT_MARK = "copyrightMark";

	private static final byte STATE_NO = 0x0;
	private static final byte STATE_CONTENT = 0x1;

	/**
	 * The current object at each nesting level; each is replaced when its start tag recurs and is
	 * never cleared after being attached.
	 */
	private AuthorInfoRsp authorInfoRsp;
	private AuthorInfo authorInfo;
	private Property property;
	private ContentInfo contentInfo;

	private byte state;
	private StringBuilder sb;

	public AuthorInfoRsp getAuthorInfoRsp() {
		return authorInfoRsp;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(str);
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_AUTHOR_INFO)) {
			// The author is linked to the response only when its end tag arrives, and only if
			// GetAuthorInfoRsp started earlier.
			if (authorInfo != null && authorInfoRsp != null) {
				authorInfoRsp.authorInfo = authorInfo;
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_ID)) {
			if (!TextUtils.isEmpty(sb) && authorInfo != null) {
				authorInfo.authorID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			if (!TextUtils.isEmpty(sb) && authorInfo != null) {
				authorInfo.authorName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PROPERTY)) {
			// A Property is added only if a PropertyList start tag created the list under the
			// current author.
			if (property != null && authorInfo != null
					&& authorInfo.propertyList != null) {
				authorInfo.propertyList.add(property);
			}
		} else if (localName.equalsIgnoreCase(TAG_PROPERTY_NAME)) {
			if (!TextUtils.isEmpty(sb) && property != null) {
				property.propertyName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PROPERTY_VALUE)) {
			if (!TextUtils.isEmpty(sb) && property != null) {
				property.propertyValue = sb.toString();
				// Example: the pair propertyName "introduction" and propertyValue "Writes SF" sets
				// both property.propertyValue and authorInfo.authorDes to "Writes SF". The name
				// must come before the value and must match case exactly.
				if (TAG_AUTHOR_DES.equals(property.propertyName) && authorInfo != null) {
					authorInfo.authorDes = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			if (!TextUtils.isEmpty(sb) && authorInfoRsp != null) {
				try {
					// Text that is not a number, such as "n/a", is ignored, and totalRecordCount
					// keeps its earlier value.
					authorInfoRsp.totalRecordCount = Integer.valueOf(sb
							.toString());
				} catch (NumberFormatException e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// Each ContentInfo end tag appends the object created at its start tag, so the list
			// keeps the order of the document.
			if (contentInfo != null && authorInfoRsp != null && authorInfoRsp.contentInfoList != null) {
				authorInfoRsp.contentInfoList.add(contentInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.contentID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.contentName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.description = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			if (sb != null && contentInfo != null) {
				contentInfo.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			if (sb != null && contentInfo != null) {
				contentInfo.copyrightMark = sb.toString();
			}
		}
		// Clearing after every end tag ensures each leaf's text starts from a new buffer.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_AUTHOR_ID)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_PROPERTY_NAME)
				|| localName.equalsIgnoreCase(TAG_PROPERTY_VALUE)
				|| localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_GET_AUTHOR_INFO_RSP)) {
			authorInfoRsp = new AuthorInfoRsp();
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_INFO)) {
			authorInfo = new AuthorInfo();
		} else if (localName.equalsIgnoreCase(TAG_PROPERTY_LIST)) {
			// A PropertyList that appears before any AuthorInfo creates no list, and its
			// properties are dropped later.
			if (authorInfo != null) {
				authorInfo.propertyList = new ArrayList<Property>();
			}
		} else if (localName.equalsIgnoreCase(TAG_PROPERTY)) {
			property = new Property();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO_LIST)) {
			if (authorInfoRsp != null) {
				authorInfoRsp.contentInfoList = new ArrayList<ContentInfo>();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// A new ContentInfo is created for each entry, so list items never share one object.
			contentInfo = new ContentInfo();
		}
	}
}
