/*
 * Parses a channel listing into one Channel, with its ID, name, content count and a list of
 * CatalogInfo entries, plus a separate timestamp string. startElement creates the Channel, its
 * list and each CatalogInfo, and opens a fresh buffer for text tags. characters() fills that
 * buffer, and endElement copies it into the matching field before clearing it. Callers read
 * getChannel() and getTimestamp() after parsing.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.data.Channel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CatalogListHandler extends DefaultHandler {
	private static final String TAG_CHANNEL = "Channel";
	private static final String TAG_CHANNEL_ID = "ChannelID";
	private static final String TAG_CHANNEL_NAME = "ChannelName";
	private static final String TAG_CONTEN_COUNT = "contentCount";
	
	private static final String TAG_CATALOG_LIST = "CatalogList";
	private static final String TAG_CATALOG_INFO = "CatalogInfo";
	private static final String TAG_CATALOG_ID = "catalogID";
	private static final String TAG_CATALOG_NAME = "catalogName";
	private static final String TAG_CATALOG_TYPE = "catalogType";
	private static final String TAG_CATALOG_IMAGE = "image";
	private static final String TAG_CATALOG_CONTENT_COUNT = "contenCount";
	private static final String TAG_CATALOG_HAS_CHILD_CATALOG = "hasChildCatalog";
	private static final String TAG_CATALOG_IS_RECOMMEND = "isRecommend";
	
	private Channel channel;
	private CatalogInfo catalogInfo;
	private StringBuilder sb;
	private byte state;
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	/**
	 * True between a CatalogInfo start and end tag, so a contentCount element goes to the catalog
	 * entry rather than to the channel.
	 */
	private boolean isCatalogInfo = false;
	private String timestamp;

	private static final String TAG_TIEMSTAMP = "timestamp";

	public Channel getChannel(){
		return channel;
	}
	
	public String getTimestamp(){
		return timestamp;
	}
	
	/**
	 * Text arriving in several chunks is appended; it is ignored unless a text tag is open.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		String str = new String(ch, start, length);
		if(state == STATE_CONTENT && sb != null){
			sb.append(str);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_CHANNEL_ID)){
			if(sb != null && channel != null){
				channel.channelID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CHANNEL_NAME)){
			if(sb != null && channel != null){
				channel.channelName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTEN_COUNT)){
			// A non-numeric count throws inside the try and is swallowed, leaving the earlier
			// value.
			try{
				if(sb != null){
					if(isCatalogInfo){
						if(catalogInfo != null){
							catalogInfo.contentCount = Integer.valueOf(sb.toString());
						}
					}else{
						if(channel != null){
							channel.contentCount = Integer.valueOf(sb.toString());
						}
					}
				}
			}catch(Exception e){}
			
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_INFO)){
			// The entry is added only if both a Channel and its CatalogList exist at that point.
			if(catalogInfo != null && channel != null && channel.catalogList != null){
				channel.catalogList.add(catalogInfo);
			}
			isCatalogInfo = false;
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_ID)){
			if(sb != null && catalogInfo != null){
				catalogInfo.catalogID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_NAME)){
			if(sb != null && catalogInfo != null){
				catalogInfo.catalogName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_TYPE)){
			if(sb != null && catalogInfo != null){
				catalogInfo.catalogType = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_IMAGE)){
			if(sb != null && catalogInfo != null){
				catalogInfo.logoUrl = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_CONTENT_COUNT)){
			if(sb != null && catalogInfo != null){
				try{
					catalogInfo.contentCount = Integer.valueOf(sb.toString());
				}catch(Exception e){
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_HAS_CHILD_CATALOG)){
			if(sb != null && catalogInfo != null){
				try{
					// Boolean.valueOf gives true only for "true" in any letter case; "yes" or "1"
					// give false.
					catalogInfo.hasChildCatalog = Boolean.valueOf(sb.toString());
				}catch(Exception e){
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_IS_RECOMMEND)){
			if(sb != null && catalogInfo != null){
				try{
					catalogInfo.isRecommend = Boolean.valueOf(sb.toString());
				}catch(Exception e){
				}
			}
		}else if(localName.equals(TAG_TIEMSTAMP)){
			if(null != sb){
				timestamp = sb.toString();
			}
		}
		// Clearing here stops text between elements from being collected into a finished field.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_CHANNEL)){
			// A new Channel starts with no catalog list; one is created only when a CatalogList
			// tag opens.
			channel = new Channel();
		}else if(localName.equalsIgnoreCase(TAG_CHANNEL_ID)
				|| localName.equalsIgnoreCase(TAG_CHANNEL_NAME)
				|| localName.equalsIgnoreCase(TAG_CONTEN_COUNT)
				|| localName.equalsIgnoreCase(TAG_CATALOG_ID)
				|| localName.equalsIgnoreCase(TAG_CATALOG_NAME)
				|| localName.equalsIgnoreCase(TAG_CATALOG_TYPE)
				|| localName.equalsIgnoreCase(TAG_CATALOG_IMAGE)
				|| localName.equalsIgnoreCase(TAG_CATALOG_CONTENT_COUNT)
				|| localName.equalsIgnoreCase(TAG_CATALOG_HAS_CHILD_CATALOG)
				|| localName.equalsIgnoreCase(TAG_CATALOG_IS_RECOMMEND)
				|| localName.equalsIgnoreCase(TAG_TIEMSTAMP)
				){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_LIST)){
			channel.catalogList = new ArrayList<CatalogInfo>();
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_INFO)){
			// Each CatalogInfo start replaces the current entry, which endElement adds to the
			// channel's list.
			catalogInfo = new CatalogInfo();
			isCatalogInfo = true;
		}
	}

}
