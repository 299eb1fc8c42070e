/*
 * Extracts a single cover image URL from a GetContentCoverRsp XML response, buffering only the
 * text inside the coverUrl tag and exposing it through getCoverUrl after parsing.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** 获取书籍封面 */
public class ContentCoverHandler extends DefaultHandler{
	private static final String TAG_GET_CONTENT_COVER_RSP = "GetContentCoverRsp";
	private static final String TAG_COVER_URL = "coverUrl";
	private StringBuilder sb;
	// 正常状态
	private final static byte STATE_NO = 0;
	// 内容
	private static final byte STATE_CONTENT = 1;
	private  byte state;
	
	/**
	 * Stays null when no coverUrl tag appears; if several appear, the last one wins.
	 */
	private String coverUrl = null;
	/** 封面图地址 */
	public String getCoverUrl() {
		return coverUrl;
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
		if (localName.equalsIgnoreCase(TAG_COVER_URL)) {
			if(sb != null){
				// An empty coverUrl tag stores "" rather than null.
				coverUrl = sb.toString();
			}
		} 
		sb = null;
		state = STATE_NO;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The root tag creates nothing; only coverUrl opens the text buffer.
		if(localName.equalsIgnoreCase(TAG_GET_CONTENT_COVER_RSP)){
			
		}else if (localName.equalsIgnoreCase(TAG_COVER_URL)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
}
