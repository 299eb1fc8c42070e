/*
 * Pulls the text of a url element out of a SAX stream into faceUrl, which getFaceUrl returns. Text
 * is buffered only while a url element is open, and the buffer is dropped at every end tag.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FaceUploadHandler extends DefaultHandler{

	
	private static final String TAG_FACE_URL = "url";
	
	private String faceUrl;
	private StringBuilder sb;
	private byte state;
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String tmp = new String(ch,start,length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(tmp);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Only a null buffer is skipped, so an empty url element sets faceUrl to an empty string,
		// and a later url element overwrites an earlier one.
		if (localName.equalsIgnoreCase(TAG_FACE_URL)) {
			if (sb != null) {
				faceUrl = sb.toString();
			}
		}
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_FACE_URL)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
	
	public String getFaceUrl() {
		return faceUrl;
	}
	
}
