/*
 * Reads an SSO URL and a pay code from a monthly-package subscription response into a
 * SubscribepackproductBySSO. The object is created at construction and again when the root
 * response tag opens, so values read before that tag are discarded. Leaf tags open a buffer,
 * characters appends to it, and endElement stores non-empty text and resets.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.SubscribepackproductBySSO;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 包月产品订购
 *
 */
public class SubscribepackproductHandler extends DefaultHandler {

    private static final String TAG_RESPONSE_DATA = "SubscribepackproductBySSORsp";
    private static final String TAG_SSO_URL = "SSOURL";
    private static final String TAG_EMP_PAY_CODE = "empPayCode";
    
	private StringBuilder sb;
    private byte state;
    private static final byte STATE_NO = 0;
    private static final byte STATE_CONTENT = 1;
    
    /**
     * Non-null from the start, so getRespData returns an object even when the root tag is missing.
     */
    private SubscribepackproductBySSO respData = new SubscribepackproductBySSO();
    
    public SubscribepackproductBySSO getRespData() {
		return respData;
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
		if(localName.equalsIgnoreCase(TAG_SSO_URL)) {
			// An empty element keeps the earlier value; the pay code follows the same rule.
			if(sb!=null&&sb.length()>0) {
				if(respData != null) {
					respData.SSOURL = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_EMP_PAY_CODE)) {
			if(sb!=null&&sb.length()>0) {
				if(respData != null) {
					respData.empPayCode = sb.toString();
				}
			}
		}
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_RESPONSE_DATA)) {
			respData = new SubscribepackproductBySSO();
		}else if(localName.equalsIgnoreCase(TAG_EMP_PAY_CODE) || localName.equalsIgnoreCase(TAG_SSO_URL)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
}
