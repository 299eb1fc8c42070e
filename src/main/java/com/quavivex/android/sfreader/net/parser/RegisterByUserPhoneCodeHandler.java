/*
 * Parses a phone-code registration response into a user ID, a new-user flag and optional client
 * update details. startElement starts a fresh buffer and turns on text capture for the seven leaf
 * tags, and creates a ClientInfo when a ClientInfo element opens. characters appends text only
 * while capture is on. endElement copies any non-empty text into the matching field, then drops
 * the buffer and turns capture off. The five update fields are stored only after a ClientInfo
 * element has opened, so the getters are meaningful only once parsing has finished.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ClientInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 注册(通过用户补充的手机号验证码)数据解析
 */
public class RegisterByUserPhoneCodeHandler extends DefaultHandler {
	/**
	 * Text is buffered only in STATE_CONTENT, which startElement sets for a recognized leaf tag
	 * and every endElement clears.
	 */
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private static final String TAG_USER_ID = "userID";
	private static final String TAG_IS_NEW_USER = "isNewUser";
	
	// ----ClientInfo标签----//
	private static final String TAG_CLIENT_INFO = "ClientInfo";
	private static final String TAG_UPDATE_VERSION = "updateVersion";
	private static final String TAG_UPDATE_URL = "updateURL";
	private static final String TAG_MD5_CODE = "MD5Code";
	private static final String TAG_MUST_UPDATE = "mustUpdate";
	private static final String TAG_UPDATE_MESSAGE = "updateMessage";

	private StringBuilder sb;
	private byte state;
	private String userID;
	private boolean isNewUser;
	private ClientInfo clientInfo;
	
	public String getUserID() {
		return userID;
	}
	
	public boolean isNewUser() {
		return isNewUser;
	}
	
	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A parser may deliver one element's text in several calls, so each chunk is appended
		// rather than assigned.
		String content = new String(ch, start, length);
		if (state == STATE_CONTENT) {
			if (sb != null) {
				sb.append(content);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// Tags are matched ignoring case, so "USERID" and "userid" both set userID.
		if (localName.equalsIgnoreCase(TAG_USER_ID)) {
			// TextUtils.isEmpty is true for both a null and an empty buffer, so an empty element
			// keeps the earlier value and a later non-empty duplicate overwrites it.
			if (!TextUtils.isEmpty(sb)) {
				userID = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_IS_NEW_USER)) {
			if (!TextUtils.isEmpty(sb)) {
				try {
					// Boolean.valueOf gives true only for "true" in any letter case; text such as
					// "1" or "yes" gives false.
					isNewUser = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_UPDATE_VERSION)) {
			if (!TextUtils.isEmpty(sb)) {
				// clientInfo is still null until a ClientInfo element has opened, so update tags
				// that come before it are read but dropped.
				if (clientInfo != null) {
					clientInfo.updateVersion = sb.toString();
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_UPDATE_URL)) {
			if (!TextUtils.isEmpty(sb)) {
				if (clientInfo != null) {
					clientInfo.updateURL = sb.toString();
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_MD5_CODE)) {
			if (!TextUtils.isEmpty(sb)) {
				if (clientInfo != null) {
					clientInfo.MD5Code = sb.toString();
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_MUST_UPDATE)) {
			if (!TextUtils.isEmpty(sb)) {
				if (clientInfo != null) {
					try {
						clientInfo.mustUpdate = Boolean.valueOf(sb.toString());
					} catch (Exception e) {
					}
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_UPDATE_MESSAGE)) {
			if (!TextUtils.isEmpty(sb)) {
				if (clientInfo != null) {
					clientInfo.updateMessage = sb.toString();
				}
			}
		}
		
		// Runs for every end tag, container tags included, so text between a leaf's end and the
		// next leaf's start is never buffered.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_USER_ID) 
				|| localName.equalsIgnoreCase(TAG_IS_NEW_USER)
				|| localName.equalsIgnoreCase(TAG_UPDATE_VERSION)
				|| localName.equalsIgnoreCase(TAG_MUST_UPDATE)
				|| localName.equalsIgnoreCase(TAG_UPDATE_URL)
				|| localName.equalsIgnoreCase(TAG_MD5_CODE)
				|| localName.equalsIgnoreCase(TAG_UPDATE_MESSAGE)) {
			state = STATE_CONTENT;
			// A new builder per leaf means text from a previous leaf cannot carry over.
			sb = new StringBuilder();
		}else if (localName.equalsIgnoreCase(TAG_CLIENT_INFO)) {
			// A second ClientInfo element replaces the first object, so only values parsed after
			// the last ClientInfo start survive.
			clientInfo = new ClientInfo();
		}
	}
}
