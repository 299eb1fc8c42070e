/*
 * Builds one BlockInfo, with its content items, from a recommend-catalog XML response as a SAX
 * parser drives it, and getBlockInfo returns the result. startElement opens a text buffer for leaf
 * tags, or creates the block, its list or an item. characters fills the open buffer, and
 * endElement copies non-empty text into the current item or block and then closes the buffer. Each
 * BlockInfo start tag replaces the block held, so only the last block in the stream is returned.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.BlockInfo;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChannelRecommendCatalogHandler extends DefaultHandler {
	private ContentInfo contentInfo;
	private BlockInfo blockInfo;
	private StringBuilder sb;
	private byte state;
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	/**
	 * Returns null until a BlockInfo tag has been seen.
	 */
	public BlockInfo getBlockInfo(){
		return blockInfo;
	}

	private static final String TAG_SMALL_LOGO = "smallLogo";

	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_CONTENT_LIST = "ContentList";
	private static final String TAG_BLOCK_INFO = "BlockInfo";
	
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_COPYRIGHT_MARK = "copyrightMark";
	
	private static final String TAG_RECOMMEND_BLOCK_NAME = "recommendBlockName";
	private static final String TAG_RECOMMEND_BLOCK_ID = "recommendBlockID";
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String message = new String(ch, start, length);
		switch (state) {
		case STATE_NO:
			break;
		case STATE_CONTENT:
			if(sb != null){
				sb.append(message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Empty text and a missing target both leave the field untouched. A content leaf outside
		// any ContentInfo is dropped only before the first item; after that it lands in the last
		// item created.
		if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
			if(!TextUtils.isEmpty(sb) && contentInfo != null){
				contentInfo.contentID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){
			if(!TextUtils.isEmpty(sb) && contentInfo != null){
				contentInfo.contentName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_NAME)){
			if(!TextUtils.isEmpty(sb) && contentInfo != null){
				contentInfo.authorName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_DESCRIPTION)){
			if(!TextUtils.isEmpty(sb) && contentInfo != null){
				contentInfo.description = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)){
			if(!TextUtils.isEmpty(sb) && contentInfo != null){
				contentInfo.copyrightMark = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SMALL_LOGO)){
			if(!TextUtils.isEmpty(sb) && contentInfo != null){
				contentInfo.logoUrl = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_RECOMMEND_BLOCK_NAME)) {
			if(!TextUtils.isEmpty(sb) && blockInfo != null){
				blockInfo.recommendBlockName = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_RECOMMEND_BLOCK_ID)) {
			if(!TextUtils.isEmpty(sb) && blockInfo != null){
				blockInfo.recommendBlockID = sb.toString();
			}
		}
		
		// Every end tag closes the buffer, so text is only gathered between a leaf's start tag and
		// the next end tag.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_CONTENT_ID) 
				 || localName.equalsIgnoreCase(TAG_CONTENT_NAME) 
				 || localName.equalsIgnoreCase(TAG_SMALL_LOGO) 
				 || localName.equalsIgnoreCase(TAG_AUTHOR_NAME) 
				 || localName.equalsIgnoreCase(TAG_DESCRIPTION) 
				 || localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK) 
				 || localName.equalsIgnoreCase(TAG_RECOMMEND_BLOCK_NAME) 
				 || localName.equalsIgnoreCase(TAG_RECOMMEND_BLOCK_ID)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)) {
			if(blockInfo != null){
				// Replaces the list preallocated at BlockInfo, so any items added before this
				// ContentList within the same block are no longer in the block's list.
				blockInfo.contentInfoList = new ArrayList<ContentInfo>();
			}
		}else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// An item met before any BlockInfo is created and filled but belongs to no block.
			contentInfo  = new ContentInfo();
			if(blockInfo != null && blockInfo.contentInfoList != null){
				blockInfo.contentInfoList.add(contentInfo);
			}
		}else if (localName.equalsIgnoreCase(TAG_BLOCK_INFO)) {
			blockInfo = new BlockInfo();
			// Preallocated so ContentInfo items attach even when no ContentList wraps them.
			blockInfo.contentInfoList = new ArrayList<ContentInfo>();
		}
	}
}
