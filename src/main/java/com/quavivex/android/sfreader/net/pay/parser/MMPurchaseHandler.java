/*
 * SAX handler that pulls one integer, the text of a stateCode element (matched ignoring case), out
 * of a purchase response, and getReturnResult returns it. Text is buffered from the start tag to
 * the end tag, so characters calls that split the value are joined before parsing.
 */
package com.quavivex.android.sfreader.net.pay.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MMPurchaseHandler extends DefaultHandler{
	private static final String TAG_STATE_CODE = "stateCode";
	private static final int STATE_NONE = 0;
	private static final int STATE_STATE_CODE = 1;
	
	private byte mState;

	private int result;

	private StringBuilder sb;
	
	/**
	 * 获取反馈结果码
	 */
	public int getReturnResult() {
		return result;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_STATE_CODE)){
			mState = STATE_STATE_CODE;
			sb = new StringBuilder();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String temp = new String(ch, start, length);
		if( mState == STATE_STATE_CODE && sb != null){
			sb.append(temp);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_STATE_CODE)){
			if(sb != null){
				// Preset to -1 so that text which does not parse leaves -1; Integer.parseInt does
				// not trim, so " 0" also gives -1. With no stateCode element the result stays 0.
				result = -1;
				try{
					result = Integer.parseInt(sb.toString());
				}catch (Exception e) {
				}
			}
		}
		sb = null;
		mState = STATE_NONE;
	}
}
