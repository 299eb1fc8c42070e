/*
 * SAX callbacks build a RankListInfo from a recommend-list XML response. The opening list element
 * creates the list and reads its total. Each Recommend element inside that list appends a RankInfo
 * that starts with three empty RankContent slots. Text in leaf elements is buffered by characters
 * and written to the current RankInfo, or one of its slots, when the element closes. The
 * tag_recommend_list flag gates endElement, so leaf values are kept only while the list element is
 * open. The result and cursor objects persist across callbacks, so one instance serves one parse
 * and getRankListInfo is read after parsing ends.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.data.RankContent;
import com.quavivex.android.sfreader.data.RankInfo;
import com.quavivex.android.sfreader.data.RankListInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RankInfosHandler  extends DefaultHandler {
	
	/**
	 * state and sb together mark whether text is being captured; characters appends only in
	 * STATE_CONTENT with a live buffer.
	 */
	private static final byte STATE_NO 					= 0x0;
	private static final byte STATE_CONTENT 			= 0x1;
	private byte state;
	private StringBuilder sb;

	private static final String TAG_LIST 				= "RecommendList";
	private static final String TAG_RECOMMEND 			= "Recommend";
	private static final String TAG_ID 					= "ID";
	private static final String TAG_NAME 				= "Name";
	private static final String TAG_COVER       		= "ImageUrl";
	private static final String TAG_FIRST_BOOK       	= "FirstBook";
	private static final String TAG_SECOND_BOOK       	= "SecondBook";
	private static final String TAG_THIRD_BOOK       	= "ThirdBook";
	

	private RankListInfo rankListInfo;
	private RankInfo rankInfo;

	public RankInfosHandler() {
		rankListInfo = new RankListInfo();
	}

	public RankListInfo getRankListInfo() {
		return rankListInfo;
	}
	
	boolean tag_recommend_list = false;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase(TAG_LIST)) {
			if (rankListInfo != null) {
				rankListInfo.rankInfoList = new ArrayList<RankInfo>();
			}

			// A missing or non-numeric total makes Integer.valueOf throw NumberFormatException,
			// which is swallowed, so totalRecordCount keeps its previous value.
			String num = attributes.getValue("total"); // total标签
			try {
				rankListInfo.totalRecordCount = Integer.valueOf(num);
			} catch (NumberFormatException e) {

			}
			tag_recommend_list = true;
		} else if (localName.equalsIgnoreCase(TAG_RECOMMEND)) {
			if(tag_recommend_list){
				// The three slots are created up front because FirstBook, SecondBook and ThirdBook
				// write by the fixed indexes 0, 1 and 2, and get would throw on an empty list.
				rankInfo = new RankInfo();
				rankInfo.rankContentList = new ArrayList<RankContent>();
				for(int i = 0; i < 3; i++){
					rankInfo.rankContentList.add(new RankContent());
				}
				if (rankListInfo.rankInfoList != null) {
					rankListInfo.rankInfoList.add(rankInfo);
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_ID)
				|| localName.equalsIgnoreCase(TAG_NAME)
				|| localName.equalsIgnoreCase(TAG_COVER)
				|| localName.equalsIgnoreCase(TAG_FIRST_BOOK)
				|| localName.equalsIgnoreCase(TAG_SECOND_BOOK)
				|| localName.equalsIgnoreCase(TAG_THIRD_BOOK)
			){
			state = STATE_CONTENT;
			// A fresh buffer for each leaf element keeps one element's text from leaking into the
			// next.
			sb = new StringBuilder();
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several chunks, so the text is appended rather
		// than assigned.
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// The flag is cleared before the check below, so the closing list tag and every tag after
		// it take the early exit that drops buffered text.
		if (localName.equalsIgnoreCase(TAG_LIST)) {
			tag_recommend_list = false;
		}
		if(!tag_recommend_list){
			sb = null;
			state = STATE_NO;
			return;
		}
		
		if (localName.equalsIgnoreCase(TAG_ID)) {
			if (rankInfo != null && sb != null) {
				rankInfo.rankId = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_NAME)) {
			if (rankInfo != null && sb != null) {
				rankInfo.rankName = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_COVER)) {
			// The cover URL goes only into slot 0, beside FirstBook's name; the catch swallows any
			// exception from the lookup or the assignment.
			if (rankInfo != null && sb != null) {
				try {
					if(rankInfo.rankContentList != null && rankInfo.rankContentList.get(0) != null){
						rankInfo.rankContentList.get(0).logoUrl = (sb.toString());
					}
				} catch (Exception e) {
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_FIRST_BOOK)) {
			if (rankInfo != null && sb != null) {
				try {
					if(rankInfo.rankContentList != null && rankInfo.rankContentList.get(0) != null){
						rankInfo.rankContentList.get(0).contentName = (sb.toString());
					}
				} catch (Exception e) {
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_SECOND_BOOK)) {
			if (rankInfo != null && sb != null) {
				try {
					if(rankInfo.rankContentList != null && rankInfo.rankContentList.get(1) != null){
						rankInfo.rankContentList.get(1).contentName = (sb.toString());
					}
				} catch (Exception e) {
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_THIRD_BOOK)) {
			if (rankInfo != null && sb != null) {
				try {
					if(rankInfo.rankContentList != null && rankInfo.rankContentList.get(2) != null){
						rankInfo.rankContentList.get(2).contentName = (sb.toString());
					}
				} catch (Exception e) {
				}
			}
		}
		// The buffer is reset after every closing tag, including container tags, so text between
		// elements is never collected.
		sb = null;
		state = STATE_NO;
	}

}
