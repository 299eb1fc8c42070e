/*
 * Builds a ClientInfo from an update-check response. The ClientInfo tag creates the object, each
 * field tag opens a text buffer, and the field tag's end converts the text into the matching
 * field. Text fields take the text even when it is empty. mustUpdate, silenceUpdate and updateSize
 * need non-empty text and otherwise keep their earlier values.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ClientInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CheckUpdateHandler extends DefaultHandler {
	
	private static final String TAG_CLIENT_INFO = "ClientInfo";
	private static final String TAG_MUST_UPDATE = "mustUpdate";
	private static final String TAG_MD5_CODE = "MD5Code";
	private static final String TAG_UPDATE_MESSAGE = "updateMessage";
	private static final String TAG_UPDATE_URL = "updateURL";
	private static final String TAG_UPDATE_VERSION = "updateVersion";
	private static final String TAG_UPDATE_SIZE = "updateSize";
	private static final String TAG_SILENCE_UPDATE = "silenceUpdate";
	
	private static final byte STATE_CONTENT = 1;
	private static final byte STATE_NO = 0;
	
	private StringBuilder sb;
	private ClientInfo clientInfo;
	private byte state;
	
	public ClientInfo getClientInfo(){
		return clientInfo;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch,start,length);
		if(state == STATE_CONTENT && sb != null){
			sb.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Field tags that close before ClientInfo opens are dropped here, and getClientInfo
		// returns null when no ClientInfo tag appears.
		if(clientInfo==null) {
			sb = null;
			state = STATE_NO;
			return;
		}
		if(localName.equalsIgnoreCase(TAG_UPDATE_VERSION)){
			if(sb!=null){
				clientInfo.updateVersion = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_UPDATE_URL)){
			if(sb!=null){
				clientInfo.updateURL = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_MD5_CODE)){
			if(sb!=null){
				clientInfo.MD5Code = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_MUST_UPDATE)){
			// Boolean.valueOf never throws. It gives true only for "true" in any letter case, so
			// "1" or "yes" give false.
			if(!TextUtils.isEmpty(sb)){
				try {
					clientInfo.mustUpdate = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
					
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_UPDATE_MESSAGE)){
			if(sb!=null){
				clientInfo.updateMessage = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SILENCE_UPDATE)){
			if(!TextUtils.isEmpty(sb)){
				try {
					clientInfo.silenceUpdate = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
					
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_UPDATE_SIZE)){
			// A non-numeric size such as "10MB" makes Integer.valueOf throw; the exception is
			// swallowed and updateSize keeps its earlier value.
			if(!TextUtils.isEmpty(sb)){
				try {
					clientInfo.updateSize = Integer.valueOf(sb.toString());
				} catch (Exception e) {
					
				}
			}
		}
		// Every end tag, including the end of ClientInfo, clears the buffer so text between
		// elements is not collected.
		sb = null;
		state = STATE_NO;
	}
	

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Starting any field tag replaces the buffer, which discards text collected for an earlier
		// tag.
		if(localName.equalsIgnoreCase(TAG_UPDATE_VERSION) ||
				localName.equalsIgnoreCase(TAG_UPDATE_URL)||
				localName.equalsIgnoreCase(TAG_MD5_CODE) ||
				localName.equalsIgnoreCase(TAG_MUST_UPDATE)||
				localName.equalsIgnoreCase(TAG_UPDATE_MESSAGE) ||
				localName.equalsIgnoreCase(TAG_SILENCE_UPDATE)||
				localName.equalsIgnoreCase(TAG_UPDATE_SIZE)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_CLIENT_INFO)){
			clientInfo = new ClientInfo();
		}
	}

}
