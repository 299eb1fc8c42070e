/*
 * Builds RecommendInfos from a SAX parse of a recommendation response. The root object is created
 * at GetRecommendInfoRsp, the platform name is taken from an attribute, and the item list is
 * created at InfoList. Each recommend element gets a RecommendInfoItem whose leaf fields are
 * filled from buffered text in endElement and which is added to the list at its end tag. The
 * buffer, state flag and current item are shared across the callbacks.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.RecommendInfoItem;
import com.quavivex.android.sfreader.data.RecommendInfos;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 内容推荐信息的解析
 * 
 */
public class RecommendInfoHandler extends DefaultHandler {

	private static final String TAG_GET_RECOMMEND_INFO_RSP = "GetRecommendInfoRsp";
	private static final String TAG_PLATFORM = "platform";
	private static final String TAG_INFO_LIST = "InfoList";
	private static final String TAG_RECOMMEND = "recommend";
	private static final String TAG_ADD_TIME = "addtime";
	private static final String TAG_TITLE = "title";
	private static final String TAG_DESC = "desc";
	private static final String TAG_NAME = "name";
	private static final String TAG_URL = "url";

	private RecommendInfos recommendInfos;
	private RecommendInfoItem recommendInfoItem;
	private StringBuilder sb;
	/**
	 * This is STATE_CONTENT only inside addtime, title, desc, name or url, and reset by every end
	 * tag.
	 */
	private byte state = STATE_NO;

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	public RecommendInfos getRecommendInfos() {
		return recommendInfos;
	}

	/**
	 * Each chunk is appended because one field's text may arrive in several calls.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		int len = length + start;
		String str = new String(ch, start, len - start);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(str);
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Until the first recommend element opens, every end tag only resets the buffer, so leaf
		// fields outside an item are dropped.
		if (recommendInfoItem == null) {
			sb = null;
			state = STATE_NO;
			return;
		}
		if (localName.equalsIgnoreCase(TAG_RECOMMEND)) {
			// Items are added only once InfoList has set the list; without it, a parsed item is
			// discarded.
			if (recommendInfos.getRecommendInfos() != null && recommendInfoItem != null) {
				recommendInfos.addRecommendInfo(recommendInfoItem);
			}
		} else if (localName.equalsIgnoreCase(TAG_ADD_TIME)) {
			if (sb != null) {
				recommendInfoItem.setAddTime(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_TITLE)) {
			if (sb != null) {
				recommendInfoItem.setTitle(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_DESC)) {
			if (sb != null) {
				recommendInfoItem.setDesc(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_NAME)) {
			if (sb != null) {
				recommendInfoItem.setName(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_URL)) {
			if (sb != null) {
				recommendInfoItem.setUrl(sb.toString());
			}
		}
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_ADD_TIME) || localName.equalsIgnoreCase(TAG_TITLE)
				|| localName.equalsIgnoreCase(TAG_DESC) || localName.equalsIgnoreCase(TAG_NAME)
				|| localName.equalsIgnoreCase(TAG_URL)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_GET_RECOMMEND_INFO_RSP)) {
			recommendInfos = new RecommendInfos();
		} else if (localName.equalsIgnoreCase(TAG_PLATFORM)) {
			// The platform name comes from this element's name attribute, not its text. getValue
			// returns null when the attribute is absent. This step needs the root to have opened
			// first.
			String platformName = attributes.getValue(TAG_NAME);
			recommendInfos.setPlatformName(platformName);
		} else if (localName.equalsIgnoreCase(TAG_INFO_LIST)) {
			recommendInfos.setRecommendInfos(new ArrayList<RecommendInfoItem>());
		} else if (localName.equalsIgnoreCase(TAG_RECOMMEND)) {
			recommendInfoItem = new RecommendInfoItem();
		}
	}

}
