/*
 * Parses a ranking response into a RankInfo holding a list of RankContent entries plus a total
 * record count. startElement creates the RankInfo at the root tag, the list at RankContentList and
 * a new RankContent per entry, and it opens a text buffer for leaf tags. endElement writes
 * buffered text into the current entry or the RankInfo, and when an entry closes it appends that
 * entry to the list.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.RankContent;
import com.quavivex.android.sfreader.data.RankInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *说明：指定排行 xml解析器
 */

public class SpecifiedRankHandler extends DefaultHandler {
	
	/**
	 * STATE_CONTENT marks that a leaf tag is open and its text should be buffered.
	 */
	private static final byte STATE_CONTENT = 1;
	private static final byte STATE_NO = 0;
	// 当前节点状态
	private byte state = STATE_NO;
	
	private static final String TAG_GET_SPECIFIED_RANK_RSP = "GetSpecifiedRankRsp";
	private static final String TAG_RANK_CONTENT_LIST = "RankContentList";
	private static final String TAG_RANK_CONTENT = "RankContent";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_RANK_VALUE = "rankValue";
	private static final String TAG_SEARCH_COUNT = "searchCount";
	private static final String TAG_POPULARITY_COUNT = "popularityCount";
	
	private static final String TAG_FAVORITE_COUNT = "favoriteCount";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_CLICK_COUNT = "clickCount";
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_PRICE = "price";
	private static final String TAG_READ_POINT_PRICE = "readPointPrice";
	private static final String TAG_CONTENT_DESCRIPTION = "description";
	
	/**
	 * rankContent points at the entry opened most recently; it is reassigned at each RankContent
	 * tag but not cleared between entries.
	 */
	private RankInfo rankInfo;
	private RankContent rankContent;
	
	private StringBuilder sb;
	
	public RankInfo getRankInfo(){
		return rankInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The chunk is copied into a String before the state check, then appended only while a
		// leaf tag is open; a leaf's text can arrive in several chunks.
		String s = new String( ch, start, length );
		if(state == STATE_CONTENT && sb != null){
			sb.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Entries join the list when they close rather than when they open, so each appears only
		// after its fields are set, and list order follows document order.
		if(localName.equalsIgnoreCase(TAG_RANK_CONTENT)){
			if(rankContent!=null && rankInfo!=null){
				rankInfo.rankContentList.add(rankContent);
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
			if(sb!=null && rankContent!=null){
				rankContent.contentID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){
			if(sb!=null && rankContent!=null){
				rankContent.contentName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_DESCRIPTION)){
			if(sb!=null && rankContent!=null){
				rankContent.description = sb.toString();
			}
		}
		else if(localName.equalsIgnoreCase(TAG_RANK_VALUE)){
			// rankValue, searchCount, popularityCount, favoriteCount and totalRecordCount are
			// parsed as ints: "37" gives 37. An empty element or non-numeric text throws
			// NumberFormatException, which is caught here, leaving the field as it was.
			if(sb!=null && rankContent!=null){
				try{
					rankContent.rankValue = Integer.valueOf(sb.toString());
				}catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_SEARCH_COUNT)){
			if(sb!=null && rankContent!=null){
				try{
					rankContent.searchCount = Integer.valueOf(sb.toString());
				}catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_POPULARITY_COUNT)){
			if(sb!=null && rankContent!=null){
				try{
					rankContent.popularityCount = Integer.valueOf(sb.toString());
				}catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_FAVORITE_COUNT)){
			if(sb!=null && rankContent!=null){
				try{
					rankContent.favoriteCount = Integer.valueOf(sb.toString());
				}catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_NAME)){
			if(sb!=null && rankContent!=null){
				rankContent.authorName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CLICK_COUNT)){
			// clickCount is kept as raw text, not parsed.
			if(sb!=null && rankContent!=null){
				rankContent.clickCount = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			// totalRecordCount describes the whole ranking, so it is written to rankInfo, not to
			// the entry.
			if(sb!=null && rankInfo!=null){
				try{
					rankInfo.totalRecordCount = Integer.valueOf(sb.toString());
				}catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_SMALL_LOGO)){
			// Only smallLogo skips empty text; the other string tags store "" for an empty
			// element.
			if(!TextUtils.isEmpty(sb) && rankContent!=null){
				rankContent.logoUrl = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_PRICE)){
			if(sb!=null && rankContent!=null){
				rankContent.price = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)){
			if(sb!=null && rankContent!=null){
				rankContent.readPointPrice = sb.toString();
			}
		}
		// Cleared after every end tag, so text following a closed leaf is not appended to it.
		sb=null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		
		// A fresh entry per RankContent tag keeps fields from leaking between entries.
		if(localName.equalsIgnoreCase(TAG_RANK_CONTENT)){
			rankContent = new RankContent();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID) || 
				localName.equalsIgnoreCase(TAG_CONTENT_NAME) ||
				localName.equalsIgnoreCase(TAG_RANK_VALUE) ||
				localName.equalsIgnoreCase(TAG_SEARCH_COUNT) ||
				localName.equalsIgnoreCase(TAG_POPULARITY_COUNT) ||
				localName.equalsIgnoreCase(TAG_FAVORITE_COUNT) ||
				localName.equalsIgnoreCase(TAG_AUTHOR_NAME) ||
				localName.equalsIgnoreCase(TAG_CLICK_COUNT) ||
				localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT) ||
				localName.equalsIgnoreCase(TAG_SMALL_LOGO) ||
				localName.equalsIgnoreCase(TAG_PRICE) ||
				localName.equalsIgnoreCase(TAG_READ_POINT_PRICE) ||
				localName.equalsIgnoreCase(TAG_CONTENT_DESCRIPTION) ){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_GET_SPECIFIED_RANK_RSP)){
			rankInfo = new RankInfo();
		}else if(localName.equalsIgnoreCase(TAG_RANK_CONTENT_LIST)){
			// Expects the root tag to have opened first; otherwise rankInfo is null here and the
			// assignment throws NullPointerException.
			rankInfo.rankContentList = new ArrayList<RankContent>();
		}
	}
}
