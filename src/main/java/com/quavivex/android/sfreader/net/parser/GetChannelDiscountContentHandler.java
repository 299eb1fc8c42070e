/*
 * Parses a channel discount response into a discount flag, a list of free content entries and
 * special info entries. startElement creates a ChannelDiscountFreeContentInfo or SpecialInfo when
 * its element opens, and a new text buffer for each leaf field. characters appends to that buffer.
 * endElement routes the text by tag to the current content or special object, and appends that
 * object to its list when its element closes. Callers read the results through getIsDiscount,
 * getFreeContentInfo and getSpecialInfo after parsing.
 */
package com.quavivex.android.sfreader.net.parser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetChannelDiscountContentHandler extends DefaultHandler{

	private static final String TAG_FREE_CONTENT_INFO = "FreeContentInfo";
	private static final String TAG_IS_DISCOUNT = "isDiscount";
	private static final String TAG_FREE_END_TIME = "freeEndTime";
	private static final String TAG_CONTENT_ID = "contentId";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_CONTENT_TYPE = "contentType";
	private static final String TAG_BIG_LOGO = "bigLogo";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_SPEC_DESCRIPTION = "specDescription";
	private static final String TAG_SPEC_ID = "specId";
	private static final String TAG_SPEC_NAME = "specName";
	private static final String TAG_SPEC_LOGO = "specLogo";
	private static final String TAG_SPECIAL_INFO = "SpecialInfo";

	/**
	 * Starts at STATE_NO even though it is declared above the constant, because a static final
	 * compile-time constant is fixed before any instance field is initialized.
	 */
	private byte state = STATE_NO;

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private StringBuilder sb;

	private ChannelDiscountFreeContentInfo mFreeContentInfo;

	private List<ChannelDiscountFreeContentInfo> mFreeContentList = new ArrayList<ChannelDiscountFreeContentInfo>();

	private SpecialInfo mSpecialInfo;

	private List<SpecialInfo> mSpecialInfoList = new ArrayList<SpecialInfo>();

	/**
	 * Stays false unless an isDiscount element is present.
	 */
	private boolean isDiscount;

	public boolean getIsDiscount() {
		return isDiscount;
	}

	public List<ChannelDiscountFreeContentInfo> getFreeContentInfo(){
		return mFreeContentList;
	}

	/**
	 * Exposes only the first parsed SpecialInfo, and returns null when none was parsed.
	 */
	public SpecialInfo getSpecialInfo(){
		if(mSpecialInfoList != null && mSpecialInfoList.size() > 0){
			return mSpecialInfoList.get(0);
		}
		return null;
	}


	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(STATE_CONTENT == state && sb != null){
			sb.append(ch,start,length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(TAG_IS_DISCOUNT.equalsIgnoreCase(localName)){
			if(sb != null){
				// Boolean.valueOf gives true only for "true" in any letter case, so values such as
				// "1" or "yes" give false.
				isDiscount = Boolean.valueOf(sb.toString());
			}
		}else if(TAG_CONTENT_ID.equalsIgnoreCase(localName)){
			// Content fields are written only while a FreeContentInfo is current, that is, after
			// its start tag has created one.
			if(mFreeContentInfo != null){
				mFreeContentInfo.contentId = sb.toString();
			}
		}else if(TAG_CONTENT_NAME.equalsIgnoreCase(localName)){
			if(mFreeContentInfo != null){
				mFreeContentInfo.contentName = sb.toString();
			}
		}else if(TAG_CONTENT_TYPE.equalsIgnoreCase(localName)){
			if(mFreeContentInfo != null){
				mFreeContentInfo.contentType = sb.toString();
			}
		}else if(TAG_AUTHOR_NAME.equalsIgnoreCase(localName)){
			if(mFreeContentInfo != null){
				mFreeContentInfo.authorName = sb.toString();
			}
		}else if(TAG_BIG_LOGO.equalsIgnoreCase(localName)){
			if(mFreeContentInfo != null){
				mFreeContentInfo.bigLogo = sb.toString();
			}
		}else if(TAG_SMALL_LOGO.equalsIgnoreCase(localName)){
			if(mFreeContentInfo != null){
				mFreeContentInfo.smallLogo = sb.toString();
			}
		}else if(TAG_DESCRIPTION.equalsIgnoreCase(localName)){
			if(mFreeContentInfo != null){
				mFreeContentInfo.description = sb.toString();
			}
		}else if(TAG_SPEC_DESCRIPTION.equalsIgnoreCase(localName)){
			if(mSpecialInfo != null){
				mSpecialInfo.specDescription = sb.toString();
			}
		}else if(TAG_SPEC_LOGO.equalsIgnoreCase(localName)){
			if(mSpecialInfo != null){
				mSpecialInfo.specLogo = sb.toString();
			}
		}else if(TAG_SPEC_ID.equalsIgnoreCase(localName)){
			if(mSpecialInfo != null){
				mSpecialInfo.specId = sb.toString();
			}
		}else if(TAG_SPEC_NAME.equalsIgnoreCase(localName)){
			if(mSpecialInfo != null){
				mSpecialInfo.specName = sb.toString();
			}
		}else if(TAG_FREE_END_TIME.equalsIgnoreCase(localName)){
			// freeEndTime is stored on the special info, not on the content entry.
			if(mSpecialInfo != null){
				mSpecialInfo.freeEndTime = sb.toString();
			}
		}else if(TAG_SPECIAL_INFO.equalsIgnoreCase(localName)){
			// Appended at close, after its child elements, so each SpecialInfo in the list already
			// holds its fields.
			if(mSpecialInfoList != null){
				mSpecialInfoList.add(mSpecialInfo);
			}
		}else if(TAG_FREE_CONTENT_INFO.equalsIgnoreCase(localName)){
			if(mFreeContentInfo != null){
				// Same pattern for content entries: each one is added when its FreeContentInfo
				// element closes.
				mFreeContentList.add(mFreeContentInfo);
			}
		}
		// Clearing the buffer and state at every end tag keeps text of wrapper elements from being
		// appended.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Fields are matched ignoring case except specId and specName, which open a buffer only on
		// an exact match.
		if(TAG_IS_DISCOUNT.equalsIgnoreCase(localName) ||
				TAG_FREE_END_TIME.equalsIgnoreCase(localName) ||
				TAG_CONTENT_ID.equalsIgnoreCase(localName) ||
				TAG_CONTENT_NAME.equalsIgnoreCase(localName) ||
				TAG_CONTENT_TYPE.equalsIgnoreCase(localName) ||
				TAG_BIG_LOGO.equalsIgnoreCase(localName) ||
				TAG_SMALL_LOGO.equalsIgnoreCase(localName) ||
				TAG_DESCRIPTION.equalsIgnoreCase(localName) ||
				TAG_AUTHOR_NAME.equalsIgnoreCase(localName) ||
				TAG_SPEC_DESCRIPTION.equalsIgnoreCase(localName) ||
				TAG_SPEC_LOGO.equalsIgnoreCase(localName) ||
				TAG_SPEC_ID.equals(localName) ||
				TAG_SPEC_NAME.equals(localName)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(TAG_FREE_CONTENT_INFO.equalsIgnoreCase(localName)){
			// A new object for each element; the previous one stays referenced only from its list.
			mFreeContentInfo = new ChannelDiscountFreeContentInfo();
		}else if(TAG_SPECIAL_INFO.equalsIgnoreCase(localName)){
			mSpecialInfo = new SpecialInfo();
		}
	}

	/**
	 * Filled from the spec* and freeEndTime elements inside a SpecialInfo element.
	 */
	public static class SpecialInfo{
		public String specDescription;
		public String specLogo;
		public String specId;
		public String specName;
		public String freeEndTime;
	}

	/**
	 * Filled from the content field elements inside a FreeContentInfo element.
	 */
	public static class ChannelDiscountFreeContentInfo{
		public String contentId;
		public String contentName;
		public String contentType;
		public String bigLogo;
		public String smallLogo;
		public String description;
		public String authorName;
	}

}
