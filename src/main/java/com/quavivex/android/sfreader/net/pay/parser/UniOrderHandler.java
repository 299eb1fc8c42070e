/*
 * SAX handler that extracts the text of an OrderID element (matched ignoring case) from an order
 * response. getOrderId returns that text, or null if none was found. Text is gathered only between
 * that element's start and end tags, and every end tag resets the buffer and the state.
 */
package com.quavivex.android.sfreader.net.pay.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UniOrderHandler extends DefaultHandler{
	private static final String TAG_IS_NEW_USER = "OrderID";
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private byte state;

	private StringBuilder sb;

	private String orderId ;
	
	/**
	 * 获取OrderId
	 */
	public String getOrderId() {
		return orderId;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_IS_NEW_USER)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String temp = new String(ch, start, length);
		if( state == STATE_CONTENT && sb != null){
			sb.append(temp);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_IS_NEW_USER)){
			// TextUtils.isEmpty is true for a null or zero-length buffer, so an empty OrderID
			// element leaves orderId at its previous value.
			if(!TextUtils.isEmpty(sb)){
				orderId = sb.toString();
			}
		}
		sb = null;
		state = STATE_NO;
	}
}
