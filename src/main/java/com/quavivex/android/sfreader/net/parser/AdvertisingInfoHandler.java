/*
 * Builds a single AdvertisingInfo from an advertising-info XML response. An AdvertisingInfo
 * element creates the object; each recognised field element opens a fresh buffer in startElement,
 * characters fills it, and endElement copies the text into the matching field of that object.
 * Field elements seen before any AdvertisingInfo start are dropped. A later AdvertisingInfo
 * element replaces the earlier object, so getAdvertisingInfo returns the last one, or null if none
 * was seen.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.AdvertisingInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdvertisingInfoHandler extends DefaultHandler {

	private static final String TAG_GET_ADVERTISING_INFO_RSP = "GetAdvertisingInfoRsp";
	private static final String TAG_ADVERTISING_INFO = "AdvertisingInfo";
	private static final String TAG_ADVERTISING_ID = "advertisingId";
	private static final String TAG_ADVERTISING_TYPE = "type";
	private static final String TAG_PICTURE_URL = "pictureUrl";
	private static final String TAG_SUBJECT_ID = "subjectId";
	private static final String TAG_SUBJECT_NAME = "subjectName";
	private static final String TAG_ACTIVITIES_URL = "activitiesUrl";
	private static final String TAG_ACTIVITIES_TYPE = "activitiesType";
	private static final String TAG_MONTH_PRODUCT_ID = "monthProductId";
	private static final String TAG_MONTH_PRODUCT_NAME = "monthProductName";
	private static final String TAG_CONTENT_ID = "contentId";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_IS_VOICE_READ = "isVoiceRead";
	private static final String TAG_SOFTWARE_URL = "softwareUrl";
	private static final String TAG_SOFTWARE_PKG_NAME = "softwarePackName";
	private static final String TAG_SOFTWARE_RUN_CLASS_NAME = "runClassName";
	
	/**
	 * STATE_CONTENT marks that the current element is a recognised field whose text belongs in sb;
	 * it is only set together with a new sb, so characters can append without a null check.
	 */
	private byte state = STATE_NO;
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private StringBuilder sb;

	public AdvertisingInfo getAdvertisingInfo() {
		return mAdvertisingInfo;
	}
	
	private AdvertisingInfo mAdvertisingInfo;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Tag names compare case-insensitively, so "PictureURL" matches "pictureUrl"; the "type"
		// tag matches any element of that name in the response.
		if (localName.equalsIgnoreCase(TAG_ADVERTISING_TYPE)
				|| localName.equalsIgnoreCase(TAG_ADVERTISING_ID)
				|| localName.equalsIgnoreCase(TAG_PICTURE_URL)
				|| localName.equalsIgnoreCase(TAG_SUBJECT_ID)
				|| localName.equalsIgnoreCase(TAG_SUBJECT_NAME)
				|| localName.equalsIgnoreCase(TAG_ACTIVITIES_URL)
				|| localName.equalsIgnoreCase(TAG_ACTIVITIES_TYPE)
				|| localName.equalsIgnoreCase(TAG_MONTH_PRODUCT_ID)
				|| localName.equalsIgnoreCase(TAG_MONTH_PRODUCT_NAME)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_IS_VOICE_READ)
				|| localName.equalsIgnoreCase(TAG_SOFTWARE_URL)
				|| localName.equalsIgnoreCase(TAG_SOFTWARE_PKG_NAME)
				|| localName.equalsIgnoreCase(TAG_SOFTWARE_RUN_CLASS_NAME)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_ADVERTISING_INFO)) {
			// Each AdvertisingInfo start discards any earlier object, so its fields are lost if
			// another AdvertisingInfo follows.
			mAdvertisingInfo = new AdvertisingInfo();
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one element's text over several calls, so pieces are appended rather than
		// assigned.
		if (state == STATE_CONTENT) {
			String text = new String(ch, start, length);
			sb.append(text);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Until an AdvertisingInfo element has started there is no object to fill, so field values
		// are discarded and only the state is reset.
		if (mAdvertisingInfo == null) {
			state = STATE_NO;
			return;
		}
		if (localName.equalsIgnoreCase(TAG_ADVERTISING_TYPE)) {
			// An empty or absent buffer leaves the field at its prior value. Integer.valueOf
			// accepts only a plain integer: "3" gives 3, while " 3" or "3a" throws and the catch
			// leaves advertisingType unchanged.
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				try {
					mAdvertisingInfo.advertisingType = Integer.valueOf(sb.toString());
				} catch (Exception e) {}
			}
		} else if(localName.equalsIgnoreCase(TAG_ADVERTISING_ID)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.advertisingId = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_PICTURE_URL)){
			// The picture URL text is stored in the cover field.
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.cover = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_SUBJECT_ID)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.subjectId = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_SUBJECT_NAME)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.subjectName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_ACTIVITIES_URL)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.activitiesUrl = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_ACTIVITIES_TYPE)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.activitiesType = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_MONTH_PRODUCT_ID)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.monthProductId = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_MONTH_PRODUCT_NAME)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.monthProductName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.contentId = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.contentName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_IS_VOICE_READ)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				try {
					// Boolean.valueOf yields true only for "true" in any letter case; "1" or "yes"
					// give false rather than an error.
					mAdvertisingInfo.isVoiceRead = Boolean.valueOf(sb.toString());
				} catch (Exception e) { }
			}
		} else if(localName.equalsIgnoreCase(TAG_SOFTWARE_URL)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.softwareUrl = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_SOFTWARE_PKG_NAME)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.softwarePackName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_SOFTWARE_RUN_CLASS_NAME)){
			if(!TextUtils.isEmpty(sb) && mAdvertisingInfo != null){
				mAdvertisingInfo.runClassName = sb.toString();
			}
		}
		// sb is not cleared here, but with the state reset, text between elements is no longer
		// appended to it.
		state = STATE_NO;
	}
}
