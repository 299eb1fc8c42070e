/*
 * Reads the readCurrencyPeriod value of a points-conversion response into a single string.
 * startElement opens a buffer for that tag, characters fills it, and endElement stores it.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
  * @file：PointConvertHandler.java<br/>
  * @Description：积分兑换结果处理
 */
public class PointConvertHandler extends DefaultHandler {
	
	private final static String TAG_POINT_CONVERT_RSP = "PointConvertRsp";
	private final static String TAG_READ_CURRENCY_PERIOD = "readCurrencyPeriod";
	
	private final static byte STATE_NO = 0;
	private final static byte STATE_CONTENT = 1;
	
	private StringBuilder sb;
	private byte state;	
	/**
	 * Stays null if the tag is absent. An empty readCurrencyPeriod also leaves it unchanged,
	 * because TextUtils.isEmpty rejects empty buffers.
	 */
	private String mReadCurrencyPeriod = null;
	
	/**
	 * 获取兑换结果信息
	 */
	public String getReadCurrencyPeriod(){
		return mReadCurrencyPeriod;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_READ_CURRENCY_PERIOD)){
			if (!TextUtils.isEmpty(sb)){
				mReadCurrencyPeriod = sb.toString();
			}
		}
		// Cleared after every closing tag so only text directly inside readCurrencyPeriod is kept.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_POINT_CONVERT_RSP)){
			
		} else if (localName.equalsIgnoreCase(TAG_READ_CURRENCY_PERIOD)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
		
	}

}
