/*
 * Collects the userID, phoneNumber and password text of a response into three strings that are
 * read through getters. Each of these tags opens a buffer, and its end tag copies the text if it
 * is not empty. The UserInfo branch does nothing, so the tags are read wherever they appear. A
 * value stays null when its tag is absent or empty, and a repeated tag overwrites the earlier
 * value.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 检查注册信息
 */
public class CheckRegisterInfoHandler extends DefaultHandler {
	
	private static final String TAG_USER_INFO = "UserInfo";
	private static final String TAG_PHONE_NUMBER = "phoneNumber";
	private static final String TAG_USER_ID = "userID";
	private static final String TAG_PASSWORD = "password";
	
	private static final byte STATE_CONTENT = 1;
	private static final byte STATE_NO = 0;
	
	private StringBuilder sb;
	private byte state;
	private String phoneNumber;
	private String userId;
	private String psw;
	
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch,start,length);
		if(state == STATE_CONTENT && sb != null){
			sb.append(s);
		}
	}
	
	public String getUserId(){
		return userId;
	}
	
	public String getPhoneNumber(){
		return phoneNumber;
	}
	
	public String getUserPwd(){
		return psw;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_USER_ID)){
			// Empty text, such as <userID/>, leaves any earlier value in place instead of storing
			// an empty string.
			if(!TextUtils.isEmpty(sb)){
				userId = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_PHONE_NUMBER)){
			if(!TextUtils.isEmpty(sb)){
				phoneNumber = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_PASSWORD)){
			if(!TextUtils.isEmpty(sb)){
				psw = sb.toString();
			}
		}
		// Reset after every end tag, so whitespace between elements is not collected.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_USER_ID) ||
				localName.equalsIgnoreCase(TAG_PHONE_NUMBER) ||
				localName.equalsIgnoreCase(TAG_PASSWORD)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_USER_INFO)){
		}
	}

}
