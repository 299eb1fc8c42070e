/*
 * Reads an SMS recharge response into SmsRecharge: the command, order ID and access number. The
 * object is created only when SmsRechargeRsp opens. Leaf tags start a buffer and turn on capture,
 * characters appends, and endElement stores non-empty text into the object and resets. If the
 * response has no SmsRechargeRsp element, getSmsRecharge returns null and the leaf values are
 * dropped.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.SmsRecharge;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 短信充值数据解析
 */
public class SmsRechargeHandler extends DefaultHandler {
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private static final String TAG_SMS_RECHARGE_RSP = "SmsRechargeRsp";
	private static final String TAG_COMMAND = "command";
	private static final String TAG_ORDER_ID = "orderId";
	private static final String TAG_ACCESS_NUM = "accessNum";

	private StringBuilder sb;
	private byte state;

	private SmsRecharge mSmsRecharge = null;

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

	public SmsRecharge getSmsRecharge() {
		return mSmsRecharge;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_COMMAND)) {
			// A null or empty buffer is skipped, so an empty command element leaves the field
			// unchanged.
			if (!TextUtils.isEmpty(sb)) {
				// Leaf values that close before SmsRechargeRsp opens are ignored because the
				// object does not exist yet.
				if (mSmsRecharge != null) {
					mSmsRecharge.command = sb.toString();
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_ORDER_ID)) {
			if (!TextUtils.isEmpty(sb)) {
				if (mSmsRecharge != null) {
					mSmsRecharge.orderId = sb.toString();
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_ACCESS_NUM)) {
			if (!TextUtils.isEmpty(sb)) {
				if (mSmsRecharge != null) {
					mSmsRecharge.accessNum = sb.toString();
				}
			}
		}
		
		// Reset after every end tag, including the root, so only text inside a recognized leaf is
		// kept.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_COMMAND) 
				|| localName.equalsIgnoreCase(TAG_ORDER_ID)
				|| localName.equalsIgnoreCase(TAG_ACCESS_NUM)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if (localName.equalsIgnoreCase(TAG_SMS_RECHARGE_RSP)) {
			// A repeated SmsRechargeRsp element replaces the object, so values parsed before it
			// are lost.
			mSmsRecharge = new SmsRecharge();
		}
	}
}
