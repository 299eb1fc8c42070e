/*
 * Parses a reward response by capturing the text of the isSuccessful and rewardId elements and
 * copying it into a DoRewardResult created with the handler. getResult therefore never returns
 * null; elements missing from the response leave isSuccessful false and rewardId null.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 响应奖励结果
 */
public class DoRewardHandler extends DefaultHandler {
	
	private static final byte STATE_NO = 0;			// 未知
	private static final byte STATE_CONTENT = 1;	// 资源内容
	
	// 响应
	private DoRewardResult mDoRewardResult = new DoRewardResult();
	/**
	 * STATE_CONTENT only between the start and end of one of the two captured tags.
	 */
	private byte mState;
	private StringBuilder sb;
	
	// TAG
	private static final String TAG_IS_SUCCESSFUL = "isSuccessful";
	private static final String TAG_REWARD_ID = "rewardId";
	
	/**
	 * 获取响应数据
	 */
	public DoRewardResult getResult() {
		return mDoRewardResult;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_IS_SUCCESSFUL) || localName.equalsIgnoreCase(TAG_REWARD_ID)) { 
			mState = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (mState == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_IS_SUCCESSFUL)) {
			if (sb != null && sb.length() > 0 && mDoRewardResult != null) {
				try {
					// Boolean.valueOf yields true only for "true" in any case; any other text,
					// e.g. "1", reads as false.
					mDoRewardResult.isSuccessful = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_REWARD_ID)) {
			if (sb != null && sb.length() > 0 && mDoRewardResult != null) {
				mDoRewardResult.rewardId = sb.toString();
			}
		}
		// Reset on every end tag so text outside the two captured elements is never gathered.
		mState = STATE_NO;
		sb = null;
	}
	
	/**
	 * 响应
	 */
	public static class DoRewardResult {
		public boolean isSuccessful = false; // 结果true ，false
		public String rewardId = null; // 抽奖ID 标示是否为空
	}
	
}
