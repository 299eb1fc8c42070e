/*
 * Reads the text of the MDN element from SAX parser events and returns it from getPhoneNum. Text
 * is buffered only between an MDN start tag and its end tag.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MdnFromIMSIHandler extends DefaultHandler {
	private static final String TAG_MDN = "MDN";

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private byte state;
	private StringBuilder buffer;
	private String phoneNum;

	public MdnFromIMSIHandler() {
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);
		if (state == STATE_CONTENT && buffer != null) {
			buffer.append(s);
		}

	}

	public String getPhoneNum() {
		return phoneNum;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_MDN)) {
			if (buffer != null) {
				// If several MDN elements appear, the last one wins. If none appear, getPhoneNum
				// returns null.
				phoneNum = buffer.toString();
			}
		}
		buffer = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_MDN)) {
			state = STATE_CONTENT;
			buffer = new StringBuilder();
		}
	}

}
