/*
 * SAX handler that parses a user's ordered product list into an OrderedConentInfo: the product
 * root supplies the total attribute and creates the item list, each item element adds a new
 * ContentInfo to that list, and the leaf elements inside it fill that item's fields. startElement
 * opens a text buffer for each leaf name, characters appends to it, and endElement writes the
 * buffered text into the current item and closes the buffer. All names compare case-insensitively,
 * and the result is created in the constructor, so getOrderedConentInfo does not return null. The
 * product element has to come before any item, because items are appended to the list it creates.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.OrderedConentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * product
 * 根节点，total为记录总数
 * 
 * item
 * 记录
 * +id
 * +文件内容ID
 * +name
 * 原名contenname
 * +addtime
 * 订购日期
 * +price
 * +cover
 * +author
 * +brief
 * +announcer
 * 
 * <br>注意：内容信息同FreeProductHandler一致
 */
public class MyProductHandler extends DefaultHandler {
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private static final String TAG_PRODUCT	= "product";
	private static final String TAG_ID	= "id";
	private static final String TAG_NAME	= "name";
	private static final String TAG_ADD_TIME	= "addtime";
	private static final String TAG_PRICE	= "price";
	private static final String TAG_COVER	= "cover";
	private static final String TAG_AUTHOR	= "author";
	private static final String TAG_BRIEF	= "brief";
	private static final String TAG_ANNOUNCER	= "announcer";
	private static final String TAG_ITEM	= "item";

	/**
	 * Result for the parse; its list and total are set when product starts.
	 */
	private OrderedConentInfo mOrderedConentInfo;
	private ContentInfo mContentInfo;
	
	private StringBuilder sb;
	private byte state;
	
	public MyProductHandler(){
		super();
		mOrderedConentInfo = new OrderedConentInfo();
	}
	
	public OrderedConentInfo getOrderedConentInfo() {
		return mOrderedConentInfo;
	}
	
	/*
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase(TAG_ID) ||
				localName.equalsIgnoreCase(TAG_NAME) ||
				localName.equalsIgnoreCase(TAG_ADD_TIME) ||
				localName.equalsIgnoreCase(TAG_PRICE) ||
				localName.equalsIgnoreCase(TAG_COVER) ||
				localName.equalsIgnoreCase(TAG_AUTHOR) ||
				localName.equalsIgnoreCase(TAG_BRIEF) ||
				localName.equalsIgnoreCase(TAG_ANNOUNCER) ){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if(localName.equalsIgnoreCase(TAG_ITEM)){
			mContentInfo = new ContentInfo();
			// The item is added as soon as it starts and filled in place afterwards, relying on
			// product having already created contentInfoList.
			mOrderedConentInfo.contentInfoList.add(mContentInfo);
		} else if( localName.equalsIgnoreCase(TAG_PRODUCT)){
			// A missing or non-numeric total makes Integer.valueOf throw NumberFormatException,
			// which leaves totalRecordCount unchanged.
			String totalString = attributes.getValue("total");
			// An existing list is kept, so a second product element appends to the same list
			// instead of replacing it.
			if(mOrderedConentInfo.contentInfoList == null){
				mOrderedConentInfo.contentInfoList = new ArrayList<ContentInfo>();
			}
			try{
				int total = Integer.valueOf(totalString);
				mOrderedConentInfo.totalRecordCount = total;
			}catch (NumberFormatException e) {
			}
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(state == STATE_CONTENT){
			if(sb != null){
				sb.append(ch, start, length);
			}
		}
	}
	
	/*
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(localName.equalsIgnoreCase(TAG_ID)){
			if(mContentInfo != null && sb != null){
				mContentInfo.contentID = sb.toString();//内容的ID
			}
		} else if(localName.equalsIgnoreCase(TAG_NAME)){
			if(mContentInfo != null && sb != null){
				mContentInfo.contentName = sb.toString();//原名contenname
			}
		} else if(localName.equalsIgnoreCase(TAG_ADD_TIME)){
			if(mContentInfo != null && sb != null){
				// Only the order date is trimmed, so whitespace or line breaks around the
				// element's text do not end up in addBookmarkTime.
				mContentInfo.addBookmarkTime = sb.toString().trim();// 订购日期
			}
		} else if(localName.equalsIgnoreCase(TAG_PRICE)){
			if(mContentInfo != null && sb != null){
			}
		} else if(localName.equalsIgnoreCase(TAG_COVER)){
			if(mContentInfo != null && sb != null){
				mContentInfo.logoUrl = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_AUTHOR)){
			if(mContentInfo != null && sb != null){
				mContentInfo.authorName = sb.toString();//作者名
			}
		} else if(localName.equalsIgnoreCase(TAG_BRIEF)){
			if(mContentInfo != null && sb != null){
				mContentInfo.description = sb.toString();//描述
			}
		} else if(localName.equalsIgnoreCase(TAG_ANNOUNCER)){
			if(mContentInfo != null && sb != null){
				mContentInfo.announcer = sb.toString();//播音员
			}
		} 
		// Reset after every end tag, including item and product, so only leaf text is ever
		// captured.
		sb = null;
		state = STATE_NO;
	}
}
