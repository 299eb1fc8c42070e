/*
 * Parses an order creation response: the EmpOrderCreateRsp element creates an EmpOrderCreateInfo,
 * and the orderId and destinationNums elements capture their text into it as strings.
 * getEmpOrderCreateInfo returns null when no root element was seen, and leaf text that closes
 * before the root opens is dropped.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 订单
 */
public class EmpOrderCreateHandler extends DefaultHandler {

	private EmpOrderCreateInfo mEmpOrderCreateInfo;
	// 资源内容
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private byte state;
	private StringBuilder sb;

	// TAG
	public static final String TAG_EMP_ORDER_CREATE_RESP = "EmpOrderCreateRsp";
	public static final String TAG_ORDER_ID = "orderId";
	/** 用户在多个号码下订购多个资源（调用一次该接口，需要支付的号码数量）  */
	public static final String TAG_DESTINATION_NUMS = "destinationNums";


	public EmpOrderCreateInfo getEmpOrderCreateInfo() {
		return mEmpOrderCreateInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// A String is built for every text chunk, but it is appended only while one of the two
		// leaf elements is open.
		String s = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(s);
		}
	}


	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase(TAG_DESTINATION_NUMS)
				|| localName.equalsIgnoreCase(TAG_ORDER_ID)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if( localName.equalsIgnoreCase(TAG_EMP_ORDER_CREATE_RESP)){
			mEmpOrderCreateInfo = new EmpOrderCreateInfo();
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if ( localName.equalsIgnoreCase(TAG_DESTINATION_NUMS) ) {
			// An empty or missing value leaves the field unchanged; destinationNums is kept as
			// text, not parsed to a number.
			if (!TextUtils.isEmpty(sb) && mEmpOrderCreateInfo != null) {
				mEmpOrderCreateInfo.destinationNums = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ORDER_ID) ) {
			if (!TextUtils.isEmpty(sb) && mEmpOrderCreateInfo != null) {
				mEmpOrderCreateInfo.orderId = sb.toString();
			}

		}
		// Reset after every end tag so text between elements is never captured.
		sb = null;
		state = STATE_NO;
	}


	/**
	 * Holds the two captured values; each stays null when its element is missing or empty.
	 */
	public static class EmpOrderCreateInfo {
		public String destinationNums;
		public String orderId;
	}
}
