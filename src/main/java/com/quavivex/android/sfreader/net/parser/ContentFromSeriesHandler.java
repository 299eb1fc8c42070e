/*
 * Parses a series content-list XML response with SAX into a ContentFromSeries whose
 * contentInfoList holds one ContentInfo per ContentInfo element. startElement creates the result,
 * the list and each ContentInfo, and opens a text buffer for each known leaf tag. characters fills
 * the buffer. endElement copies non-empty text into the current ContentInfo. The list is attached
 * to the result only when the ConentList tag closes.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentFromSeries;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.util.PriceUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** 获取系列中的书籍列表信息*/
public class ContentFromSeriesHandler extends DefaultHandler{
	private static final String TAG_GET_NEXT_FROM_SERIES_RSP ="GetContentFromSeriesRsp",
	TAG_CONTENT_ID = "contentId",
	TAG_CONTENT_NAME="contentName",
	TAG_RELATION_SHIP="relationship",
	TAG_CONTENT_LIST="ConentList",
	TAG_CONTENT_INFO="ContentInfo",
	TAG_AUTHOR_ID="authorID",
	TAG_AUTHOR_NAME="authorName",
	TAG_LOGO_URL="logoUrl",
	TAG_CONTENT_TYPE="contentType",
	TAG_MAGAZINE_TYPE = "magazineType",
	TAG_PRICE = "price",
	TAG_READ_POINTS_PRICE = "readPointPrice",
	TAG_OFFERS_PRICE = "offersPrice";
	
	private StringBuilder sb;
	// 正常状态
	private final static byte STATE_NO = 0;
	// 内容
	private final static byte STATE_CONTENT = 1;
	private byte state;
	
	
	/**
	 * The result; null until the GetContentFromSeriesRsp start tag has been seen.
	 */
	private ContentFromSeries mContentFromSeries = null;
	private ArrayList<ContentInfo> mContentInfos = null;
	/**
	 * The entry currently being filled, shared between the callbacks until the next ContentInfo
	 * start.
	 */
	private ContentInfo mContentInfo = null;
	
	public ContentFromSeries getContentFromSeries(){
		return mContentFromSeries;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_GET_NEXT_FROM_SERIES_RSP)) {
			mContentFromSeries = new ContentFromSeries();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_LIST)){
			mContentInfos = new ArrayList<ContentInfo>();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// Each entry is added to the list as soon as it starts, so it is in the list even if
			// none of its fields arrive; an entry that starts before any ConentList tag is not
			// kept in any list.
			mContentInfo = new ContentInfo();
			if(null != mContentInfos && null != mContentInfo){
				mContentInfos.add(mContentInfo);
			}
		}else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_RELATION_SHIP)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_ID)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_LOGO_URL)
				|| localName.equalsIgnoreCase(TAG_CONTENT_TYPE)
				|| localName.equalsIgnoreCase(TAG_MAGAZINE_TYPE)
				|| localName.equalsIgnoreCase(TAG_PRICE)
				|| localName.equalsIgnoreCase(TAG_READ_POINTS_PRICE)
				|| localName.equalsIgnoreCase(TAG_OFFERS_PRICE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (state == STATE_CONTENT && sb != null) {
			// Appended because SAX may split one element's text over several calls.
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			// Every field here skips empty text, so an empty tag leaves the field unchanged.
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.contentID = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.contentName = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_AUTHOR_ID)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.authorID = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.authorName = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_LOGO_URL)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.logoUrl = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_CONTENT_TYPE)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.contentType = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_MAGAZINE_TYPE)) {
			try {
				if(!TextUtils.isEmpty(sb) && mContentInfo != null){
					// Only NumberFormatException is caught: "2" stores 2, while "x" or " 2" is
					// ignored.
					mContentInfo.magazineType = Integer.valueOf(sb.toString());
				}
			} catch (NumberFormatException e) {
			}
		}else if (localName.equalsIgnoreCase(TAG_RELATION_SHIP)) {
			try {
				if(!TextUtils.isEmpty(sb) && mContentInfo != null){
					mContentInfo.relationShip = Integer.valueOf(sb.toString());
				}
			} catch (NumberFormatException e) {
			}
		}
		else if (localName.equalsIgnoreCase(TAG_PRICE)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				// price and offersPrice pass through PriceUtil.formatPrice, while readPointPrice
				// below is stored as received.
				mContentInfo.price = PriceUtil.formatPrice(sb);
			}
		}else if (localName.equalsIgnoreCase(TAG_READ_POINTS_PRICE)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.readPointPrice = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_OFFERS_PRICE)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.offersPrice = PriceUtil.formatPrice(sb);
			}
		}else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)) {
			if(mContentFromSeries != null && mContentInfos != null){
				// Until this end tag the result has no list from this handler; if the response has
				// no ConentList element, contentInfoList is never assigned here.
				mContentFromSeries.contentInfoList = mContentInfos;
			}
		}
		
		// Reset after every end tag, containers included, so text between tags is not collected.
		sb = null;
		state = STATE_NO;
		
	}
	
}
