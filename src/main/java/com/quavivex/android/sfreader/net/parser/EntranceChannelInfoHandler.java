/*
 * Builds a list of EntranceChannelInfo records from a SAX event stream. The root response element
 * creates the list, and each Channel element creates one record that its id and name children
 * fill. The record is appended when Channel closes. Text is buffered only between the start and
 * end of an id or name element, and every end tag drops the buffer.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.EntranceChannelInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EntranceChannelInfoHandler extends DefaultHandler {
	
	private static final String TAG_GET_ENTRANCE_CHANNEL_INFO_RSP = "GetEntranceChannelInfoRsp";
	private static final String TAG_CHANNEL = "Channel";
	private static final String TAG_CHANNEL_ID = "id"; 
	private static final String TAG_CHANNEL_NAME = "name";
	/**
	 * Stays null until the root response element starts, so getEntranceChannelInfo returns null
	 * for a document without it, and Channel records seen before it are not kept.
	 */
	private ArrayList<EntranceChannelInfo> mEntranceChannelInfos = null;
	private EntranceChannelInfo mEntranceChannelInfo;
	private StringBuilder sb;
	private byte state;
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	public ArrayList<EntranceChannelInfo> getEntranceChannelInfo(){
		return mEntranceChannelInfos;
	}
	
	public EntranceChannelInfoHandler() {
		
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one element's text over several calls, so the chunks are appended rather
		// than assigned.
		if(state == STATE_CONTENT && sb!=null){
			sb.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_CHANNEL)){
			if(mEntranceChannelInfo != null && mEntranceChannelInfos != null){
				mEntranceChannelInfos.add(mEntranceChannelInfo);
			}
		}else if(localName.equalsIgnoreCase(TAG_CHANNEL_ID)){
			// TextUtils.isEmpty is true for a null or zero-length buffer, so an empty id element
			// leaves the record's value as it was.
			if(!TextUtils.isEmpty(sb) && mEntranceChannelInfo != null){
				mEntranceChannelInfo.channelID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CHANNEL_NAME)){
			if(!TextUtils.isEmpty(sb) && mEntranceChannelInfo != null){
				mEntranceChannelInfo.channelName = sb.toString();
			}
		}
		// Cleared at every end tag, including Channel, so text lying between elements is never
		// collected.
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CHANNEL_ID) || localName.equalsIgnoreCase(TAG_CHANNEL_NAME)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_GET_ENTRANCE_CHANNEL_INFO_RSP)){
			mEntranceChannelInfos = new ArrayList<EntranceChannelInfo>();
		}else if(localName.equalsIgnoreCase(TAG_CHANNEL)){
			mEntranceChannelInfo = new EntranceChannelInfo();
		}
	}
}
