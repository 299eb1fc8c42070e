/*
 * Requests the font list with the Action header getFontInfoList and no parameters beyond those the
 * base class adds. Every SAX event is forwarded to a FontInfoListHandler. getFontInfoList returns
 * the FontRecord list that handler built, so it should be read after the response is parsed.
 */
package com.pelrotra.sfreader.http;

import com.quavivex.android.sfreader.net.parser.FontInfoListHandler;
import com.pelrotra.sfreader.font.FontDB;
import com.pelrotra.sfreader.http.common.BasicInfo;

import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 获取字体下载地址
 */
public abstract class GetFontInfoList extends BasicInfo {

	FontInfoListHandler handler = new FontInfoListHandler();

	public GetFontInfoList() {
		// 24 × 60 × 60 × 1000 = 86,400,000, one day in milliseconds, which still fits in an int.
		setValidTime(24 * 60 * 60 * 1000);
	}

	/**
	 * 获取得到的字体列表
	 */
	public List<FontDB.FontRecord> getFontInfoList() {
		return handler.getFontInfoList();
	}

	public void fillInParams(HashMap<String, String> params) {
		super.fillInParams(params);
	}

	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "getFontInfoList");
	}

	@Override
	protected void onStartElement(String uri, String localName, String name,
			Attributes attributes) throws NumberFormatException {
		// Exceptions from the handler are printed and swallowed.
		try {
			handler.startElement(uri, localName, name, attributes);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onEndElement(String uri, String localName, String name)
			throws NumberFormatException {
		try {
			handler.endElement(uri, localName, name);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws NumberFormatException {
		try {
			handler.characters(ch, start, length);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
}
