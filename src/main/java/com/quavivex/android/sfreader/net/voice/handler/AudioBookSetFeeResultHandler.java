/*
 * SAX handler that fills an AudioBookSetFeeResult from a fee-setting response for an audio book.
 * Each of five known elements opens a fresh buffer on its start tag, characters appends text while
 * the state is STATE_CONTENT, and the end tag copies the text through the matching setter. The
 * result object is created with the handler, and fields absent from the response keep whatever
 * defaults that object has.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.AudioBookSetFeeResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AudioBookSetFeeResultHandler extends DefaultHandler{
	private static final String TAG_PHONE_NUM = "mobile";//手机号码
	private static final String TAG_AUDIOID = "audioId";//音频册ID
	private static final String TAG_FEE_URL = "feeurl";//订购url
	/**
	 * Element names are matched as spelled here, ignoring case only; a response using other
	 * spellings leaves these fields unset.
	 */
	private static final String TAG_RETURN_VALUE = "retuanvalue";//返回码
	private static final String TAG_RETURN_MSG = "retuanmsg";//返回信息
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private byte state;
	private StringBuilder sb;
	
	AudioBookSetFeeResult mAudioBookSetFeeResult = new AudioBookSetFeeResult();

	public AudioBookSetFeeResult getAudioBookSetFeeResult() {
		return mAudioBookSetFeeResult;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_PHONE_NUM) || localName.equalsIgnoreCase(TAG_AUDIOID) 
				|| localName.equalsIgnoreCase(TAG_FEE_URL)|| localName.equalsIgnoreCase(TAG_RETURN_VALUE)
				|| localName.equalsIgnoreCase(TAG_RETURN_MSG)) {
			// 开始读取内容
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT && sb != null)
			sb.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The whole buffer is stored untrimmed, so a value split across several characters calls
		// arrives joined.
		if (localName.equalsIgnoreCase(TAG_PHONE_NUM)) {
			// 电话号码
			if (sb != null) {
				mAudioBookSetFeeResult
						.setPhoneNum(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_AUDIOID)) {
			// 音频册ID
			if (sb != null) {
				mAudioBookSetFeeResult
						.setAudioId(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_FEE_URL)) {
			// 订购url
			if (sb != null) {
				mAudioBookSetFeeResult
						.setFeeUrl(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_RETURN_VALUE)) {
			// 返回码
			if (sb != null) {
				mAudioBookSetFeeResult
						.setReturuValue(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_RETURN_MSG)) {
			// 返回信息
			if (sb != null) {
				mAudioBookSetFeeResult
						.setReturnMsg(sb.toString());
			}
		}
		// Resetting on every end tag means text after a closing tag, such as whitespace between
		// elements, is never collected.
		sb = null;
		state = STATE_NO;
	}
}
