/*
 * Reads a CheckBusinessStateRsp response into a BusinessState. The root tag creates the object and
 * the smsOrderState tag opens a text buffer. The end tag of smsOrderState sets smsOrderState to
 * true only for the text "1"; any other text leaves the field as it was. Every end tag clears the
 * buffer.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.BusinessState;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CheckBusinessStateHandler extends DefaultHandler {

	private static final byte STATE_CONTENT = 1;
	private static final byte STATE_NO = 0;
	
	private static final String TAG_CHECK_BUSINESS_STATE_RSP = "CheckBusinessStateRsp";
	private static final String TAG_SMS_ORDER_STATE = "smsOrderState";
	
	private StringBuilder sb;
	private byte state;
	private BusinessState businessState;
	
	public BusinessState getBusinessState(){
		return businessState;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch,start,length);
		if(state == STATE_CONTENT && sb != null){
			sb.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// End tags seen before the root tag only reset the buffer, so getBusinessState stays null
		// when the root is absent.
		if(businessState == null){
			sb = null;
			state = STATE_NO ;
			return;
		}
		if(localName.equalsIgnoreCase(TAG_SMS_ORDER_STATE)){
			if( sb!=null && "1".equals(sb.toString()) ){
				businessState.smsOrderState = true;
			}
		}
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_SMS_ORDER_STATE)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_CHECK_BUSINESS_STATE_RSP)){
			businessState = new BusinessState();
		}
	}

}
