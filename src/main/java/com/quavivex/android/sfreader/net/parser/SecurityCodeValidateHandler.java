/*
 * Reads resultCode and resultMessage from a verification-code check response. startElement starts
 * a buffer and turns on capture for the two tags, characters appends, and endElement stores
 * non-empty text and clears. Only the code "0" counts as success.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 校验码验证数据解析
 */
public class SecurityCodeValidateHandler extends DefaultHandler {
	public static final String RESULT_CODE_SUCCESS = "0";

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	public static final String TAG_RESULT_CODE = "resultCode";
	public static final String TAG_RESULT_MESSAGE = "resultMessage";

	private StringBuilder sb;
	private byte state;

	private String mResultCode;
	private String mResultMessage;

	public String getResultCode() {
		return mResultCode;
	}

	public String getResultMessage() {
		return mResultMessage;
	}
	
	public boolean isSuccess() {
		// Unlike the fetch handler, "998" is not treated as success here; a null code, meaning no
		// resultCode text was parsed, also gives false.
		return RESULT_CODE_SUCCESS.equals(mResultCode);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_RESULT_CODE) 
				|| localName.equalsIgnoreCase(TAG_RESULT_MESSAGE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} 
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_RESULT_CODE)) {
			// Empty elements keep the earlier value, and with repeated tags the last non-empty one
			// wins.
			if (sb != null && sb.length() > 0) {
				mResultCode = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_RESULT_MESSAGE)) {
			if (sb != null && sb.length() > 0) {
				mResultMessage = sb.toString();
			}
		}
		
		// Clearing after every end tag keeps text between elements out of the next value.
		state = STATE_NO;
		sb = null;
	}
	

}
