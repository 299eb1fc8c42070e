/*
 * Turns an authentication reply into a user id, a phone number (MDN), an account name and an
 * optional ClientInfo holding update details. A ClientInfo start tag creates the object, and the
 * update fields that follow are written into it. Each known leaf tag opens a fresh text buffer in
 * startElement, characters appends to it, and endElement stores the text and clears the buffer.
 * getClientInfo returns null when the reply has no ClientInfo element.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ClientInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AuthenticateByIsmiHandler extends DefaultHandler {
	private static final String TAG_USER_ID = "userID";
	private static final String TAG_CLIENT_INFO = "ClientInfo";
	private static final String TAG_UPDATE_VERSION = "updateVersion";
	private static final String TAG_UPDATE_URL = "updateURL"; //新版本下载路径(通常为网络文件全路径)
	private static final String TAG_MD5_CODE = "MD5Code"; //安装包md5；针对APK类软件涉及到安全性进行采取
	private static final String TAG_MUST_UPDATE = "mustUpdate";
	private static final String TAG_UPDATE_MESSAGE = "updateMessage";
	private static final String TAG_MDN = "MDN";          //-MDN
	private static final String TAG_ACCOUNT = "account";  //-AccountName
	
	private static final byte STATE_NO = 0x0;
	private static final byte STATE_CONTENT = 0x1;
	
	/**
	 * Stays null until a ClientInfo start tag is seen; the update fields are kept only after that.
	 */
	private ClientInfo clientInfo ;
	private String phoneNum;
	private String userId;
	private String account;
	private byte state;
	private StringBuilder sb;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str  = new String(ch, start, length);
		if(state == STATE_CONTENT && sb != null) {
			sb.append(str);
		}
		
	}
	public ClientInfo getClientInfo() {
		return clientInfo;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public String getUserId() {
		return userId;
	}
	
	public String getAccount(){
		return account;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_USER_ID)) {
			if(!TextUtils.isEmpty(sb)) {
				userId = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_UPDATE_VERSION)) {
			// TextUtils.isEmpty also treats a null buffer as empty, so an update tag with no text,
			// or one that appears before any ClientInfo, changes nothing.
			if(!TextUtils.isEmpty(sb)&&clientInfo!=null) {
				clientInfo.updateVersion = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_UPDATE_URL)) {
			if(!TextUtils.isEmpty(sb)&&clientInfo!=null) {
				clientInfo.updateURL = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_MD5_CODE)) {
			if(!TextUtils.isEmpty(sb)&&clientInfo!=null) {
				clientInfo.MD5Code = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_MUST_UPDATE)) {
			if(!TextUtils.isEmpty(sb)&&clientInfo!=null) {
				try {
					// The value is true only for "true" in any case; "yes" or "1" gives false.
					clientInfo.mustUpdate = Boolean.valueOf(sb.toString());
				} catch(Exception e) {
				}
			}
		} else if(localName.equalsIgnoreCase(TAG_UPDATE_MESSAGE)) {
			if(!TextUtils.isEmpty(sb)&&clientInfo!=null) {
				clientInfo.updateMessage = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_MDN)) {
			// Unlike userID, an empty MDN or account element still stores an empty string here,
			// not null, because only a null buffer is checked.
			if(sb != null) {
				phoneNum = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_ACCOUNT)) {
			if(sb != null) {
				account = sb.toString();
			}
		}
		// Resetting on every end tag means the next known start tag always begins with a new,
		// empty buffer.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_USER_ID) || 
			localName.equalsIgnoreCase(TAG_UPDATE_VERSION) || 
			localName.equalsIgnoreCase(TAG_MUST_UPDATE) ||
			localName.equalsIgnoreCase(TAG_UPDATE_URL) ||
			localName.equalsIgnoreCase(TAG_MD5_CODE) ||
			localName.equalsIgnoreCase(TAG_UPDATE_MESSAGE) ||
			localName.equalsIgnoreCase(TAG_MDN) ||
			localName.equalsIgnoreCase(TAG_ACCOUNT)){
			
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if(localName.equalsIgnoreCase(TAG_CLIENT_INFO)) {
			// A second ClientInfo element replaces the first object, so only the update fields
			// from the last one are kept.
			clientInfo = new ClientInfo();
		} 
	}
}
