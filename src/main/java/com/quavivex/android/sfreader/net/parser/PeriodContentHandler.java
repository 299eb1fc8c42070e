/*
 * Builds a PeriodContentRsp from a SAX stream. GetPeriodContentRsp creates the response,
 * ContentList gives it an empty list, and each ContentInfo start creates an entry and adds it to
 * that list at once. Leaf tags fill the buffer through characters. endElement writes the text into
 * the current entry, or into the response for totalRecordCount. Shared fields carry the current
 * objects between callbacks, so elements must arrive in this nesting order.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.PeriodContentRsp;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PeriodContentHandler extends DefaultHandler {

	private final static String TAG_GET_PERIOD_CONTENT_RSP = "GetPeriodContentRsp";
	private final static String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	private final static String TAG_CONTENT_LIST = "ContentList";
	private final static String TAG_CONTENT_INFO = "ContentInfo";
	private final static String TAG_CONTENT_ID = "contentID";
	private final static String TAG_CONTENT_NANE = "contentName";
	private final static String TAG_DESCRIPTION = "description";
	private final static String TAG_SMALL_LOGO = "smallLogo";
	private final static String TAG_COPYRIGHT_MARK = "copyrightMark";
	
	private final static byte STATE_NO = 0;
	private final static byte STATE_CONTENT = 1;
	
	private StringBuilder sb;
	private byte state;
	private PeriodContentRsp periodContentRsp;
	private ContentInfo contentInfo;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// TextUtils.isEmpty skips empty text, and text that is not a number leaves
		// totalRecordCount unchanged; "25" stores 25.
		if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			if (!TextUtils.isEmpty(sb) && periodContentRsp != null) {
				try {
					periodContentRsp.totalRecordCount = Integer.valueOf(sb.toString());
				} catch (NumberFormatException e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.contentID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NANE)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.contentName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.description = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			if (sb != null && contentInfo != null) {
				contentInfo.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			if (sb != null && contentInfo != null) {
				contentInfo.copyrightMark = sb.toString();
			}
		} 
		
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NANE)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			contentInfo = new ContentInfo();
			// The entry joins the list before its children are read; later fields are written
			// through the same reference, so the list sees them. An entry opened before
			// ContentList, or outside GetPeriodContentRsp, is filled but not listed.
			if (periodContentRsp != null && periodContentRsp.contentInfoList != null) {
				periodContentRsp.contentInfoList.add(contentInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_GET_PERIOD_CONTENT_RSP)) {
			periodContentRsp = new PeriodContentRsp();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)) {
			if (periodContentRsp != null) {
				periodContentRsp.contentInfoList = new ArrayList<ContentInfo>();
			}
		}
	}
	
	/**
	 * Returns null if GetPeriodContentRsp never opened.
	 */
	public PeriodContentRsp getPeriodContentRsp(){
		return periodContentRsp;
	}
}
