/*
 * Extracts the text of the phoneNum element from a SAX-parsed reply and ignores every other
 * element.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetSendPhoneNumberHandler extends DefaultHandler{
	
	private static final String TAG_GET_SEND_PHONE_NUMBER_RSP="GetSendPhoneNumberRsp";
	private static final String TAG_PHONE_NUM="phoneNum";
	private static final byte STATE_NO=0;
	private static final byte STATE_CONTENT=1;
	private byte state;
	private StringBuilder sb;
	/**
	 * Null until a non-empty phoneNum element ends; with several, the last non-empty one is kept.
	 */
	private String phoneNum=null;
	public String getSendPhoneNumber(){
		return phoneNum;
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Chunks of one element's text are appended, since SAX may deliver them in several calls.
		String str = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(str);
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		if(localName.equalsIgnoreCase(TAG_PHONE_NUM)){
			if(!TextUtils.isEmpty(sb)){
				phoneNum = sb.toString();
			}
		}
		sb = null;
		// Reset at every end tag, so only text inside phoneNum is collected; the stored value is
		// not trimmed.
		state = STATE_NO;
	}
	@Override
	public void startElement(String uri, String localName, String name,Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_PHONE_NUM)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
	
}
