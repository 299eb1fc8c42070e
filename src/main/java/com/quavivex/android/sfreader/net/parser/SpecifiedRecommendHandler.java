/*
 * Collects an editor-recommended book list from a SAX stream into a list of ContentInfo objects,
 * each flagged isRecommend. startElement creates the list at RecommendContentList and appends a
 * new item at each ContentInfo tag. Leaf tags open a buffer that characters fills, and endElement
 * copies it into the current item before discarding it.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *说明：编辑精荐 xml解析器
 */

public class SpecifiedRecommendHandler extends DefaultHandler {
	
	private static final byte STATE_CONTENT = 1;
	private static final byte STATE_NO = 0;
	// 当前节点状态
	private byte state = STATE_NO;
	
	// 图书等对象列表
	private static final String TAG_RECOMMEND_CONTENT_LIST = "RecommendContentList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_COPYRIGHT_MARK = "copyrightMark";
	
	/**
	 * Null until RecommendContentList opens, so getRecommendConInfoList returns null for a
	 * response without that tag.
	 */
	private ArrayList<ContentInfo> recommendContentInfoList;
	private ContentInfo contentInfo;
	
	private StringBuilder sb;
	
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// One leaf's text may come in several chunks, so each chunk is appended while a leaf is
		// open.
		String s = new String( ch, start, length );
		if(state == STATE_CONTENT && sb != null){
			sb.append(s);
		}
	}

	public ArrayList<ContentInfo> getRecommendConInfoList(){
		return recommendContentInfoList;
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
			// Every field here is guarded by TextUtils.isEmpty, so an empty element leaves the
			// field unset instead of storing "".
			if(!TextUtils.isEmpty(sb) && contentInfo!=null){
				contentInfo.contentID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){
			if(!TextUtils.isEmpty(sb) && contentInfo!=null){
				contentInfo.contentName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_NAME)){
			if(!TextUtils.isEmpty(sb) && contentInfo!=null){
				contentInfo.authorName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_DESCRIPTION)){
			if(!TextUtils.isEmpty(sb) && contentInfo!=null){
				contentInfo.description = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)){
			if(!TextUtils.isEmpty(sb) && contentInfo!=null){
				contentInfo.copyrightMark = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SMALL_LOGO)){
			if(!TextUtils.isEmpty(sb) && contentInfo!=null){
				contentInfo.logoUrl = sb.toString();
			}
		}
		// Reset after every closing tag, so only text inside a leaf tag is kept.
		sb=null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		
		if(localName.equalsIgnoreCase(TAG_CONTENT_ID) || 
				localName.equalsIgnoreCase(TAG_CONTENT_NAME) ||
				localName.equalsIgnoreCase(TAG_SMALL_LOGO) ||
				localName.equalsIgnoreCase(TAG_AUTHOR_NAME) ||
				localName.equalsIgnoreCase(TAG_DESCRIPTION) ||
				localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_RECOMMEND_CONTENT_LIST)){
			recommendContentInfoList = new ArrayList<ContentInfo>();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			contentInfo = new ContentInfo();
			contentInfo.isRecommend = true ;
			// Items are appended when they open, and only if the list exists; a ContentInfo seen
			// before RecommendContentList is filled but never returned.
			if(recommendContentInfoList!=null){
				recommendContentInfoList.add(contentInfo);				
			}
		}
	}
}
