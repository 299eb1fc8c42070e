/*
 * Builds a GiftBookByUserPhone from a SAX stream of either gift-book response, received or sent.
 * Both root tags start the same result object, and both list tags start its contentInfoList.
 * startElement creates objects and opens a fresh StringBuilder for each known leaf tag, characters
 * appends text only while that buffer is open, and endElement copies the buffered text into the
 * current ContentInfo or the result and then drops the buffer. Each ContentInfo is appended to the
 * list only when its closing tag arrives, so the list tag must come before the items. Tag names
 * match without regard to case, and getGiftBookByUserPhone is read once parsing ends.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.GiftBookByUserPhone;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BeGiftBookByUserPhonenoHandler extends DefaultHandler {

	/** 解析返回*/
	private static final String TAG_GET_BE_GIFT_BOOK_BY_USER_PHONENO_RSP = "GetBeGiftBookByUserPhonenoRsp";
	/** 总记录数*/
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	/** 收到的赠书列表 */
	private static final String TAG_CONTENT_INFO_LIST = "BeGiftContentInfoList";
	/** 赠送的赠书列表 */
	private static final String TAG_GIFT_CONTENT_INFO_LIST = "GiftContentInfoList";
	/** 图书对象 */
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	
	/** 获取赠送图书手机号解析返回 */
	private static final String TAG_GET_GIFT_BOOK_BY_USER_PHONENO_RSP="GetGiftBookByUserPhonenoRsp";
	private static final String TAG_CONTENT_ID ="contentID";//			图书ID
	private static final String TAG_CONTENT_NAME ="contentName";
	private static final String TAG_AUTHOR_NAME ="authorName";
	private static final String TAG_GIFT_DATE ="giftDate";
	private static final String TAG_SMALL_LOGO ="smallLogo";//		logo
	private static final String TAG_BIG_LOGO ="bigLogo";//		logo
	private static final String TAG_USER_MOBILE ="userMobile";
	private static final String TAG_GIFT_STATUS ="giftStatus";
	/** 赠言 */
	private static final String TAG_GIFT_MESSAGE ="giftMessage";
	
	/** 内容格式*/
	private static final String TAG_MIME_TYPE ="mimeType";
	/** 系列id */
	private static final String TAG_SERIES_ID ="seriesId";
	/** 系列名称*/
	private static final String TAG_SERIES_NAME ="seriesName";
	/**
	 * The handler is in STATE_CONTENT only between the start and end of a recognised leaf tag, so
	 * text anywhere else, such as whitespace between elements, is dropped.
	 */
	private static final byte STATE_CONTENT = 1;
	private static final byte STATE_NO = 0;
	/**
	 * Result object; it stays null until a response root tag is seen, and while it is null
	 * endElement ignores every tag.
	 */
	private GiftBookByUserPhone giftBookByUserPhone;
	/**
	 * Item being filled; it is replaced at each ContentInfo start tag and added to the list at its
	 * end tag.
	 */
	private ContentInfo contentInfo;
	private byte state;
	/**
	 * Text buffer for the open leaf tag, or null when none is open.
	 */
	private StringBuilder sb;

	/**
	 * Returns null when the stream held neither response root tag.
	 */
	public GiftBookByUserPhone getGiftBookByUserPhone() {
		return giftBookByUserPhone;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text node over several calls, so the pieces are appended: chunks "ab"
		// and "cd" give "abcd".
		String tmp = new String(ch, start, length);
		switch (state) {
		case STATE_CONTENT:
			if(sb != null){
				sb.append(tmp);
			}
			break;
		case STATE_NO:
			break;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Before the root tag there is nothing to fill, but the buffer is still cleared so stray
		// text cannot reach the next element.
		if(giftBookByUserPhone == null){
			sb = null;
			state = STATE_NO;
			return;
		}
		if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// If no list tag came first, the item is not added and is not reachable from the
			// result.
			if(giftBookByUserPhone.contentInfoList != null && contentInfo != null){
				giftBookByUserPhone.contentInfoList.add(contentInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			if(contentInfo != null && sb != null)contentInfo.contentID = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			if(contentInfo != null && sb != null)contentInfo.contentName = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			if(contentInfo != null && sb != null)contentInfo.authorName = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_GIFT_DATE)) {
			if(contentInfo != null && sb != null)contentInfo.giftDate = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			if(contentInfo != null && sb != null)contentInfo.logoUrl = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_BIG_LOGO)) {
			if(contentInfo != null && sb != null)sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			// An empty or null buffer, or text that Integer.valueOf cannot read, leaves
			// totalRecordCount unchanged because the exception is swallowed.
			if(!TextUtils.isEmpty(sb)){
				try{
					giftBookByUserPhone.totalRecordCount = Integer.valueOf(sb.toString());
				}catch(Exception e){
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_USER_MOBILE)) {
			if(contentInfo != null && sb != null)contentInfo.userMobile = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_GIFT_STATUS)) {
			if(contentInfo != null && sb != null)contentInfo.giftStatus = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_GIFT_MESSAGE)) {
			if(contentInfo != null && sb != null)contentInfo.giftMessage = sb.toString();
		}else if (localName.equalsIgnoreCase(TAG_MIME_TYPE)) {
			// An empty or non-numeric value is ignored, and the item keeps its earlier value.
			if(contentInfo != null && sb != null){
				try{
					contentInfo.mimeType = Integer.parseInt(sb.toString());
				}catch(NumberFormatException e){
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_SERIES_ID)) {
			if(contentInfo != null && sb != null)contentInfo.serialID = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_SERIES_NAME)) {
			if(contentInfo != null && sb != null)contentInfo.serialName = sb.toString();
		}
		// Clearing here means each leaf's text is used once and cannot carry over into a later
		// element.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			contentInfo = new ContentInfo();
		}else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_GIFT_DATE)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_USER_MOBILE)
				|| localName.equalsIgnoreCase(TAG_GIFT_STATUS)
				|| localName.equalsIgnoreCase(TAG_GIFT_MESSAGE)
				|| localName.equalsIgnoreCase(TAG_MIME_TYPE)
				|| localName.equalsIgnoreCase(TAG_SERIES_ID)
				|| localName.equalsIgnoreCase(TAG_SERIES_NAME)){
			// Each recognised leaf starts with an empty buffer, so an element with no text stores
			// an empty string in the fields copied with sb.toString().
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_GET_BE_GIFT_BOOK_BY_USER_PHONENO_RSP)
				|| localName.equalsIgnoreCase(TAG_GET_GIFT_BOOK_BY_USER_PHONENO_RSP)){
			// Both response roots share one result type, and a second root tag in the stream would
			// replace the earlier result.
			giftBookByUserPhone = new GiftBookByUserPhone();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO_LIST)
				|| localName.equalsIgnoreCase(TAG_GIFT_CONTENT_INFO_LIST)){
			// Each list start tag replaces contentInfoList with an empty list, so items added
			// under an earlier list tag are no longer reachable from the result.
			giftBookByUserPhone.contentInfoList = new ArrayList<ContentInfo>();
		}
	}

}
