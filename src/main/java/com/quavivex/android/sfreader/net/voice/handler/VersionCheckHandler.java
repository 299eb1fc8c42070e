/*
 * Reads a user profile reply into the single UserInfo created with the handler. startElement turns
 * buffering on for Result, UserID, TEL, NickName, sex, age and Province, compared without regard
 * to case, and characters appends text only while buffering is on. endElement copies the buffer
 * into the matching UserInfo setter, then resets the buffer and state for every element.
 * getmUserInfo returns the filled object.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VersionCheckHandler extends DefaultHandler {
	private String TAG_RESULT="Result";
	private String TAG_USER_ID="UserID";
	private String TAG_TEL="TEL";
	private String TAG_NICKNAME="NickName";
	private String TAG_SEX="sex";
	private String TAG_AGE="age";
	private String TAG_PROVINCE="Province";
	private UserInfo mUserInfo;
	
	private StringBuilder sb;
	private final static byte STATE_NO=0;
	private final static byte STATE_CONTENT = 1;
	/**
	 * STATE_CONTENT lasts from a field's start tag to the next end tag of any element.
	 */
	private byte state;
	
	public VersionCheckHandler(){
		mUserInfo = new UserInfo();
	}
	
	public UserInfo getmUserInfo() {
		return mUserInfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_RESULT)
				||localName.equalsIgnoreCase(TAG_USER_ID)
				||localName.equalsIgnoreCase(TAG_TEL)
				||localName.equalsIgnoreCase(TAG_NICKNAME)
				||localName.equalsIgnoreCase(TAG_SEX)
				||localName.equalsIgnoreCase(TAG_AGE)
				||localName.equalsIgnoreCase(TAG_PROVINCE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT) {
			if(sb!=null){
				sb.append(ch, start, length);
			}
		}
	}


	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(mUserInfo==null){
			sb = null;
			state = STATE_NO;
			return;
		}
		
		// Fields are stored as strings without conversion. A field that appears twice keeps the
		// text of its last occurrence, and a field that never appears is not set.
		if(localName.equalsIgnoreCase(TAG_RESULT)){
			if(mUserInfo!=null&&sb!=null){
				mUserInfo.setResult(sb.toString());
			}
		} else if(localName.equalsIgnoreCase(TAG_USER_ID)){
			if(mUserInfo!=null&&sb!=null){
				mUserInfo.setUserID(sb.toString());
			}
		}
		
		else if(localName.equalsIgnoreCase(TAG_TEL)){
			if(mUserInfo!=null&&sb!=null){
				mUserInfo.setTel(sb.toString());
			}
		}
		
		else if(localName.equalsIgnoreCase(TAG_NICKNAME)){
			if(mUserInfo!=null&&sb!=null){
				mUserInfo.setNickName(sb.toString());
			}
		}
		
		else if(localName.equalsIgnoreCase(TAG_SEX)){
			if(mUserInfo!=null&&sb!=null){
				mUserInfo.setSex(sb.toString());
			}
		}
		
		else if(localName.equalsIgnoreCase(TAG_AGE)){
			if(mUserInfo!=null&&sb!=null){
				mUserInfo.setAge(sb.toString());
			}
		}
		
		else if(localName.equalsIgnoreCase(TAG_PROVINCE)){
			if(mUserInfo!=null&&sb!=null){
				mUserInfo.setProvince(sb.toString());
			}
		}
		
		
		// Clearing on every end tag keeps text outside the seven fields, such as whitespace
		// between them, out of the next value.
		sb = null;
		state = STATE_NO;
	}
















}
