/*
 * Parses a ranking-content response into one RankInfo that holds the record count, the content
 * type and a list of RankContent entries. The root response element creates rankInfo, ContentList
 * gives it a fresh list, and each ContentInfo creates a RankContent. That RankContent is filled by
 * its leaf elements and appended to the list when it closes. Leaf text is gathered into sb between
 * a leaf's start tag and the next end tag. getRankInfo returns null if the root element never
 * appeared.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.RankContent;
import com.quavivex.android.sfreader.data.RankInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RankContentInfoHandler extends DefaultHandler{
	
	private static final String TAG_GET_RANK_CONTENT_INFO_RSP = "GetRankContentInfoRsp";
	
	private static final String TAG_TOTAL_RECORD_COUNT = "recordCount";
	private static final String TAG_RANK_CONTENT_TYPE = "rankContentType";
	
	private static final String TAG_CONTENT_LIST = "ContentList";
	
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_CONTENT_ID = "contentId";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_LOGO_URL = "logoUrl";
	private static final String TAG_AUTHOR_ID = "authorId";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_CONTENT_DESC = "desc";
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private StringBuilder sb;

	private byte state;

	private RankInfo rankInfo;

	private RankContent rankContent;

	public RankInfo getRankInfo(){
		return rankInfo;
	}
	
	/**
	 * SAX may split one element's text across several calls, so text is appended rather than
	 * assigned, and it is kept only while a leaf is open.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		String content = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(content);
		}
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Before the root element opens there is no object to fill, so end tags only reset state.
		if(rankInfo == null){
			state = STATE_NO;
			return;
		}

		if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			if(!TextUtils.isEmpty(sb) && rankInfo != null){
				// Integer.valueOf reads base-10 text, so "25" gives 25. A value such as "25 " with
				// a trailing space throws NumberFormatException, which is swallowed and leaves the
				// count as it was.
				try {
					rankInfo.totalRecordCount = Integer.valueOf( sb.toString() );
				}catch (Exception e){}
			}
		}else if(localName.equalsIgnoreCase(TAG_RANK_CONTENT_TYPE)){
			if(!TextUtils.isEmpty(sb) && rankInfo != null){
				rankInfo.rankContentType = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
			if(!TextUtils.isEmpty(sb) && rankContent != null){
				rankContent.contentID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){
			if(!TextUtils.isEmpty(sb) && rankContent != null){
				rankContent.contentName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_LOGO_URL)){
			if(!TextUtils.isEmpty(sb) && rankContent != null){
				rankContent.logoUrl = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_ID)){
			if(!TextUtils.isEmpty(sb) && rankContent != null){
				rankContent.authorId = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_NAME)){
			if(!TextUtils.isEmpty(sb) && rankContent != null){
				rankContent.authorName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_DESC)){
			if(!TextUtils.isEmpty(sb) && rankContent != null){
				rankContent.description = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			// An entry is kept only if a ContentList opened earlier; otherwise the finished
			// RankContent is dropped.
			if(rankContent != null && rankInfo != null && rankInfo.rankContentList != null){
				rankInfo.rankContentList.add(rankContent);
			}
		}
		// Clearing sb as well as state means characters, which checks for null, cannot add to a
		// closed leaf's buffer.
		sb = null;
		state = STATE_NO;
	}
	
	public void startElement(
			String uri,
			String localName, 
			String qName, 
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT) || localName.equalsIgnoreCase(TAG_RANK_CONTENT_TYPE)
				 || localName.equalsIgnoreCase(TAG_CONTENT_ID)
				 || localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				 || localName.equalsIgnoreCase(TAG_LOGO_URL)
				 || localName.equalsIgnoreCase(TAG_AUTHOR_ID)
				 || localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				 || localName.equalsIgnoreCase(TAG_CONTENT_DESC) ){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_GET_RANK_CONTENT_INFO_RSP)){
			rankInfo = new RankInfo();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_LIST)){
			// Assumes the root element opened first, since rankInfo is dereferenced here without a
			// null check.
			rankInfo.rankContentList = new ArrayList<RankContent>();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			rankContent = new RankContent();
		}
	}

}
