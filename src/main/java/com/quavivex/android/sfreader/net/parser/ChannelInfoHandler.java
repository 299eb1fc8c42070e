/*
 * Builds a ChannelInfoRsp from a channel-info XML response as a SAX parser pushes events into it,
 * and getChannelInfoRsp hands out the result. startElement either opens a text buffer for a leaf
 * tag or creates the response, list or item object that later leaves will fill. characters appends
 * text only while a buffer is open, and endElement copies the buffered text into the object held
 * in the matching field, then closes the buffer. The contentType field is set when certain
 * container tags open and is not cleared when they close; it decides which list a ContentList or
 * ContentInfo joins. The root tag has to come first, since most container branches skip their work
 * while channelInfoRsp is null.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.BlockInfo;
import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.data.ChannelInfoRsp;
import com.quavivex.android.sfreader.data.ChannelRecommendContent;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChannelInfoHandler extends DefaultHandler {
	private ChannelInfoRsp channelInfoRsp;
	/**
	 * These hold the objects that leaf values are written to. Each is replaced when its start tag
	 * opens and kept after its end tag, so a leaf that appears after its parent has closed still
	 * writes into the last object of that kind.
	 */
	private ChannelRecommendContent channelRecommendContent;
	private ContentInfo contentInfo;
	private CatalogInfo catalogInfo;
	private BlockInfo blockInfo;
	/**
	 * The open text buffer is non-null only between a leaf's start tag and the next end tag.
	 */
	private StringBuilder sb;
	/**
	 * Set to STATE_CONTENT while a leaf tag is open; characters ignores text in any other state,
	 * such as whitespace between container tags.
	 */
	private byte state;
	/** 内容信息记录类型 1：推荐封管频道内容 **/
	private int contentType; 
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	/**
	 * These are the values contentType can take. At its starting value of 0, a ContentInfo is
	 * created and filled but is attached to no list.
	 */
	private static final int CONTENT_TYPE_CHANNEL_RECOMMEND_CONTENT = 1;
	private static final int CONTENT_TYPE_CHANNEL_RECOMMEND_BLOCK = 2;
	private static final int CONTENT_TYPE_NEW_RECOMMEND_CONTENT = 3;
	
	public ChannelInfoRsp getChannelInfoRsp(){
		return channelInfoRsp;
	}

	private static final String TAG_SMALL_LOGO = "smallLogo";

	private static final String TAG_GET_CHANNEL_INFO_RSP = "GetChannelInfoRsp";
	private static final String TAG_GET_ANDROID_CHANNEL_INFO_RSP = "GetAndriodChannelInfoRsp";
	
	private static final String TAG_NEW_CONTENT_RECOMMEND = "NewContentRecommend";
	
	private static final String TAG_CHANNEL_RECOMMEND_CONTENT = "ChannelRecommendContent";
	private static final String TAG_ANDROID_CHANNEL_RECOMMEND_CONTENT = "AndriodChannelRecommendContent";
	private static final String TAG_CHANNEL_RECOMMEND_CATALOG = "ChannelRecommendCatalog";
	private static final String TAG_ANDROID_CHANNEL_RECOMMEND_CATALOG = "AndriodChannelRecommendCatalog";
	private static final String TAG_ANDROID_CHANNEL_RECOMMEND_BLOCK = "AndriodChannelRecommendBlock";
	private static final String TAG_CONTENT_LIST = "ContentList";
	private static final String TAG_BLOCK_LIST = "BlockList";
	
	private static final String TAG_CATALOG_INFO= "CatalogInfo";
	private static final String TAG_BLOCK_INFO = "BlockInfo";
	
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_RECOMMEND_NAME = "recommendName";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_REC_SENTENCE = "recSentence";
	private static final String TAG_COPYRIGHT_MARK = "copyrightMark";
	
	private static final String TAG_RECORD_COUNT = "recordCount";
	private static final String TAG_CATALOG_ID = "catalogID";
	private static final String TAG_CATALOG_NAME = "catalogName";
	private static final String TAG_RECOMMEND_BLOCK_NAME = "recommendBlockName";
	private static final String TAG_RECOMMEND_BLOCK_ID = "recommendBlockID";
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String message = new String(ch, start, length);
		switch (state) {
		case STATE_NO:
			break;
		// SAX may deliver one text node over several calls, so the pieces are appended rather than
		// assigned.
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
		// TextUtils.isEmpty is true for both null and zero length, so an empty or missing value
		// leaves the field as it was. A value is also dropped when its owning object has not been
		// created yet.
		if(localName.equalsIgnoreCase(TAG_RECOMMEND_NAME)){
			if(!TextUtils.isEmpty(sb) && channelRecommendContent != null){
				channelRecommendContent.recommendName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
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
		}else if(localName.equalsIgnoreCase(TAG_REC_SENTENCE)){
			if(!TextUtils.isEmpty(sb) && contentInfo != null){
				contentInfo.recSentence = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)){
			if(!TextUtils.isEmpty(sb) && contentInfo != null){
				contentInfo.copyrightMark = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SMALL_LOGO)){
			if(!TextUtils.isEmpty(sb) && contentInfo != null){
				contentInfo.logoUrl = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_CATALOG_ID)) {
			if(!TextUtils.isEmpty(sb) && catalogInfo != null){
				catalogInfo.catalogID = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_CATALOG_NAME)) {
			if(!TextUtils.isEmpty(sb) && catalogInfo != null){
				catalogInfo.catalogName = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_RECOMMEND_BLOCK_NAME)) {
			if(!TextUtils.isEmpty(sb) && blockInfo != null){
				blockInfo.recommendBlockName = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_RECOMMEND_BLOCK_ID)) {
			if(!TextUtils.isEmpty(sb) && blockInfo != null){
				blockInfo.recommendBlockID = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_RECORD_COUNT)) {
			// The text is parsed exactly as collected, so "12" gives 12, while " 12" or "abc"
			// throws. The exception is swallowed and recordCount stays unchanged.
			if(!TextUtils.isEmpty(sb)){
				try {
					channelInfoRsp.recordCount = Integer.valueOf(sb.toString());
				} catch (NumberFormatException e) {
				}
			}
		}
		
		// Runs on every end tag, containers included, so a buffer never outlives its leaf and the
		// next leaf always starts empty.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Each leaf tag gets a fresh buffer, which discards any text gathered before the tag.
		if(localName.equalsIgnoreCase(TAG_RECOMMEND_NAME) 
				 || localName.equalsIgnoreCase(TAG_CONTENT_ID) 
				 || localName.equalsIgnoreCase(TAG_CONTENT_NAME) 
				 || localName.equalsIgnoreCase(TAG_SMALL_LOGO) 
				 || localName.equalsIgnoreCase(TAG_AUTHOR_NAME) 
				 || localName.equalsIgnoreCase(TAG_DESCRIPTION) 
				 || localName.equalsIgnoreCase(TAG_REC_SENTENCE) 
				 || localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK) 
				 || localName.equalsIgnoreCase(TAG_CATALOG_ID) 
				 || localName.equalsIgnoreCase(TAG_CATALOG_NAME) 
				 || localName.equalsIgnoreCase(TAG_RECOMMEND_BLOCK_NAME) 
				 || localName.equalsIgnoreCase(TAG_RECOMMEND_BLOCK_ID) 
				 || localName.equalsIgnoreCase(TAG_RECORD_COUNT)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_GET_CHANNEL_INFO_RSP) 
				|| localName.equalsIgnoreCase(TAG_GET_ANDROID_CHANNEL_INFO_RSP)){
			// Creates a fresh response. A second root tag in the same stream would replace
			// everything built so far.
			channelInfoRsp = new ChannelInfoRsp();
		}else if (localName.equalsIgnoreCase(TAG_NEW_CONTENT_RECOMMEND)) {
			if(channelInfoRsp != null){
				channelInfoRsp.newContentRecommendList = new ArrayList<ContentInfo>();
				// Only this branch selects type 3, and no ContentList branch handles that type, so
				// new-recommend items are added straight to newContentRecommendList by the
				// ContentInfo branch.
				contentType = CONTENT_TYPE_NEW_RECOMMEND_CONTENT;
			}
		}else if (localName.equalsIgnoreCase(TAG_CHANNEL_RECOMMEND_CONTENT) 
				|| localName.equalsIgnoreCase(TAG_ANDROID_CHANNEL_RECOMMEND_CONTENT)) {
			if(channelInfoRsp != null){
				channelRecommendContent = new ChannelRecommendContent();
				channelInfoRsp.channelRecommendContent = channelRecommendContent;
				contentType = CONTENT_TYPE_CHANNEL_RECOMMEND_CONTENT;
			}
		}else if (localName.equalsIgnoreCase(TAG_CHANNEL_RECOMMEND_CATALOG) 
				|| localName.equalsIgnoreCase(TAG_ANDROID_CHANNEL_RECOMMEND_CATALOG)) {
			if(channelInfoRsp != null){
				channelInfoRsp.catalogInfoList = new ArrayList<CatalogInfo>();
			}
		}else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)) {
			// Which list a ContentList creates depends on the last container opened. Under type 3
			// or 0 nothing happens.
			if(contentType == CONTENT_TYPE_CHANNEL_RECOMMEND_CONTENT){
				if(channelRecommendContent != null){
					channelRecommendContent.contentInfoList = new ArrayList<ContentInfo>();
				}
			}else if (contentType == CONTENT_TYPE_CHANNEL_RECOMMEND_BLOCK) {
				if(blockInfo != null){
					blockInfo.contentInfoList = new ArrayList<ContentInfo>();
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// Example: BlockList sets type 2 and BlockInfo adds a block. ContentList then gives
			// that block a new empty list, and each ContentInfo under it is created here and
			// appended to that block's list. If no matching list exists, the item is still created
			// and filled, but it stays unattached.
			contentInfo  = new ContentInfo();
			if(contentType == CONTENT_TYPE_CHANNEL_RECOMMEND_CONTENT){
				if(channelRecommendContent != null && channelRecommendContent.contentInfoList != null){
					channelRecommendContent.contentInfoList.add(contentInfo);
				}
			}else if (contentType == CONTENT_TYPE_CHANNEL_RECOMMEND_BLOCK) {
				if(blockInfo != null && blockInfo.contentInfoList != null){
					blockInfo.contentInfoList.add(contentInfo);
				}
			}else if (contentType == CONTENT_TYPE_NEW_RECOMMEND_CONTENT) {
				if(channelInfoRsp != null && channelInfoRsp.newContentRecommendList != null){
					channelInfoRsp.newContentRecommendList.add(contentInfo);
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_CATALOG_INFO)) {
			catalogInfo = new CatalogInfo();
			if(channelInfoRsp.catalogInfoList != null){
				channelInfoRsp.catalogInfoList.add(catalogInfo);
			}
		}else if (localName.equalsIgnoreCase(TAG_BLOCK_LIST)) {
			if(channelInfoRsp != null){
				channelInfoRsp.blockInfoList= new ArrayList<BlockInfo>();
				// From here on, every ContentList and ContentInfo routes to blocks, even after the
				// BlockList closes, until another container tag changes contentType.
				contentType = CONTENT_TYPE_CHANNEL_RECOMMEND_BLOCK ;
			}
		}else if (localName.equalsIgnoreCase(TAG_BLOCK_INFO)) {
			blockInfo = new BlockInfo();
			// The list is preallocated so ContentInfo items can attach even without a ContentList
			// wrapper. A ContentList inside the block replaces it with a new empty list.
			blockInfo.contentInfoList = new ArrayList<ContentInfo>();
			if(channelInfoRsp != null && channelInfoRsp.blockInfoList != null){
				channelInfoRsp.blockInfoList.add(blockInfo);
			}
		}
	}

}
