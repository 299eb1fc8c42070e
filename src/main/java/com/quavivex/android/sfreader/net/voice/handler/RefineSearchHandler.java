/*
 * SAX callbacks build an AuthorInfoRsp from an exact-search XML response. The product list element
 * creates the content list and reads its Total. Each ProductInfo appends a new ContentInfo, and
 * leaf text is buffered by characters and stored on that ContentInfo when the element closes.
 * AuthorInfo and AnnouncerInfo are handled as text elements whose contents become the author
 * description. mContentInfo and the buffer carry state between callbacks, so one instance handles
 * one parse and getAuhorInfo is read afterward.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.data.AuthorInfo;
import com.quavivex.android.sfreader.data.AuthorInfoRsp;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * Description: 精确查询解析类
 * </p>
 */
public class RefineSearchHandler extends DefaultHandler {

	private static final byte STATE_NO = 0x0;
	private static final byte STATE_CONTENT = 0x1;
	private byte state;
	private StringBuilder sb;

	private static final String TAG_AUTHOR_INFO = "AuthorInfo";
	private static final String TAG_PRODUCT_LIST = "ProductList";
	private static final String TAG_PRODUCT_INFO = "ProductInfo";
	/**
	 * The lowercase value still matches a Title element because every tag comparison uses
	 * equalsIgnoreCase.
	 */
	private static final String TAG_TITLE = "title";
	private static final String TAG_AUTHOR = "Author";
	private static final String TAG_ANNOUNCER = "Announcer";
	private static final String TAG_BRIEF = "Brief";
	private static final String TAG_COVER = "Cover";
	private static final String TAG_ID = "ID";
	private static final String TAG_STATUS = "Status";
	private static final String TAG_PRODUCT_PRICE = "ProductPrice";
	private static final String TAG_ANNOUNCER_INFO = "AnnouncerInfo";

	private AuthorInfoRsp mAuthorInfoRsp;
	private ContentInfo mContentInfo;

	public AuthorInfoRsp getAuhorInfo() {
		return mAuthorInfoRsp;
	}

	public RefineSearchHandler() {
		mAuthorInfoRsp = new AuthorInfoRsp();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase(TAG_ID)
				|| localName.equalsIgnoreCase(TAG_COVER)
				|| localName.equalsIgnoreCase(TAG_TITLE)
				|| localName.equalsIgnoreCase(TAG_AUTHOR)
				|| localName.equalsIgnoreCase(TAG_ANNOUNCER)
				|| localName.equalsIgnoreCase(TAG_BRIEF)
				|| localName.equalsIgnoreCase(TAG_STATUS)
				|| localName.equalsIgnoreCase(TAG_PRODUCT_PRICE)
				|| localName.equalsIgnoreCase(TAG_ANNOUNCER_INFO)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_INFO)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT_LIST)) {
			// If Total is missing or non-numeric, valueOf throws NumberFormatException, which is
			// swallowed and leaves totalRecordCount unchanged.
			String num = attributes.getValue("Total"); // Total标签
			try {
				mAuthorInfoRsp.totalRecordCount = Integer.valueOf(num);
			} catch (NumberFormatException e) {

			}
			mAuthorInfoRsp.contentInfoList = new ArrayList<ContentInfo>();
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT_INFO)) {
			// If ProductInfo appears before ProductList, the list is still null. The item is then
			// filled in by later leaf tags but never added to the result.
			mContentInfo = new ContentInfo();
			if (mAuthorInfoRsp.contentInfoList != null)
				mAuthorInfoRsp.contentInfoList.add(mContentInfo);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text can arrive in several chunks for one element, so each chunk is appended to the
		// buffer opened by startElement.
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Both tags write the same field in a newly made AuthorInfo, so if both appear, the later
		// one replaces the earlier.
		if (localName.equalsIgnoreCase(TAG_ANNOUNCER_INFO)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_INFO)) {
			if (sb != null) {
				mAuthorInfoRsp.authorInfo = new AuthorInfo();
				mAuthorInfoRsp.authorInfo.authorDes = sb.toString();
			}

		} else if (localName.equalsIgnoreCase(TAG_ID)) {
			if (mContentInfo != null && sb != null) {
				mContentInfo.contentID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COVER)) {
			if (mContentInfo != null && sb != null) {
				mContentInfo.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_TITLE)) {
			if (mContentInfo != null && sb != null) {
				mContentInfo.contentName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR)) {
			if (mContentInfo != null && sb != null) {
				mContentInfo.authorName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ANNOUNCER)) {
			if (mContentInfo != null && sb != null) {
				mContentInfo.announcer = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_BRIEF)) {
			if (mContentInfo != null && sb != null) {
				mContentInfo.description = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_STATUS)) {
			// Status is kept as raw text, like the price; no value is parsed or checked.
			if (mContentInfo != null && sb != null) {
				mContentInfo.status = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT_PRICE)) {
			if (mContentInfo != null && sb != null) {
				mContentInfo.price = sb.toString();
			}
		}

		// The buffer is reset after every closing tag, so container text, such as whitespace
		// between products, is not collected.
		sb = null;
		state = STATE_NO;
	}

}
