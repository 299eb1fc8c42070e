/*
 * Reads the result type, code and description of an XML reply into a fresh AudioSmsPayResult.
 * startElement opens a StringBuilder for a recognised tag, characters appends to it, and
 * endElement stores its text through the matching setter before clearing the buffer and state.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.AudioSmsPayResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 定购音频短信结果查询
 * 
 */
public class SmsPayResultQueryHandler extends DefaultHandler {

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private static final String TAG_RESULT_TYPE = "resultType";
	private static final String TAG_RESULT_CODE = "resultCode";
	private static final String TAG_RESULT_DESCRIPTION = "resultDescription";
	
	AudioSmsPayResult mAudioSmsPayResult = new AudioSmsPayResult();
	
	public AudioSmsPayResult getAudioSmsPayResult(){
		return mAudioSmsPayResult;
	}

	private StringBuilder sb;
	private byte state;
	
	@Override
	public void startDocument() throws SAXException {
		// A new object per document keeps fields from a previous parse out of this result.
		mAudioSmsPayResult = new AudioSmsPayResult();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_RESULT_TYPE) ||
			localName.equalsIgnoreCase(TAG_RESULT_CODE) ||
			localName.equalsIgnoreCase(TAG_RESULT_DESCRIPTION)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one text node across several calls, so text is appended rather than
		// assigned; for example "12" and "34" arriving separately give "1234".
		if(state == STATE_CONTENT && sb != null){
			sb.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_RESULT_TYPE)){
			if(sb != null){
				mAudioSmsPayResult.setReusltType(sb.toString());
			}
		}else if(localName.equalsIgnoreCase(TAG_RESULT_CODE)){
			if(sb != null){
				mAudioSmsPayResult.setResultCode(sb.toString());
			}
		}else if(localName.equalsIgnoreCase(TAG_RESULT_DESCRIPTION)){
			if(sb != null){
				mAudioSmsPayResult.setResultDescription(sb.toString());
			}
		}
		sb = null;
		state = STATE_NO;
	}

}
