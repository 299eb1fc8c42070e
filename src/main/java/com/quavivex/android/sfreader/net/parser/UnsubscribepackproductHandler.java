/*
 * Extracts one URL from an unsubscribe response. startElement starts buffering at a requestURL or
 * SSOURL tag, characters appends text chunks, and endElement keeps non-empty text as requestURL
 * and then resets. If both tags appear, the one that closes last wins. getRequestURL returns null
 * if neither held text.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 包月产品集团计费定购退订
 *
 */
public class UnsubscribepackproductHandler extends DefaultHandler{

    private static final String TAG_REQUEST_URL = "requestURL";
    private static final String TAG_SSO_URL = "SSOURL";
    
	private StringBuilder sb;
    private byte state;
    private static final byte STATE_NO = 0;
    private static final byte STATE_CONTENT = 1;
    
    private String requestURL;
    
    public String getRequestURL() {
		return requestURL;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch, start, length);
		if(state == STATE_CONTENT && sb!=null) {
			sb.append(str);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_REQUEST_URL)
				|| localName.equalsIgnoreCase(TAG_SSO_URL)) {
			// An empty element does not overwrite an earlier value.
			if(!TextUtils.isEmpty(sb)) {
				requestURL = sb.toString();
			}
		}
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_REQUEST_URL) 
				|| localName.equalsIgnoreCase(TAG_SSO_URL)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
}
