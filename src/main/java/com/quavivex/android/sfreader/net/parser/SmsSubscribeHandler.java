/*
 * Reads an SMS subscription response into SmsSubscribeRsp: the command, order ID and access
 * number. The object is created only when SmsSubscribeRsp opens. Leaf tags start a buffer and turn
 * on capture, characters appends, and endElement stores non-empty text into the object and resets.
 * Without that root element, getSmsSubscribe returns null and the leaf values are dropped.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.SmsSubscribeRsp;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//短信订购
public class SmsSubscribeHandler extends DefaultHandler {
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private static final String TAG_SMS_SUBSCRIBE_RSP = "SmsSubscribeRsp";
	private static final String TAG_COMMAND = "command";
	private static final String TAG_ORDER_ID = "orderId";
	private static final String TAG_ACCESS_NUM = "accessNum";

	private StringBuilder sb;
	private byte state;

	private SmsSubscribeRsp mSmsSubscribe = null;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text may come in several chunks per element, so each chunk is appended.
		String content = new String(ch, start, length);
		if (state == STATE_CONTENT) {
			if (sb != null) {
				sb.append(content);
			}
		}
	}

	public SmsSubscribeRsp getSmsSubscribe() {
		return mSmsSubscribe;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_COMMAND)) {
			// A null or empty buffer is skipped, so an empty element leaves the field unchanged.
			if (!TextUtils.isEmpty(sb)) {
				// Leaf values that close before SmsSubscribeRsp opens are ignored because the
				// object does not exist yet.
				if (mSmsSubscribe != null) {
					mSmsSubscribe.command = sb.toString();
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_ORDER_ID)) {
			if (!TextUtils.isEmpty(sb)) {
				if (mSmsSubscribe != null) {
					mSmsSubscribe.orderId = sb.toString();
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_ACCESS_NUM)) {
			if (!TextUtils.isEmpty(sb)) {
				if (mSmsSubscribe != null) {
					mSmsSubscribe.accessNum = sb.toString();
				}
			}
		}
		
		// Reset after every end tag so text between elements is never buffered.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_COMMAND) 
				|| localName.equalsIgnoreCase(TAG_ORDER_ID)
				|| localName.equalsIgnoreCase(TAG_ACCESS_NUM)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if (localName.equalsIgnoreCase(TAG_SMS_SUBSCRIBE_RSP)) {
			// A repeated SmsSubscribeRsp element replaces the object and loses the values parsed
			// before it.
			mSmsSubscribe = new SmsSubscribeRsp();
		}
	}
}
