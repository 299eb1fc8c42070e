/*
 * Parses a GetHotSearchRankRsp document into a HotSearchRank that holds a record count and a list
 * of ContentInfo records. startElement creates the HotSearchRank at the root, its list at
 * ContentList, a new current record at each ContentInfo, and a fresh buffer for each field
 * element. characters collects text only while a field is open. endElement writes the buffered
 * text to the current record or the count, appends the record when its ContentInfo closes, and
 * clears buffer and state after every closing tag. getHotSearchRank returns null until the root
 * has been seen.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.HotSearchRank;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetHotSearchRankHandler extends DefaultHandler {

	private static final String TAG_GET_HOT_SEARCH_RANK_RSP = "GetHotSearchRankRsp";
	private static final String TAG_STATUS = "status";
	
	/**
	 * The list, id, logo and description tags use names that differ from those in the other
	 * content handlers, so their constants are not interchangeable.
	 */
	private static final String TAG_CONTENT_INFO_LIST = "ContentList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_CONTENT_ID = "contentId";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_SMALL_LOGO = "logoUrl";
	private static final String TAG_DESCRIPTION = "desc";
	private static final String TAG_RECORD_COUNT = "recordCount";
	private static final String TAG_AUTHOR_ID = "authorId";


	private static final byte STATE_NO = 0, STATE_CONTENT = 1;
	
	private byte state = STATE_NO;

	// 保存解析的数据
	private StringBuilder buffer;
	// 临时变量
	private ContentInfo contentInfo;
	private HotSearchRank hotSearchRank ;

	public HotSearchRank getHotSearchRank() {
		return hotSearchRank;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		if (state == STATE_CONTENT && buffer != null) {
			// Appends the chars directly, since a field's text may arrive in several calls.
			buffer.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// A record is appended on close, once its fields are filled; if no list has been
			// started, it is dropped.
			if (contentInfo != null && hotSearchRank != null && hotSearchRank.contentInfoList != null) {
				hotSearchRank.contentInfoList.add(contentInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_RECORD_COUNT)) {
			//总记录数
			if (!TextUtils.isEmpty(buffer) && hotSearchRank != null) {
				try {
					hotSearchRank.recordCount = Integer.valueOf(buffer.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			// 图书ID
			if (null != buffer && contentInfo != null) {
				contentInfo.contentID = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			// 图书名称
			if (null != buffer && contentInfo != null) {
				contentInfo.contentName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			// 作者
			if (null != buffer && contentInfo != null) {
				contentInfo.authorName = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			// 图书logo
			if (null != buffer && contentInfo != null) {
				contentInfo.logoUrl = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			// 图书简介
			if (null != buffer && contentInfo != null) {
				contentInfo.description = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_STATUS)) {
			// 状态
			if (null != buffer && contentInfo != null) {
				contentInfo.status = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_ID)) {
			// 作者ID
			if (null != buffer && contentInfo != null) {
				contentInfo.authorID = buffer.toString();
			}
		}
		buffer = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_GET_HOT_SEARCH_RANK_RSP)) {
			hotSearchRank = new HotSearchRank();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID) ||
				localName.equalsIgnoreCase(TAG_CONTENT_NAME) ||
				localName.equalsIgnoreCase(TAG_AUTHOR_NAME) ||
				localName.equalsIgnoreCase(TAG_SMALL_LOGO) ||
				localName.equalsIgnoreCase(TAG_DESCRIPTION) ||
				localName.equalsIgnoreCase(TAG_RECORD_COUNT) ||
				localName.equalsIgnoreCase(TAG_AUTHOR_ID) ||
				localName.equalsIgnoreCase(TAG_STATUS)
				){
			state = STATE_CONTENT;
			buffer = new StringBuilder();
		}
		
		else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO_LIST)){
			// A ContentList that opens before the root is ignored, which leaves the list null, so
			// later records are dropped when they close.
			if(hotSearchRank != null ){
				hotSearchRank.contentInfoList = new ArrayList<ContentInfo>();				
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			contentInfo = new ContentInfo();
		}
		
	}
}
