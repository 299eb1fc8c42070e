/*
 * Builds a list of Channel objects from a SAX stream of channel XML, each channel carrying its own
 * list of CatalogInfo entries. startElement creates a fresh container for each list or item
 * element and opens a StringBuilder for each leaf element. characters collects text only while a
 * leaf is open, and endElement copies that text into the current item or appends the finished item
 * to its parent list. The current channel, catalog and buffer are shared fields, so one instance
 * serves one parse, and getRankChannels is read after the parse ends.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.data.Channel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RankChannelsHandler extends DefaultHandler {

	// 解析栈标识
	private static final String TAG_GET_RANK_CHANNELS_RSP = "GetRankChannelsRsp";
	private static final String TAG_CHANNEL_LIST = "ChannelList";
	private static final String TAG_CHANNEL_INFO = "ChannelInfo";
	private static final String TAG_CATALOG_LIST = "CatalogList";
	private static final String TAG_CATALOG_INFO = "CatalogInfo";

	private static final String TAG_CHANNEL_ID = "channelId";
	private static final String TAG_CHANNEL_NAME = "channelName";

	private static final String TAG_CATALOG_ID = "catalogId";
	private static final String TAG_CATALOG_NAME = "catalogName";

	private static final byte STATE_NO = 0;
	/**
	 * STATE_CONTENT holds only from a leaf's start tag to the next end tag, so whitespace between
	 * container elements is never collected.
	 */
	private static final byte STATE_CONTENT = 1;
	// 解析结果

	/**
	 * 解析结果
	 */
	private ArrayList<Channel> channelList;

	private ArrayList<CatalogInfo> catalogList;

	private Channel mChannelInfo;

	private CatalogInfo catalogInfo;

	private StringBuilder sb;

	private byte state;

	public ArrayList<Channel> getRankChannels() {
		return channelList;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Tags are compared ignoring case, so channellist and ChannelList both match.
		if (localName.equalsIgnoreCase(TAG_CHANNEL_LIST)) {
			channelList = new ArrayList<Channel>();
		} else if (localName.equalsIgnoreCase(TAG_CHANNEL_INFO)) {
			mChannelInfo = new Channel();
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_LIST)) {
			// Each CatalogList start creates a new list, so every channel gets its own list
			// object.
			catalogList = new ArrayList<CatalogInfo>();
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_INFO)) {
			catalogInfo = new CatalogInfo();
		} else if (localName.equalsIgnoreCase(TAG_CHANNEL_ID)
				|| localName.equalsIgnoreCase(TAG_CHANNEL_NAME)
				|| localName.equalsIgnoreCase(TAG_CATALOG_ID)
				|| localName.equalsIgnoreCase(TAG_CATALOG_NAME)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT) {
			String content = new String(ch, start, length);
			sb.append(content);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Until a ChannelList has opened, end tags only clear the text state, so nothing is stored
		// for elements that come before it.
		if(channelList==null){
			state = STATE_NO;
			return ;
		}
		if (localName.equalsIgnoreCase(TAG_CHANNEL_ID)) {
			// TextUtils.isEmpty is true for a null or zero-length buffer, so an empty channelId
			// element leaves channelID unset.
			if (!TextUtils.isEmpty(sb) && mChannelInfo != null) {
				mChannelInfo.channelID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CHANNEL_NAME)) {
			if (!TextUtils.isEmpty(sb) && mChannelInfo != null) {
				mChannelInfo.channelName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_LIST)) {
			if (catalogList != null && mChannelInfo != null) {
				// The list reference itself is stored, and CatalogInfo items were already appended
				// to it at their own end tags.
				mChannelInfo.catalogList = (catalogList);
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_INFO)) {
			if (catalogInfo != null && catalogList != null) {
				catalogList.add(catalogInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_ID)) {
			if (!TextUtils.isEmpty(sb) && catalogInfo != null) {
				catalogInfo.catalogID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_NAME)) {
			if (!TextUtils.isEmpty(sb) && catalogInfo != null) {
				catalogInfo.catalogName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CHANNEL_INFO)) {
			if (mChannelInfo != null && channelList != null) {
				channelList.add(mChannelInfo);
			}
		}
		// State is reset after every end tag, so text that follows a closed leaf is not appended
		// to its buffer.
		state = STATE_NO;
	}
}
