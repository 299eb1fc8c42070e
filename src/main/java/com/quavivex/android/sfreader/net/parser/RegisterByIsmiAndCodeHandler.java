/*
 * Reads user ID, password, phone number and new-user flag from a registration response via SAX.
 * startElement opens a buffer for each of the four fields, characters fills it, and endElement
 * stores non-empty text in the matching field before closing the buffer. Callers read the results
 * through the getters after parsing.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 根据isim和验证吗注册Handler
 */
public class RegisterByIsmiAndCodeHandler extends DefaultHandler {
	private static final String TAG_USER_ID 		= "userID";
	private static final String TAG_PWD 			= "PWD";
	private static final String TAG_IS_NEW_USER 	= "isNewUser";
	private static final String TAG_MDN 			= "MDN";
	
	private String userID;
	private String userPwd;
	private String phoneNum;
	/**
	 * This stays false unless an isNewUser element holds the text "true" in any letter case.
	 */
	private boolean isNewUser;
	private StringBuilder sb;
	private byte state = STATE_NO;
	
	private static final byte STATE_NO 		= 0;
	private static final byte STATE_CONTENT = 1;
	
	public String getUserID() {
		return userID;
	}

	public String getUserPwd() {
		return userPwd;
	}
	
	public String getPhoneNum() {
		return phoneNum;
	}

	public boolean isNewUser() {
		return isNewUser;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		int len = length + start;
		String str = new String(ch, start, len - start);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(str);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Tags match ignoring case, so "userid" also counts. Empty text leaves the field
		// unchanged, and a repeated element overwrites the earlier value.
		if(localName.equalsIgnoreCase(TAG_USER_ID)){
			if(!TextUtils.isEmpty(sb)){
				userID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_PWD)){
			if(!TextUtils.isEmpty(sb)){
				userPwd = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_IS_NEW_USER)){
			if(!TextUtils.isEmpty(sb)){
				try {
					// Boolean.valueOf does not throw on a non-null string; any text other than
					// "true" gives false.
					isNewUser = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_MDN)){
			if(!TextUtils.isEmpty(sb)){
				phoneNum = sb.toString();
			}
		}
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_USER_ID)
				|| localName.equalsIgnoreCase(TAG_PWD)
				|| localName.equalsIgnoreCase(TAG_IS_NEW_USER)
				|| localName.equalsIgnoreCase(TAG_MDN)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

}
