/*
 * Reads a personalised recommendation response into a PersonalizeRecommend holding ContentInfo
 * entries. The root element creates the result with an empty list. Each Content start creates an
 * entry, and leaf tags buffer their text through characters. endElement stores that text in the
 * entry, and closing Content appends the entry to the list. The buffer and current entry are
 * shared by the callbacks, so one instance serves one parse.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.PersonalizeRecommend;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PersonalizeRecommendHandler extends DefaultHandler {

	private final static String TAG_GET_FREE_CONTENT_RSP = "PersonalizeRecommendRsp";

	private final static String TAG_CONTENT_INFO = "Content";
	private final static String TAG_CONTENT_ID = "contentId";
	private final static String TAG_AUTHOR_NAME = "authorName";
	/**
	 * The logoUrl and logo elements both fill ContentInfo.logoUrl, and description and desc both
	 * fill description. Whichever element closes last within an entry wins.
	 */
	private final static String TAG_SMALL_LOGO = "logoUrl";
	private final static String TAG_LOGO = "logo";
	private final static String TAG_DESCRIPTION = "description";
	private final static String TAG_DESC = "desc";
	private final static String TAG_CONTENT_NAME = "contentName";
	private final static String TAG_STATUS = "status";
	private final static String TAG_AUTHOR_ID = "authorId";


	private final static byte STATE_NO = 0;
	private final static byte STATE_CONTENT = 1;

	private StringBuilder sb;
	private byte state;
	private PersonalizeRecommend personalizeRecommend;
	private ContentInfo contentInfo;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Entries are appended on close, so all child fields are already set. A Content that
		// closes before the root element has opened is dropped.
		if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			if(contentInfo != null && personalizeRecommend != null && personalizeRecommend.contentInfoList != null){
				personalizeRecommend.contentInfoList.add(contentInfo);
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
		} else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_LOGO)) {
			if (sb != null && contentInfo != null) {
				contentInfo.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_DESC)) {
			if (sb != null && contentInfo != null) {
				contentInfo.description = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_STATUS)) {
			if (sb != null && contentInfo != null) {
				contentInfo.status = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_ID)) {
			if (sb != null && contentInfo != null) {
				contentInfo.authorID = sb.toString();
			}
		}

		// Cleared after every closing tag so only text directly inside a tracked leaf is stored.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Opening the root element again replaces the result and its list, discarding entries read
		// so far.
		if (localName.equalsIgnoreCase(TAG_GET_FREE_CONTENT_RSP)){
			personalizeRecommend = new PersonalizeRecommend();
			if(personalizeRecommend != null){
				personalizeRecommend.contentInfoList = new ArrayList<ContentInfo>();
			}
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_LOGO)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_DESC)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_STATUS)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_ID)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// A new object for each Content keeps entries separate. Without it, every list slot
			// would refer to one object holding the last values.
			contentInfo = new ContentInfo();
		}
	}

	/**
	 * Returns null if the root element never opened.
	 */
	public PersonalizeRecommend getPersonalizeRecommend() {
		return personalizeRecommend;
	}
}
