/*
 * Parses a login reply with SAX. It collects the user id, update details in a ClientInfo, a phone
 * number, a first-login flag, guest id and name, and a password. startElement opens a text buffer
 * for each known leaf tag and creates the ClientInfo when its tag starts. characters fills the
 * buffer, and endElement converts the text into the matching field and then clears the buffer and
 * state. Tag names are matched against localName without regard to case. Any field whose element
 * is missing or empty keeps its default: null for the strings and false for isNewUser.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ClientInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AuthenticateHandler extends DefaultHandler {
	private static final String TAG_USER_ID = "userID";
	private static final String TAG_CLIENT_INFO = "ClientInfo";
	private static final String TAG_UPDATE_VERSION = "updateVersion";
	private static final String TAG_UPDATE_URL = "updateURL"; //新版本下载路径(通常为网络文件全路径)
	private static final String TAG_MD5_CODE = "MD5Code"; //安装包md5；针对APK类软件涉及到安全性进行采取
	private static final String TAG_MUST_UPDATE = "mustUpdate";
	private static final String TAG_UPDATE_MESSAGE = "updateMessage";
	
	private static final String TAG_PHONE_NUMBER = "phoneNumber";//手机号
	private static final String TAG_IS_NEW_USER = "isNewUser";//第一次登录返回true
	private static final String TAG_GUEST_ID = "guestId";//游客id
	private static final String TAG_GUEST_NAME = "guestName";//游客名称
	private static final String TAG_PASSWORD = "password";
	
	private static final byte STATE_NO = 0x0;
	private static final byte STATE_CONTENT = 0x1;
	
	private ClientInfo clientInfo ;
	private String phoneNumber;
	private boolean isNewUser;
	private String guestId;
	private String guestName;
	/**
	 * Filled from the password element and returned by getPsw.
	 */
	private String psw;
	private String userId;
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
	public String getUserId() {
		return userId;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public boolean isNewUser() {
		return isNewUser;
	}
	
	public String getGuestId() {
		return guestId;
	}
	
	public String getGuestName() {
		return guestName;
	}
	
	public String getPsw() {
		return psw;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_USER_ID)) {
			if(!TextUtils.isEmpty(sb)) {
				userId = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_UPDATE_VERSION)) {
			// The update fields land only in a ClientInfo created by an earlier ClientInfo start
			// tag; without one, they are dropped.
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
					// "TRUE" or "true" gives true, and anything else gives false.
					clientInfo.mustUpdate = Boolean.valueOf(sb.toString());
				} catch(Exception e) {
				}
			}
		} else if(localName.equalsIgnoreCase(TAG_UPDATE_MESSAGE)) {
			if(!TextUtils.isEmpty(sb)&&clientInfo!=null) {
				clientInfo.updateMessage = sb.toString();
			}
		}  else if (localName.equalsIgnoreCase(TAG_PHONE_NUMBER)) {
			if(!TextUtils.isEmpty(sb)) {
				phoneNumber = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_IS_NEW_USER)) {
			if(!TextUtils.isEmpty(sb)) {
				// Set only when the text is non-empty; "true" in any case gives true, so for
				// example "True" sets the flag and "1" leaves it false.
				isNewUser = Boolean.valueOf(sb.toString());
			}
		} else if(localName.equalsIgnoreCase(TAG_GUEST_ID)) {
			if(!TextUtils.isEmpty(sb)) {
				guestId = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_GUEST_NAME)) {
			if(!TextUtils.isEmpty(sb)) {
				guestName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_PASSWORD)) {
			if(!TextUtils.isEmpty(sb)) {
				psw = sb.toString();
			}
		}
		// The buffer is cleared after every end tag, known or not, so text from one element never
		// leaks into the next.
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
			localName.equalsIgnoreCase(TAG_PHONE_NUMBER)||
			localName.equalsIgnoreCase(TAG_IS_NEW_USER)||
			localName.equalsIgnoreCase(TAG_GUEST_ID)||
			localName.equalsIgnoreCase(TAG_GUEST_NAME)||
			localName.equalsIgnoreCase(TAG_PASSWORD)
		) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if(localName.equalsIgnoreCase(TAG_CLIENT_INFO)) {
			// Each ClientInfo start tag makes a new object, which drops anything gathered under an
			// earlier one.
			clientInfo = new ClientInfo();
		} 
	}
}
