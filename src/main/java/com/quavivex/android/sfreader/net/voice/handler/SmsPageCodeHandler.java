/*
 * Collects five text fields from an XML reply into an AudioSmsPayResult: result type, code,
 * description, book command and order code. startDocument replaces the result object. startElement
 * opens a text buffer for each recognised element, characters appends text while that buffer is
 * open, and endElement copies the buffer into the matching setter and then closes it. The buffer
 * and state field are shared by these callbacks, so only leaf elements are read: a child's end tag
 * would close the buffer early.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.AudioSmsPayResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 定购音频支付短信结果校验编码获取
 * 
 */
public class SmsPageCodeHandler extends DefaultHandler {

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private static final String TAG_RESULT_TYPE = "resultType";
	private static final String TAG_RESULT_CODE = "resultCode";
	private static final String TAG_RESULT_DESCRIPTION = "resultDescrilistCommption";
	private static final String TAG_BOOK_COMMAND = "BookCommand";
	private static final String TAG_ORDER_CODE = "OrderCode";
	
	AudioSmsPayResult mAudioSmsPayResult = new AudioSmsPayResult();
	
	/**
	 * Returns the object filled by the most recent parse, so read it after parsing finishes;
	 * before any parse it is the empty instance from the field initialiser.
	 */
	public AudioSmsPayResult getAudioSmsPayResult(){
		return mAudioSmsPayResult;
	}

	private StringBuilder sb;
	private byte state;
	
	@Override
	public void startDocument() throws SAXException {
		mAudioSmsPayResult = new AudioSmsPayResult();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Tags are matched by localName ignoring case, so RESULTCODE also matches. SAX fills
		// localName only when the parser is namespace-aware; otherwise it can be empty and nothing
		// is captured.
		if(localName.equalsIgnoreCase(TAG_RESULT_TYPE) ||
				localName.equalsIgnoreCase(TAG_RESULT_CODE) ||
				localName.equalsIgnoreCase(TAG_RESULT_DESCRIPTION) ||
				localName.equalsIgnoreCase(TAG_BOOK_COMMAND) ||
				localName.equalsIgnoreCase(TAG_ORDER_CODE)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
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
		else if (localName.equalsIgnoreCase(TAG_BOOK_COMMAND)) {
			if (sb != null) {
				mAudioSmsPayResult.setBookCommand(sb.toString());
			}
		}
		else if (localName.equalsIgnoreCase(TAG_ORDER_CODE)) {
			if (sb != null) {
				mAudioSmsPayResult.setOrderCode(sb.toString());
			}
		}
		// Runs for every end tag, matched or not, so whitespace between elements is never appended
		// to the next field.
		sb = null;
		state = STATE_NO;
	}

}
