/*
 * Fills one SubscribeContent from a subscription response by buffering the text of isPresent,
 * isOrdered, billingURL, and a request URL that comes from either requestURL or SSOURL.
 * startElement begins capture for those tags, characters appends text chunks, and endElement
 * copies non-empty text into the matching field and resets. The object exists from construction,
 * so getSubscribeContent returns it even when no tag matched.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.SubscribeContent;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 订购内容响应解析器
 *
 */
public class SubscribeContentHandler extends DefaultHandler {

    private static final String TAG_IS_PRESENT = "isPresent";
    private static final String TAG_IS_ORDERED = "isOrdered";
    private static final String TAG_REQUEST_URL = "requestURL";
    private static final String TAG_BILLING_URL = "billingURL";
    private static final String TAG_SSO_URL = "SSOURL";
    
	private StringBuilder sb;
    private byte state;
    private static final byte STATE_NO = 0;
    private static final byte STATE_CONTENT = 1;
    
    /**
     * Created up front, so a response that lacks an expected element still yields an object with
     * those fields untouched.
     */
    private SubscribeContent subscribeContent = new SubscribeContent();
    
    public SubscribeContent getSubscribeContent() {
		return subscribeContent;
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
		if(localName.equalsIgnoreCase(TAG_IS_PRESENT)) {
			if(!TextUtils.isEmpty(sb)) {
				subscribeContent.isPresent = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_IS_ORDERED)) {
			if(!TextUtils.isEmpty(sb)) {
				subscribeContent.isOrdered = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_REQUEST_URL) 
				|| localName.equalsIgnoreCase(TAG_SSO_URL)) {
			if(!TextUtils.isEmpty(sb)) {
				subscribeContent.requestURL = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_BILLING_URL)) {
			if(!TextUtils.isEmpty(sb)) {
				subscribeContent.billingURL = sb.toString();
			}
		}
		// Cleared after every end tag, so text outside the leaves is dropped.
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_IS_PRESENT) 
				|| localName.equalsIgnoreCase(TAG_IS_ORDERED) 
				|| localName.equalsIgnoreCase(TAG_REQUEST_URL)
				|| localName.equalsIgnoreCase(TAG_BILLING_URL)
				|| localName.equalsIgnoreCase(TAG_SSO_URL)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
}
