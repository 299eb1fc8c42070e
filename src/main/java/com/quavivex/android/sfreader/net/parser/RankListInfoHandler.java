/*
 * Parses a rank-list response into a RankListInfo that holds a count and a list of RankInfo, each
 * with its own list of RankContent. The root element creates the result. RankList, RankInfo,
 * ContentList and ContentInfo each create a fresh container or item, and leaf elements open sb to
 * collect text. On end tags, leaves write their text into the current innermost object, items are
 * appended to their list, and lists are attached to their owner. getRankListInfo returns null when
 * the root element was absent.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.RankContent;
import com.quavivex.android.sfreader.data.RankInfo;
import com.quavivex.android.sfreader.data.RankListInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RankListInfoHandler extends DefaultHandler{
	
	// 解析栈标识
		private static final String TAG_GET_RANK_LIST_INFO_RSP = "GetRankListInfoRsp";
		private static final String TAG_RANK_COUNT = "rankCount";
		private static final String TAG_RANK_LIST= "RankList";
		private static final String TAG_RANK_INFO = "RankInfo";
		private static final String TAG_RANK_ID = "rankId";
		private static final String TAG_RANK_NAME = "rankName";
		
		private static final String TAG_CONTENT_LIST = "ContentList";
		private static final String TAG_CONTENT_INFO = "ContentInfo";
		private static final String TAG_CONTENT_ID = "contentId";
		private static final String TAG_CONTENT_NAME = "contentName";
		private static final String TAG_LOGO_URL = "logoUrl";
		
		private ArrayList<RankInfo> mRankInfos;

		private ArrayList<RankContent> mRankContents;
		
		private static final byte STATE_NO = 0;
		private static final byte STATE_CONTENT = 1;
		
		private StringBuilder sb;
		
		private byte state;
		/**
		 * 解析结果
		 */
		private RankListInfo mRankListInfo;
		
		private RankInfo mRankInfo;

		private RankContent mRankContent;

		public RankListInfo getRankListInfo(){
			return mRankListInfo;
		}

		@Override
		public void startElement(
				String uri,
				String localName, 
				String qName, 
				Attributes attributes) throws SAXException {
			// Tags are matched ignoring case, and a tag named in none of these branches leaves
			// state and sb unchanged.
			if (localName.equalsIgnoreCase(TAG_GET_RANK_LIST_INFO_RSP)) {
				mRankListInfo = new RankListInfo();
			} else if (localName.equalsIgnoreCase(TAG_RANK_LIST)) {
				mRankInfos = new ArrayList<RankInfo>();
			} else if (localName.equalsIgnoreCase(TAG_RANK_INFO)) {
				mRankInfo = new RankInfo();
			} else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)){
				// Each ContentList opens a new list, so contents are not shared between RankInfo
				// entries.
				mRankContents = new ArrayList<RankContent>();
			} else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
				mRankContent = new RankContent();
			}
			else if (localName.equalsIgnoreCase(TAG_RANK_COUNT)
					|| localName.equalsIgnoreCase(TAG_RANK_ID)
					|| localName.equalsIgnoreCase(TAG_RANK_NAME)
					|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
					|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
					|| localName.equalsIgnoreCase(TAG_LOGO_URL)) {
				state = STATE_CONTENT;
				sb = new StringBuilder();
			} 
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// state and sb are set together in startElement, so sb is non-null whenever this
			// branch runs.
			if (state == STATE_CONTENT) {
				String content = new String(ch, start, length);
				sb.append(content);
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Until the root element opens, end tags only clear state.
			if(mRankListInfo==null){
				state = STATE_NO;
				return ;
			}
			if(localName.equalsIgnoreCase(TAG_RANK_COUNT)){
				if(!TextUtils.isEmpty(sb) && mRankListInfo !=null){
					try {
						// For example, rankCount text "8" stores 8. Non-numeric text throws
						// NumberFormatException, which is caught and leaves totalRecordCount
						// unchanged.
						mRankListInfo.totalRecordCount = Integer.valueOf(sb.toString());
					}catch (Exception e){}
				}
			}else if(localName.equalsIgnoreCase(TAG_RANK_LIST)){
				// Stores the same list object that RankInfo items were appended to at their own
				// end tags.
				if(mRankListInfo != null && mRankInfos != null)
				mRankListInfo.rankInfoList = mRankInfos;
			}else if(localName.equalsIgnoreCase(TAG_RANK_INFO)){
				if(mRankInfos != null && mRankInfo != null){
					mRankInfos.add(mRankInfo);
				}
			}else if(localName.equalsIgnoreCase(TAG_RANK_ID)){
				if(!TextUtils.isEmpty(sb) && mRankInfo != null){
					mRankInfo.rankId= sb.toString();
				}
			}else if(localName.equalsIgnoreCase(TAG_RANK_NAME)){
				if(!TextUtils.isEmpty(sb) && mRankInfo != null){
					mRankInfo.rankName= sb.toString();
				}
			}else if(localName.equalsIgnoreCase(TAG_CONTENT_LIST)){
				if(mRankContents != null && mRankInfo != null){
					// Attaches this RankInfo's content list when ContentList closes, so a RankInfo
					// with no ContentList element gets no list from here.
					mRankInfo.rankContentList = mRankContents;
				}
			}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
				if(mRankContent != null && mRankContents != null){
					mRankContents.add(mRankContent);
				}
			}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
				if(!TextUtils.isEmpty(sb) && mRankContent != null){
					mRankContent.contentID = sb.toString();
				}
			}else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){
				if(!TextUtils.isEmpty(sb) && mRankContent != null){
					mRankContent.contentName = sb.toString();
				}
			}else if(localName.equalsIgnoreCase(TAG_LOGO_URL)){
				if(!TextUtils.isEmpty(sb) && mRankContent != null){
					mRankContent.logoUrl = sb.toString();
				}
				
			}else if(localName.equalsIgnoreCase(TAG_RANK_INFO)){
				if(mRankContents != null && mRankContent != null){
					mRankContents.add(mRankContent);
				}
				
			} 
			// State is reset after every end tag, so text between elements is ignored.
			state = STATE_NO;
		}
	}
