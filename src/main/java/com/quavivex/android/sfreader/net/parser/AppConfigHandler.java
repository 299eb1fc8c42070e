/*
 * Reads a configuration reply with SAX and keeps three values from it: whether logs should be
 * uploaded, an access mode number and a reward amount list string. startElement arms a fresh
 * buffer for one of the three known tags, characters fills it, and endElement converts the text
 * and then disarms the buffer. The getters hold meaningful values only after parsing has finished.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppConfigHandler extends DefaultHandler {

	private static final String TAG_NEED_UPLOAD_LOGS = "needUploadLogs";
	private static final String TAG_ACCESS_MODE = "accessMode";
	private static final String TAG_REWARD_AMOUNT_LIST = "rewardAmountList";

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	/**
	 * The buffer is non-null and state is STATE_CONTENT only between the start and end of a known
	 * tag, so text elsewhere is dropped.
	 */
	private byte state;
	private StringBuilder sb;

	/**
	 * 是否需要上报日志
	 */
	private boolean needUploadLogs;
	/**
	 * 单点登录需要使用的访问方式。
	 */
	private int accessMode;

	/**
	 * 打赏金额列表。
	 */
	private String rewardAmountList;
	

	public boolean needUploadLogs() {
		return needUploadLogs;
	}

	public int getSSOAccessMode() {
		return accessMode;
	}

	public String getRewardAmountList() {
		return rewardAmountList;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		// Matching uses localName, ignoring case, so the parser must report local names; qName is
		// never read.
		if(localName.equalsIgnoreCase(TAG_NEED_UPLOAD_LOGS)) {
			if(sb != null && sb.length() > 0) {
				// Boolean.valueOf gives true only for "true" in any case, so text such as "1" or "
				// true" with spaces is stored as false.
				needUploadLogs = Boolean.valueOf(sb.toString());
			}
		} else if(localName.equalsIgnoreCase(TAG_ACCESS_MODE)) {
			if(sb != null&&sb.length()>0) {
				try {
					// Non-numeric text such as "abc" throws, and accessMode falls back to 0; an
					// empty element leaves the earlier value unchanged.
					accessMode = Integer.valueOf(sb.toString());
				} catch(Exception e) {
					e.printStackTrace();
					accessMode = 0;
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_REWARD_AMOUNT_LIST)) {
			if(sb != null&&sb.length()>0) {
				rewardAmountList = sb.toString();
			}
		}
		// Every end tag resets the buffer, including unknown ones, so a nested child element would
		// cut off the text collected so far.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_NEED_UPLOAD_LOGS) ||
			localName.equalsIgnoreCase(TAG_ACCESS_MODE)||
			localName.equalsIgnoreCase(TAG_REWARD_AMOUNT_LIST)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
}
