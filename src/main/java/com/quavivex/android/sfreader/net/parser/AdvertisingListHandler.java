/*
 * Turns an advertising-list XML response into a list of AdvertisingInfo objects. startElement
 * creates the list on AdvertisingList, a new entry on AdvertisingInfo, and a fresh text buffer on
 * each recognised field tag; characters fills the buffer. endElement writes the buffer into the
 * current entry and, at the end of AdvertisingInfo, appends that entry to the list.
 * getAdvertisingList returns null when no AdvertisingList element was seen.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.AdvertisingInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdvertisingListHandler extends DefaultHandler{
	private static final String TAG_GET_FREE_CONTENT_RSP = "GetAdvertisingListRsp";
	private static final String TAG_ADVERTISING_LIST = "AdvertisingList";
	private static final String TAG_ADVERTISING_INFO = "AdvertisingInfo";
	private static final String TAG_RECORD_COUNT = "recordCount";
	private static final String TAG_COVER = "cover";
	private static final String TAG_ADVERTISING_ID = "advertisingId";
	private static final String TAG_TYPE = "type";
	private static final String TAG_COVER_TYPE = "coverType";
	private static final String TAG_PICTURE = "pictureUrl";
	private static final String TAG_SUBJECT_ID = "subjectId";
	private static final String TAG_SUBJECT_NAME = "subjectName";
	private static final String TAG_ACTIVITIES_URL = "activitiesUrl";
	private static final String TAG_ACTIVITIES_TYPE = "activitiesType";
	private static final String TAG_MONTH_PRODUCT_ID = "monthProductId";
	private static final String TAG_MONTH_PRODUCT_NAME = "monthProductName";
	private static final String TAG_CONTENT_ID = "contentId";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_IS_VOICE_READER = "isVoiceRead";
	private static final String TAG_SOFTWARE_URL = "softwareUrl";
	private static final String TAG_SOFTWARE_PACK_NAME = "softwarePackName";
	private static final String TAG_RUN_CLASS_NAME = "runClassName";
	
	private static final String TAG_AD_TITLE = "adTitle";
	private static final String TAG_REC_CONTENT = "recContent";
	private static final String TAG_ICON_FILE = "iconFile";
	
	/**
	 * State and buffer work as a pair: both are set when a field tag starts and both are cleared
	 * on every end tag.
	 */
	private byte state = STATE_NO;
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private StringBuilder sb;
	
	/**
	 * Returns the same list object the handler keeps filling, so reading it mid-parse shows a
	 * partial result.
	 */
	public ArrayList<AdvertisingInfo> getAdvertisingList(){
		return this.advertisingList;
	}
	
	/**
	 * Public as well as reachable through getAdvertisingList; a second AdvertisingList element
	 * replaces it with a new empty list, dropping the entries gathered so far.
	 */
	public ArrayList<AdvertisingInfo> advertisingList;
	/**
	 * Entry being filled; it is not cleared when its element ends, so field tags between two
	 * AdvertisingInfo elements write into the entry already added to the list.
	 */
	private AdvertisingInfo advertisingInfo;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The response root needs no action; the field tags below are matched case-insensitively.
		if (localName.equalsIgnoreCase(TAG_GET_FREE_CONTENT_RSP)) {
			
		} else if (localName.equalsIgnoreCase(TAG_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_ADVERTISING_ID)
				|| localName.equalsIgnoreCase(TAG_TYPE)
				|| localName.equalsIgnoreCase(TAG_COVER_TYPE)
				|| localName.equalsIgnoreCase(TAG_COVER)
				|| localName.equalsIgnoreCase(TAG_PICTURE)
				|| localName.equalsIgnoreCase(TAG_SUBJECT_ID)
				|| localName.equalsIgnoreCase(TAG_SUBJECT_NAME)
				|| localName.equalsIgnoreCase(TAG_ACTIVITIES_URL)
				|| localName.equalsIgnoreCase(TAG_ACTIVITIES_TYPE)
				|| localName.equalsIgnoreCase(TAG_MONTH_PRODUCT_ID)
				|| localName.equalsIgnoreCase(TAG_MONTH_PRODUCT_NAME)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_IS_VOICE_READER)
				|| localName.equalsIgnoreCase(TAG_SOFTWARE_URL)
				|| localName.equalsIgnoreCase(TAG_SOFTWARE_PACK_NAME)
				|| localName.equalsIgnoreCase(TAG_RUN_CLASS_NAME)
				|| localName.equalsIgnoreCase(TAG_AD_TITLE) 
				|| localName.equalsIgnoreCase(TAG_REC_CONTENT)
				|| localName.equalsIgnoreCase(TAG_ICON_FILE)) {
			// recordCount also opens a buffer, but endElement drops its text, so the list size
			// comes only from the entries added.
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_ADVERTISING_LIST)) {
			advertisingList = new ArrayList<AdvertisingInfo>();
		} else if (localName.equalsIgnoreCase(TAG_ADVERTISING_INFO)) {
			advertisingInfo = new AdvertisingInfo();
		} 
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several calls, so pieces are appended to the open
		// buffer.
		String text = new String(ch, start, length);
		if (state == STATE_CONTENT) {
			if (sb != null){
				sb.append(text);				
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_ADVERTISING_INFO)) {
			// An entry is only kept when the list already exists, so an AdvertisingInfo placed
			// before AdvertisingList is dropped.
			if(advertisingInfo != null && advertisingList != null){
				advertisingList.add(advertisingInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_RECORD_COUNT)) {
			
		} else if(localName.equalsIgnoreCase(TAG_AD_TITLE)){
			// Only a null buffer is skipped here, so an empty element such as <adTitle/> stores ""
			// rather than leaving the field unset.
			if(sb != null && advertisingInfo != null){
				advertisingInfo.adTitle = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_REC_CONTENT)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.recContent = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_ICON_FILE)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.iconFile = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_ADVERTISING_ID)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.advertisingId = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_TYPE)){
			if(sb != null && advertisingInfo != null){
				try {
					// Integer.valueOf throws on empty or non-numeric text, for example "" or "2 ",
					// and the catch leaves advertisingType at its previous value; "2" gives 2.
					advertisingInfo.advertisingType = Integer.valueOf(sb.toString());
				} catch (Exception e) {}
			}
		} else if(localName.equalsIgnoreCase(TAG_COVER_TYPE)){
			if(sb != null && advertisingInfo != null){
				try {
					// coverType follows the same rule: a failed parse keeps the prior value.
					advertisingInfo.coverType = Integer.valueOf(sb.toString());
				} catch (Exception e) {}
			}
		} else if(localName.equalsIgnoreCase(TAG_COVER)){
			// cover and pictureUrl are separate tags here and fill separate fields.
			if(sb != null && advertisingInfo != null){
				advertisingInfo.cover = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_PICTURE)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.pictureUrl = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_SUBJECT_ID)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.subjectId = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_SUBJECT_NAME)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.subjectName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_ACTIVITIES_URL)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.activitiesUrl = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_ACTIVITIES_TYPE)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.activitiesType = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_MONTH_PRODUCT_ID)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.monthProductId = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_MONTH_PRODUCT_NAME)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.monthProductName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.contentId = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.contentName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_IS_VOICE_READER)){
			if(sb != null && advertisingInfo != null){
				try {
					// Boolean.valueOf gives true only for "true" in any letter case; other text,
					// including "", gives false.
					advertisingInfo.isVoiceRead = Boolean.valueOf(sb.toString());
				} catch (Exception e) { }
			}
		} else if(localName.equalsIgnoreCase(TAG_SOFTWARE_URL)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.softwareUrl = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_SOFTWARE_PACK_NAME)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.softwarePackName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_RUN_CLASS_NAME)){
			if(sb != null && advertisingInfo != null){
				advertisingInfo.runClassName = sb.toString();
			}
		}
		
		// Clearing both on every end tag, including the end of a nested element, stops stray text
		// between tags from being appended to a value.
		sb = null;
		state = STATE_NO;
	}
}
