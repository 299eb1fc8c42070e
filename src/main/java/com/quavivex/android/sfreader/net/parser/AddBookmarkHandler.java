/*
 * Pulls the bookmark id out of an add-bookmark XML response as SAX events arrive: startElement
 * opens a fresh buffer for a bookmarkId element, characters appends text to it, and endElement
 * copies it into bookMarkId. getBookMarkId is read after parsing; it stays null without a
 * bookmarkId element, and with several the last one wins.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddBookmarkHandler extends DefaultHandler {
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private byte state = STATE_NO;
	
	private StringBuilder sb;
	private String bookMarkId;
	public String getBookMarkId() {
		return bookMarkId;
	}

	private static final String TAG_ADD_USER_BOOKMARK_RSP = "AddUserBookmarkRsp";
	private static final String TAG_ADD_SYSTEM_BOOKMARK_RSP = "AddSystemBookmarkRsp";
	private static final String TAG_BOOKMARK_ID = "bookmarkId";
	
	public AddBookmarkHandler() {
		super();
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String text = new String(ch, start, length);
		if (state == STATE_CONTENT) {
			if (sb != null){
				sb.append(text);				
			}
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_BOOKMARK_ID)){
			if (sb != null) {
				bookMarkId = sb.toString();
			}
		}
		// Closing the buffer on every end tag, including the end of a nested element, means text
		// after that point is not collected.
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_BOOKMARK_ID)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if(localName.equalsIgnoreCase(TAG_ADD_USER_BOOKMARK_RSP)){
			
		} else if(localName.equalsIgnoreCase(TAG_ADD_SYSTEM_BOOKMARK_RSP)){
			
		}
	}
}
