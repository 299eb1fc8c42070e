/*
 * Fills a RecommendChannel from a SAX parse. The channel object is created when
 * RecommencContentList opens, and each ContentInfo element adds a new entry to its list. Leaf
 * elements collect text that endElement copies into the channel or into the current entry. The
 * buffer and state flag are shared across the callbacks, so text is kept only between a leaf
 * field's start and end tags. getRecommendChannel returns null until that list element has been
 * seen.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.RecommendChannel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RecommendChannelHandler extends DefaultHandler {
	
	private static final String TAG_RECOMMEND_CONTENT_LIST = "RecommencContentList";
	private static final String TAG_CHANNEL_ID 				= "channelID";
	private static final String TAG_CHANNEL_NAME 			= "channelName";
	private static final String TAG_CONTENT_INFO 			= "ContentInfo";
	private static final String TAG_CONTENT_ID 				= "contentID";
	private static final String TAG_CONTENT_NANE 			= "contentName";
	private static final String TAG_AUTHOR_NANE 			= "authorName";
	private static final String TAG_DESCRIPTION 			= "description";
	private static final String TAG_SMALL_LOGO				= "smallLogo";
	private static final String TAG_COPYRIGHT_MARK 			= "copyrightMark";
	
	private RecommendChannel recommendChannel;
	private ContentInfo contentInfo;
	private StringBuilder sb;
	/**
	 * This is set to STATE_CONTENT by a leaf start tag and reset by any end tag, so text outside
	 * leaf fields is ignored.
	 */
	private byte state = STATE_NO;
	
	private static final byte STATE_NO 		= 0;
	private static final byte STATE_CONTENT = 1;

	public RecommendChannel getRecommendChannel(){
		return recommendChannel;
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
		// Values that arrive before their owning object exists are dropped by the null checks.
		// Most fields also need non-empty text, so <channelName/> leaves the earlier value in
		// place.
		if(localName.equalsIgnoreCase(TAG_CHANNEL_ID)){
			if(!TextUtils.isEmpty(sb)){
				if(recommendChannel != null){
					recommendChannel.channelID = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_CHANNEL_NAME)){
			if(!TextUtils.isEmpty(sb)){
				if(recommendChannel != null){
					recommendChannel.channelName = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
			if(!TextUtils.isEmpty(sb)){
				if(contentInfo != null){
					contentInfo.contentID = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_NANE)){
			if(!TextUtils.isEmpty(sb)){
				if(contentInfo != null){
					contentInfo.contentName = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_NANE)){
			if(!TextUtils.isEmpty(sb)){
				if(contentInfo != null){
					contentInfo.authorName = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_DESCRIPTION)){
			if(!TextUtils.isEmpty(sb)){
				if(contentInfo != null){
					contentInfo.description = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_SMALL_LOGO)){
			if(sb != null){
				if(contentInfo != null){
					contentInfo.logoUrl = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)){
			if(sb != null){
				if(contentInfo != null){
					contentInfo.copyrightMark = sb.toString();
				}
			}
		}
		// Closing the buffer on every end tag stops text from later elements leaking into a
		// finished field.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(	    localName.equalsIgnoreCase(TAG_CHANNEL_ID)
				|| localName.equalsIgnoreCase(TAG_CHANNEL_NAME)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NANE)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NANE)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			contentInfo = new ContentInfo();
			// The entry joins the list when its element opens, so fields parsed afterwards fill an
			// object already in the list. An entry opened before the channel exists is never
			// listed.
			if(recommendChannel != null){
				recommendChannel.contentInfoList.add(contentInfo);
			}
		}else if(localName.equalsIgnoreCase(TAG_RECOMMEND_CONTENT_LIST)){
			recommendChannel = new RecommendChannel();
		}
	}

}
