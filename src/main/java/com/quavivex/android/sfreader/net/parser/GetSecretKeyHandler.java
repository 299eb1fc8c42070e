/*
 * Extracts the text of the keyStr element from a SAX-parsed reply and ignores every other element.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetSecretKeyHandler extends DefaultHandler {
	private static final String TAG_GET_SECRET_KEY_RSP="GetSecretKeyRsp";
	private static final String TAG_KEY_STR="keyStr";
	
	
	
	
	
	private static final byte STATE_NO=0;
	private static final byte STATE_CONTENT=1;
	private byte state;
	private StringBuilder sb;
	/**
	 * Stays null until a non-empty keyStr element ends; if several appear, the last non-empty one
	 * wins.
	 */
	private String keyStr=null;
	
	public String getSecretKey(){
		return keyStr;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text may arrive in several chunks, which are joined in the buffer.
		String str = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(str);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		if(localName.equalsIgnoreCase(TAG_KEY_STR)){
			// An empty keyStr element does not overwrite an earlier value, and the stored text is
			// not trimmed.
			if(!TextUtils.isEmpty(sb)){
				keyStr = sb.toString();
			}
		}
	
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_KEY_STR)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
}
