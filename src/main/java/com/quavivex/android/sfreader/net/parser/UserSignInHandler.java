/*
 * Pulls the point text out of a sign-in response and ignores every other element; if several point
 * elements occur, the last one wins. startElement opens a buffer for point, characters fills it,
 * and endElement stores it, clearing the buffer after any end tag.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用户签到网络请求解析
 */
public class UserSignInHandler extends DefaultHandler{
	private static final String TAG_USER_SIGNIN_RSP = "UserSignInRsp";
	private static final String TAG_POINT = "point";
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	/**
	 * Stays null when the response has no point element.
	 */
	private String point = null;
	private byte state;
	private StringBuilder sb;
	
	public String getPoint(){
		return point;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The buffer exists only inside a point element, so text anywhere else is dropped.
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_POINT)) {
			if(sb != null){
				point = sb.toString();
			}
		}
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_POINT)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_USER_SIGNIN_RSP)){
		}
	}

}
