/*
 * SAX handler that turns a free voice-content response into a CatalogContent holding a list of
 * ContentInfo items and a total record count. startElement creates the result when the response
 * root starts, creates the list on ContentInfoList and a new item on each ContentInfo element, and
 * opens a fresh text buffer for each known leaf element. characters appends text only while that
 * buffer is open, and endElement copies the buffered text into the current item or the count and
 * then closes the buffer. Tag names match case-insensitively, and nothing is stored until the root
 * element has been seen, so getCatalogContent returns null for a response without it.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FreeContentHandler extends DefaultHandler {

	/**
	 * Text-capture state: STATE_CONTENT holds only between the start and end of a leaf element
	 * listed in startElement, so whitespace and the text of container elements are ignored.
	 */
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private static final String TAG_GET_FREE_CONTENT_WITH_VOICE_READ_RSP = "GetFreeContentWithVoiceReadRsp";
	private static final String TAG_TOTAL_RECORD_COUNT = "recordCount";
	private static final String TAG_CONTENT_INFO_LIST = "ContentInfoList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_ANNOUNCER_NAME = "announcerName";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_BIG_LOGO = "bigLogo";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_CHANNEL_NAME = "channelName";
	private static final String TAG_CATALOG_NAME = "catalogName";
	private static final String TAG_CATALOG_ID = "ClassID";//目录ID
	
	/**
	 * Result object; stays null until the response root element starts, and endElement discards
	 * all text while it is null.
	 */
	private CatalogContent catalogContent;
	/**
	 * Item being filled; replaced on each ContentInfo start and added to the list when that
	 * element ends.
	 */
	private ContentInfo catalogItem;
	
	/**
	 * Buffer for the current leaf element's text; SAX may split one text node over several
	 * characters calls, so the pieces are appended here and read once in endElement.
	 */
	private StringBuilder sb;
	private byte state;
	
	public CatalogContent getCatalogContent() {
		return catalogContent;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside a captured leaf, or arriving after endElement has cleared the buffer, is
		// dropped by these two checks.
		if(state == STATE_CONTENT){
			if(sb != null){
				sb.append(ch, start, length);
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Without a root element there is nothing to fill, but the buffer and state are still
		// cleared so the next element starts from a known state.
		if(catalogContent == null){
			sb = null;
			state = STATE_NO;
			return;
		}
		// The finished item is added only when ContentInfoList has already started and created the
		// list; a ContentInfo outside such a list is built but never stored.
		if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			if(catalogContent.contentInfoList != null){
				if(catalogItem != null){
					catalogContent.contentInfoList.add(catalogItem);
				}
			}
		//内容信息
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
			if(catalogItem != null && sb != null){
				catalogItem.contentID = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){
			if(catalogItem != null && sb != null){
				catalogItem.contentName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_AUTHOR_NAME)){
			if(catalogItem != null && sb != null){
				catalogItem.authorName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_ANNOUNCER_NAME)){
			if(catalogItem != null && sb != null){
				catalogItem.announcer = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_SMALL_LOGO)){
			if(catalogItem != null && sb != null){
				catalogItem.logoUrl = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_BIG_LOGO)){
		} else if(localName.equalsIgnoreCase(TAG_DESCRIPTION)){
			if(sb != null && catalogItem != null){
				catalogItem.description = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_CHANNEL_NAME)){
			if(sb != null && catalogItem != null){
				catalogItem.channelName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_CATALOG_NAME)){
			if(sb != null && catalogItem != null){
				catalogItem.catalogName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_CATALOG_ID)){
			if(sb != null && catalogItem != null){
				catalogItem.catalogID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			// TextUtils.isEmpty takes the StringBuilder as a CharSequence and treats null as
			// empty, so an absent or empty count leaves totalRecordCount unchanged; a non-numeric
			// value such as "12a" throws and is ignored the same way.
			if(!TextUtils.isEmpty(sb)){
				try{
					catalogContent.totalRecordCount = Integer.valueOf(sb.toString());
				}catch (Exception e) {
				}
			}
		}
	    
		// Every end tag closes the buffer, including container end tags, so text is only ever
		// captured inside a leaf element.
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			// Each item is marked as voice content and keeps the raw value of its type attribute,
			// which is null when the attribute is absent.
			catalogItem = new ContentInfo();
			catalogItem.contentType = ContentInfo.CONTENT_TYPE_VOICE;
			catalogItem.voiceContentType = attributes.getValue("type");
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_ID) || 
				localName.equalsIgnoreCase(TAG_CONTENT_NAME) || 
				localName.equalsIgnoreCase(TAG_AUTHOR_NAME) || 
				localName.equalsIgnoreCase(TAG_ANNOUNCER_NAME)|| 
				localName.equalsIgnoreCase(TAG_SMALL_LOGO) || 
				localName.equalsIgnoreCase(TAG_DESCRIPTION) ||
				localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT) ||
				localName.equalsIgnoreCase(TAG_CHANNEL_NAME) ||
				localName.equalsIgnoreCase(TAG_CATALOG_NAME) ||
				localName.equalsIgnoreCase(TAG_CATALOG_ID)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
			
		}  else if(localName.equalsIgnoreCase(TAG_GET_FREE_CONTENT_WITH_VOICE_READ_RSP)){
			// A repeated root element would replace the earlier result together with its items.
			catalogContent = new CatalogContent();
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO_LIST)){
			if(catalogContent != null){
				// A second ContentInfoList would likewise replace the list and drop items
				// collected so far.
				catalogContent.contentInfoList = new ArrayList<ContentInfo>();
			}
		}
	}
}
