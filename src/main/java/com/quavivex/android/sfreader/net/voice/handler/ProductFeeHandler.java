/*
 * Collects the text of five leaf elements from a SAX parse into one ProductFee, which the caller
 * reads with getProductFee once parsing ends. startElement opens a fresh buffer and turns on
 * capture only for those tags. characters appends text while capture is on. endElement copies the
 * buffer into the matching field, then clears the buffer and the state. Tags are matched by local
 * name ignoring case, so "pid" and "PID" both fill pid.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.ProductFee;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 商品资费handler
 */
public class ProductFeeHandler extends DefaultHandler {
	private static final byte STATE_NO = 0x00;
	private static final byte STATE_CONTENT = 0x01;

	private static final String TAG_MOBILE = "mobile";
	private static final String TAG_PID = "PID";
	private static final String TAG_FEE_URL = "feeurl";
	private static final String TAG_RETURN_VALUE = "retuanvalue";
	private static final String TAG_RETURN_MSG = "retuanmsg";

	private byte state;
	private StringBuilder sb;
	/**
	 * Created once per handler, so reusing a handler keeps fields from an earlier parse unless the
	 * same tags appear again and overwrite them.
	 */
	private ProductFee mProductFee = new ProductFee();

	public ProductFee getProductFee() {
		return mProductFee;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase(TAG_MOBILE)
				|| localName.equalsIgnoreCase(TAG_PID)
				|| localName.equalsIgnoreCase(TAG_FEE_URL)
				|| localName.equalsIgnoreCase(TAG_RETURN_VALUE)
				|| localName.equalsIgnoreCase(TAG_RETURN_MSG)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase(TAG_MOBILE)) {
			if (sb != null) {
				mProductFee.mobile = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PID)) {
			if (sb != null) {
				mProductFee.pid = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_FEE_URL)) {
			if (sb != null) {
				mProductFee.feeUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_RETURN_VALUE)) {
			if (sb != null) {
				mProductFee.returnValue = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_RETURN_MSG)) {
			if (sb != null) {
				mProductFee.returnMsg = sb.toString();
			}
		}
		// Reset after every end tag, matched or not, so text never leaks into the next element;
		// e.g. <PID>7</PID> stores "7" in pid and leaves sb null.
		sb = null;
		state = STATE_NO;
	}
}
