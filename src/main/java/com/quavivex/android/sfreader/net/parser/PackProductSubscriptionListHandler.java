/*
 * Turns a SAX stream of pack-product subscriptions into a list of CatalogInfo objects.
 * startElement opens a text buffer for each known leaf tag, creates the list when
 * packproductInfoList opens, and creates a fresh CatalogInfo when CatalogInfo opens. characters
 * appends text to that buffer. endElement copies the text into the current CatalogInfo and appends
 * the object to the list when CatalogInfo closes. The buffer, state flag and current entry are
 * shared by the three callbacks, so one handler instance serves one parse.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.CatalogInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PackProductSubscriptionListHandler extends DefaultHandler {

	private final static String TAG_PACK_PRODUCT_INFO_LIST = "packproductInfoList";
	private final static String TAG_CATALOG_INFO = "CatalogInfo";
	private final static String TAG_PARENT_CATALOG_ID = "parentCatalogID";
	private final static String TAG_PARENT_CATALOG_NAME = "parentCatalogName";
	private final static String TAG_CATALOG_ID = "catalogID";
	private final static String TAG_CATALOG_NAME = "catalogName";
	private final static String TAG_IMAGE = "image";
	private final static String TAG_FEE = "fee";
	private final static String TAG_TOTAL_COUNT = "totalCount";
	private final static String TAG_SUBSCRIBE_TIME = "subscribeTime";
	private final static String TAG_CHARGE_CHANNEL = "chargeChannel";
	
	
	private final static byte STATE_NO = 0;
	private final static byte STATE_CONTENT = 1;
	
	/**
	 * Holds the text of the leaf element being read. It is null between leaf elements, so
	 * whitespace and the text of container elements are dropped.
	 */
	private StringBuilder sb;
	private byte state;
	/**
	 * Stays null until packproductInfoList opens, so getCatalogInfoList returns null for a
	 * response without that element.
	 */
	private ArrayList<CatalogInfo> catalogInfolList;
	private CatalogInfo catalogInfo;

	public ArrayList<CatalogInfo> getCatalogInfoList(){
		return catalogInfolList;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A parser may deliver one text node over several calls, so each piece is appended rather
		// than assigned.
		String s = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(s);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Until the first CatalogInfo opens, closing tags only clear the buffer; leaf values that
		// come before any entry are discarded.
		if(catalogInfo == null){
			sb = null;
			state = STATE_NO;
			return;
		}
		if (localName.equalsIgnoreCase(TAG_PARENT_CATALOG_ID)) {
			if (sb != null) {
				catalogInfo.parentCatalogID = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_PARENT_CATALOG_NAME)) {
			if (sb != null) {
				catalogInfo.parentCatalogName = sb.toString();
			}	
		}else if (localName.equalsIgnoreCase(TAG_CATALOG_ID)) {
			if (sb != null) {
				catalogInfo.catalogID = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_CATALOG_NAME)) {
			if (sb != null) {
				catalogInfo.catalogName = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_IMAGE)) {
			if (sb != null) {
				catalogInfo.image = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_FEE)) {
			if (sb != null) {
				catalogInfo.fee = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_INFO)) {
			if (sb != null && catalogInfo != null) {
				catalogInfo.logoUrl = sb.toString();
			}
			// An entry that closes before packproductInfoList has opened is not kept.
			if (catalogInfolList != null) {
				catalogInfolList.add(catalogInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_COUNT)) {
			if (sb != null) {
				// Text "12" stores 12, while text such as "12a" makes Integer.valueOf throw and
				// leaves contentCount unchanged; chargeChannel below works the same way.
				try {
					catalogInfo.contentCount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_SUBSCRIBE_TIME)) {
			if (sb != null) {
				catalogInfo.subscribeTime = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CHARGE_CHANNEL)) {
			if (sb != null) {
				try {
					catalogInfo.chargeChannel = Integer.valueOf(sb.toString());
				} catch (Exception e) {
					
				}
			}
		}
		
		// Reset after every closing tag, so text that follows a leaf, such as indentation before
		// the next tag, never reaches the next field.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_PARENT_CATALOG_ID)
				|| localName.equalsIgnoreCase(TAG_PARENT_CATALOG_NAME)
				|| localName.equalsIgnoreCase(TAG_CATALOG_ID)
				|| localName.equalsIgnoreCase(TAG_CATALOG_NAME)
				|| localName.equalsIgnoreCase(TAG_IMAGE)
				|| localName.equalsIgnoreCase(TAG_FEE)
				|| localName.equalsIgnoreCase(TAG_TOTAL_COUNT) 
				|| localName.equalsIgnoreCase(TAG_SUBSCRIBE_TIME)
				|| localName.equalsIgnoreCase(TAG_CHARGE_CHANNEL)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_PACK_PRODUCT_INFO_LIST)) {
			catalogInfolList = new ArrayList<CatalogInfo>();
		}else if (localName.equalsIgnoreCase(TAG_CATALOG_INFO)) {
			// Each CatalogInfo start replaces the current entry, so fields read afterwards go to
			// the new object while the earlier one stays in the list.
			catalogInfo = new CatalogInfo();
		}
	}

}
