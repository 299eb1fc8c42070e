/*
 * Reads a card-conversion response into one ReadPointCardConvert that holds the readCurrency and
 * readCurrencyPeriod text. The root element creates the result, each of the two leaf elements
 * opens a fresh buffer, and the matching end tag copies the buffer into the result.
 * getReadCurrency returns null if the root element never opened, since the constructor starts with
 * no result.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ReadPointCardConvert;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 阅点卡充值
 */
public class ReadPointCardConvertHandler extends DefaultHandler {

	private static final String TAG_READ_POINT_CARD_CONVERT_RSP = "ReadPointCardConvertRsp";
	
	private static final String TAG_READ_CURRENCY = "readCurrency";
	private static final String TAG_READ_CURRENCY_PERIOD = "readCurrencyPeriod";
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	/**解析结果*/
	private ReadPointCardConvert mReadPointCardConvert;
	
	private StringBuilder sb;

	private byte state;
	
	public ReadPointCardConvertHandler() {

		mReadPointCardConvert = null;
	}
	
	public ReadPointCardConvert getReadCurrency(){
		return mReadPointCardConvert;
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		String content = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(content);
		} 
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// An empty leaf leaves its field unset, because TextUtils.isEmpty is true for a
		// zero-length buffer.
		if(localName.equalsIgnoreCase(TAG_READ_CURRENCY)){
			if(!TextUtils.isEmpty(sb) && mReadPointCardConvert != null){
				mReadPointCardConvert.readCurrency = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_READ_CURRENCY_PERIOD)){
			if(!TextUtils.isEmpty(sb) && mReadPointCardConvert != null){
				mReadPointCardConvert.readCurrencyPeriod = sb.toString();
			}
		}
		// Clearing sb after every end tag keeps later text out of a closed leaf's buffer.
		sb = null;
		state = STATE_NO;
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_READ_POINT_CARD_CONVERT_RSP)) {
			mReadPointCardConvert = new ReadPointCardConvert();
		} else if(localName.equalsIgnoreCase(TAG_READ_CURRENCY)
				|| localName.equalsIgnoreCase(TAG_READ_CURRENCY_PERIOD)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
}
