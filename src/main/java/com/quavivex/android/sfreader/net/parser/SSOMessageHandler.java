/*
 * Reads the sequence ID and result code of a single sign-on response into one SSOMessage.
 * startElement starts a buffer and turns on capture for SeqID and ResultCode. characters appends
 * while capture is on. endElement stores non-empty text and then resets the buffer and state.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.SSOMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 单点登录
 */
public class SSOMessageHandler extends DefaultHandler {
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private static final String TAG_BILLING_RSP = "billingRsp";
	private static final String TAG_SSO_PARAS = "SSOParas";
	private static final String TAG_SEQ_ID = "SeqID";
	private static final String TAG_RESULT_CODE = "ResultCode";

	private StringBuilder sb;
	private byte state;

	/**
	 * Built when the handler is created, so getSSOMessage never returns null; if neither tag
	 * appears, the fields keep SSOMessage's own defaults.
	 */
	SSOMessage ssoMessage = new SSOMessage();

	public SSOMessage getSSOMessage() {
		return ssoMessage;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String content = new String(ch, start, length);
		if (state == STATE_CONTENT) {
			if (sb != null) {
				sb.append(content);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		if (localName.equalsIgnoreCase(TAG_SEQ_ID)) {
			// An empty element keeps the earlier value, and with repeated tags the last non-empty
			// one wins.
			if (!TextUtils.isEmpty(sb)) {
				ssoMessage.seqID = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_RESULT_CODE)) {
			if (!TextUtils.isEmpty(sb)) {
				ssoMessage.resultCode = sb.toString();
			}
		}

		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_SEQ_ID) ||  localName.equalsIgnoreCase(TAG_RESULT_CODE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
}
