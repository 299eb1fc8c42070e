/*
 * Reads three unread counts from a message-update response into int fields that are exposed by
 * getters. Each count tag opens a text buffer, characters fills it, and the tag's end parses the
 * text. No root object is required, so the tags are matched at any depth. A count stays 0 when its
 * tag is missing, empty or not a number.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用来检查消息更新的
 *
 */
public class CheckMessageUpdateHandler extends DefaultHandler {
	
	private static final String TAG_NEW_RECOMMEND_COUNT = "newRecommendCount";
	private static final String TAG_NEW_MY_UPDATE_COUNT = "newMyUpdateCount";
	private static final String TAG_NEW_SYSTEM_NOTICE_COUNT = "newSystemNoticeCount";
	
	private static final byte STATE_CONTENT = 1;
	private static final byte STATE_NO = 0;
	
	/** 新推荐的数目 **/
	private int newRecommendCount;
	/** 我的更新的数目 **/
	private int newMyUpdateCount;
	/** 系统公告的数目 **/
	private int newSystemNoticeCount;
	
	private StringBuilder sb;
	private byte state;
	
	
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
		if(localName.equalsIgnoreCase(TAG_NEW_RECOMMEND_COUNT)){
			// Integer.valueOf accepts text such as "07" (giving 7) or "-1". It throws on "abc" or
			// on a value past int range such as "3000000000"; the exception is swallowed and the
			// count keeps its earlier value.
			if(!TextUtils.isEmpty(sb)){
				try {
					newRecommendCount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
					
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_NEW_MY_UPDATE_COUNT)){
			if(!TextUtils.isEmpty(sb)){
				try {
					newMyUpdateCount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
					
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_NEW_SYSTEM_NOTICE_COUNT)){
			if(!TextUtils.isEmpty(sb)){
				try {
					newSystemNoticeCount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
					
				}
			}
		}
		// Reset after every end tag, so text outside the three count tags is never collected.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_NEW_RECOMMEND_COUNT) ||
				localName.equalsIgnoreCase(TAG_NEW_SYSTEM_NOTICE_COUNT)||
				localName.equalsIgnoreCase(TAG_NEW_MY_UPDATE_COUNT)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

	public int getNewRecommendCount() {
		return newRecommendCount;
	}

	public int getNewMyUpdateCount() {
		return newMyUpdateCount;
	}

	public int getNewSystemNoticeCount() {
		return newSystemNoticeCount;
	}

}
