/*
 * Fills a CatalogContent with recommended content entries and messages from a SAX parse.
 * startElement creates the root, the two lists and a new ContentInfo or Message per item, and
 * opens a buffer for each leaf field. endElement writes the buffered text into the current item or
 * the root count, and appends each finished item to its list. All callbacks share the buffer,
 * state flag and current items, so they depend on the parser's start, text, end order.
 * getCatalogContent returns null if GetRecommendContentRsp never opened.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.Message;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 一般结构的xml的解析
 */
public class RecommendContentHandler extends DefaultHandler {
	
	private static final String TAG_GET_RECOMMEND_CONTENT_RSP = "GetRecommendContentRsp";
	private static final String TAG_CONTENT_INFO 						= "ContentInfo";
	private static final String TAG_RECOMMED_CONTENT_LIST 				= "RecommendContentList";
	private static final String TAG_TOTAL_RECORD_COUNT 					= "totalRecommendCount";
	private static final String TAG_CONTENT_ID	 						= "contentID";
	private static final String TAG_CONTENT_NAME 						= "contentName";
	private static final String TAG_AUTHOR_NAME 						= "authorName";
	private static final String TAG_SMALL_LOGO 							= "smallLogo";
	private static final String TAG_COPYRIGHT_MARK 						= "copyrightMark";
	private static final String TAG_MESSAGE_LIST 		 				= "MessageList";	
	private static final String TAG_MESSAGE_ID 		 					= "messageID";
	private static final String TAG_MESSAGE_TYPE 		 				= "messageType";
	private static final String TAG_IS_READ	 		 					= "isRead";
	private static final String TAG_TIME 		 						= "time";
	private static final String TAG_CONTENT 		 					= "content";
	private static final String TAG_MESSAGE_TITLE 		 				= "messageTitle";
	private static final String TAG_MESSAGE 		 					= "Message";
	private CatalogContent catalogContent;
	/**
	 * This is the current content entry, replaced at each ContentInfo start and appended to
	 * contentInfoList at its end.
	 */
	private ContentInfo catalogItem;
	private StringBuilder sb;
	/**
	 * This is the current message, replaced at each Message start and appended to messageList at
	 * its end.
	 */
	private Message message;
	private byte state = STATE_NO;
	
	private static final byte STATE_NO 		= 0;
	private static final byte STATE_CONTENT = 1;

	public CatalogContent getCatalogContent(){
		return catalogContent;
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
		// Without a root object, every end tag only resets the buffer, so anything parsed before
		// GetRecommendContentRsp is dropped.
		if(catalogContent == null){
			sb = null;
			state = STATE_NO;
			return;
		}
		if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			if(catalogItem != null){
				// The add relies on contentInfoList being non-null, which startElement sets when
				// RecommendContentList opens.
				catalogContent.contentInfoList.add(catalogItem);
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
			if(catalogItem != null && sb != null){
				catalogItem.contentID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){
			if(catalogItem != null && sb != null){
				catalogItem.contentName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_NAME)){
			if(catalogItem != null && sb != null){
				catalogItem.authorName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SMALL_LOGO)){
			if(sb != null && catalogItem != null){
				catalogItem.logoUrl = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)){
			if(sb != null && catalogItem != null){
				catalogItem.copyrightMark = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			if(!TextUtils.isEmpty(sb)){
				try {
					// "25" gives 25. Text such as "25a" throws NumberFormatException, which is
					// swallowed, so the count keeps its earlier value.
					catalogContent.totalRecordCount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE_ID)){
			if(!TextUtils.isEmpty(sb)){
				if(message != null){
					message.messageID = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE_TYPE)){
			if(!TextUtils.isEmpty(sb)){
				if(message != null){
					try {
						message.messageType = Integer.valueOf(sb.toString());
					} catch (Exception e) {
					}
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_IS_READ)){
			if(!TextUtils.isEmpty(sb)){
				if(message != null){
					try {
						// Boolean.valueOf gives true only for "true" in any letter case, so "1" or
						// "yes" give false.
						message.isRead = Boolean.valueOf(sb.toString());
					} catch (Exception e) {
					}
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_TIME)){
			if(!TextUtils.isEmpty(sb)){
				if(message != null){
					message.time = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT)){
			if(!TextUtils.isEmpty(sb)){
				if(message != null){
					String str = sb.toString();
					// The raw text goes to Message.formatContent together with the message,
					// instead of being assigned to a field here.
					Message.formatContent(message, str);
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE)){
			if(message != null){
				// The add relies on messageList having been created when MessageList opened.
				catalogContent.messageList.add(message);
			}
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE_TITLE)){
			if(!TextUtils.isEmpty(sb)){
				if(message != null){
					message.title = sb.toString();
				}
			}
		}
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			catalogItem = new ContentInfo();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME) 				
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)
				|| localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_MESSAGE_ID)
				|| localName.equalsIgnoreCase(TAG_MESSAGE_TYPE)
				|| localName.equalsIgnoreCase(TAG_IS_READ)
				|| localName.equalsIgnoreCase(TAG_TIME)
				|| localName.equalsIgnoreCase(TAG_CONTENT)
				|| localName.equalsIgnoreCase(TAG_MESSAGE_TITLE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_GET_RECOMMEND_CONTENT_RSP)){
			catalogContent = new CatalogContent();
		}else if(localName.equalsIgnoreCase(TAG_RECOMMED_CONTENT_LIST)){
			// This writes into the root object, so GetRecommendContentRsp must open before
			// RecommendContentList and MessageList.
			catalogContent.contentInfoList = new ArrayList<ContentInfo>();
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE)){
			message = new Message();
		}else if(localName.equalsIgnoreCase(TAG_MESSAGE_LIST)){
			catalogContent.messageList = new ArrayList<Message>();
		}
	}

}
