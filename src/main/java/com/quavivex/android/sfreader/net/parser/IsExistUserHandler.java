/*
 * Reads the flag element of a user-existence response with SAX: startElement opens a buffer for
 * flag, characters collects its text, and endElement turns that text into isExistUser before
 * clearing the buffer.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用户是否存在 服务器正确响应解析类
 * */
public class IsExistUserHandler extends DefaultHandler {
	private static final String TAG_FLAG = "flag";

	/**
	 * 当前状态， 默认状态为：STATE_NO表示内容无用的节点
	 */
	private static final byte STATE_NO = 0;

	/**
	 * STATE_CONTENT表示中间值，是要获取的数据
	 */
	private static final byte STATE_CONTENT = 1;

	private byte state;
	private StringBuilder sb;

	private boolean isExistUser;

	public boolean isExistUser() {
		return isExistUser;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT) {
			if (sb != null) {
				sb.append(ch, start, length);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (TAG_FLAG.equalsIgnoreCase(localName)) {
			if (sb != null) {
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// text, or no flag tag at all, leaves false.
				isExistUser = Boolean.parseBoolean(sb.toString());
			}
		}
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (TAG_FLAG.equalsIgnoreCase(localName)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
}
