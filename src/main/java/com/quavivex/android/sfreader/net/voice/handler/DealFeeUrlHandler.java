/*
 * SAX handler that finds a redirect target in a page. From each meta element's content attribute
 * it keeps whatever follows the first "url=". getUrl returns the last such value, or null if none
 * matched.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 处理跳转url
 */
public class DealFeeUrlHandler extends DefaultHandler {
	private static final String TAG_META = "meta";
	private static final String A_URL = "url=";
	
	private String url;
	
	public String getUrl() {
		return url;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// 读取meta标签
		if(localName.equalsIgnoreCase(TAG_META)){
			String value = attributes.getValue("content");
			if(value != null){
				int index = value.indexOf(A_URL);
				if(index > -1){
					// For content "0;url=pay/next" the index is 2 and the result is "pay/next".
					// The search is case-sensitive, so "URL=" is not found.
					url = value.substring(index+A_URL.length());
				}
			}
		}
	}
}
