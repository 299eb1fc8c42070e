/*
 * Base for XML requests that carry a signed token. Subclasses supply the values to sign, the key
 * and the action name, getToken combines them through RequestMessage.getSign, and fillInHeaders
 * sends the action. Every start, text and end parse event is passed to the subclass's
 * DefaultHandler.
 */
package com.pelrotra.sfreader.http.common;

import com.quavivex.android.sfreader.net.data.RequestMessage;

import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * xml返回、需要校验token
 * <p/>
 * 验证手机上送数据合法性
 */
public abstract class BaseTokenInfo extends BasicInfo {
	protected abstract List<String> getAllTokenValues();// 用于生成Token

	protected abstract String getTokenKey();// 私匙

	protected abstract String getAction();

	protected String getToken() {
		List<String> tokenValues = getAllTokenValues();
		String tokenKey = getTokenKey();
		return RequestMessage.getSign(tokenKey,tokenValues);
	}
	
	protected abstract DefaultHandler getHandler();

	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put(HttpConst.KEY_ACTION, getAction());
	}

	/**
	 * 将xml解析事件交给子类的handler处理
	 */
	@Override
	protected void onStartElement(String uri, String localName, String qName,
			Attributes attributes) throws NumberFormatException {
		// getHandler() is called again for each event, so it must return the same handler for that
		// handler to keep state between events. A SAXException is printed and swallowed so parsing
		// continues, and mCurrentTag is not updated because the base method is not called.
		try {
			getHandler().startElement(uri, localName, qName, attributes);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName)
			throws NumberFormatException {
		try {
			getHandler().endElement(uri, localName, qName);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length) throws NumberFormatException {
		try {
			getHandler().characters(ch, start, length);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
}
