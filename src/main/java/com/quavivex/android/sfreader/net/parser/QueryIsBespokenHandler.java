/*
 * Reads a single isBespoken flag from a SAX stream. startElement opens a buffer for that tag,
 * characters fills it, and endElement converts the text to a boolean.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QueryIsBespokenHandler extends DefaultHandler {

	private final static String TAG_IS_BESPOKEN = "isBespoken";
	
	private final static byte STATE_NO = 0;
	private final static byte STATE_CONTENT = 1;
	
	private StringBuilder sb;
	private byte state;
	/**
	 * Stays false until isBespoken is read, so a response without the element reports false.
	 */
	private boolean isBespoken;
	
	public boolean isBespoken() {
		return isBespoken;
	}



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
		if (localName.equalsIgnoreCase(TAG_IS_BESPOKEN)){
			if (sb != null){
				try{
					// Boolean.valueOf gives true only for "true" in any letter case; "1" or "yes"
					// give false.
					isBespoken = Boolean.valueOf(sb.toString());
				}catch(Exception e){
				}
			}
		}
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_IS_BESPOKEN)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
		
	}

}
