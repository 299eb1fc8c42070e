/*
 * Reads resultCode and resultMessage from a verification-code fetch response and classifies the
 * code. startElement starts a buffer and turns on capture for the two tags, characters appends,
 * and endElement stores non-empty text before clearing. isSuccess counts both "0" and "998" as
 * success, while isUnneedValidate picks out "998" alone. The static forms let callers classify a
 * code string without a handler.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 获取校验码数据解析
 */
public class SecurityCodeFetchHandler extends DefaultHandler {
	/**
	 * Codes are compared as exact strings, so "00" or " 0" is not success.
	 */
	public static final String RESULT_CODE_SUCCESS = "0";
	public static final String RESULT_CODE_NO_NEED_VALIDATE = "998";
	public static final String RESULT_CODE_FAILED = "2237";

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	public static final String TAG_RESULT_CODE = "resultCode";
	public static final String TAG_RESULT_MESSAGE = "resultMessage";

	private StringBuilder sb;
	private byte state;

	private String resultCode;
	private String resultMessage;

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}
	
	public boolean isSuccess() {
		return isSuccess(resultCode);
	}

	public boolean isUnneedValidate() {
		return isUnneedValidate(resultCode);
	}
	
	/**
	 * A null code, meaning nothing was parsed, gives false. "998" makes both this and
	 * isUnneedValidate true, while "2237" makes both false.
	 */
	public static boolean isSuccess(String resultCode) {
		return RESULT_CODE_SUCCESS.equals(resultCode) || RESULT_CODE_NO_NEED_VALIDATE.equals(resultCode);
	}
	
	public static boolean isUnneedValidate(String resultCode) {
		return RESULT_CODE_NO_NEED_VALIDATE.equals(resultCode);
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
			// An empty or missing element leaves the field as it was, so resultCode stays null
			// when the tag never carries text.
			if (sb != null && sb.length() > 0) {
				resultCode = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_RESULT_MESSAGE)) {
			if (sb != null && sb.length() > 0) {
				resultMessage = sb.toString();
			}
		}
		
		// Reset after every end tag so text outside the two tags is never captured.
		state = STATE_NO;
		sb = null;
	}
	

}
