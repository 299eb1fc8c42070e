/*
 * Parses a child catalog list response into EntranceCatalogInfo objects. The root element creates
 * the list, each Catalog element starts a new entry, and its id and name elements fill that entry.
 * The entry is appended when its Catalog closes. Without the root element the list stays null, so
 * getEntranceCatalogInfo returns null and no entries are kept.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.EntranceCatalogInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***
 * 根据父目录id获得子目录列表
 * 
 */
public class EntranceCatalogInfoHandler extends DefaultHandler {
	private static final String TAG_GET_ENTRANCE_CATALOG_INFO_RSP = "GetEntranceCatalogInfoRsp";
	private static final String TAG_CATALOG = "Catalog";
	private static final String TAG_CATALOG_ID = "id";
	private static final String TAG_CATALOG_NAME = "name";

	/**
	 * Null until GetEntranceCatalogInfoRsp opens; each closed Catalog is appended here.
	 */
	private ArrayList<EntranceCatalogInfo> mEntranceCatalogInfos = null;
	private EntranceCatalogInfo mEntranceCatalogInfo = null;

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private byte state;
	private StringBuilder sb;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	/**
	 * 获得子目录信息列表
	 */
	public ArrayList<EntranceCatalogInfo> getEntranceCatalogInfo() {
		return mEntranceCatalogInfos;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Appending on close means an entry joins the list only after its fields are read; a
		// Catalog that closes before the root opens is not kept.
		if (localName.equalsIgnoreCase(TAG_CATALOG)) {
			if (mEntranceCatalogInfo != null && mEntranceCatalogInfos != null) {
				mEntranceCatalogInfos.add(mEntranceCatalogInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_ID)) {
			// An empty id leaves catalogID unset; the entry is still added when its Catalog
			// closes.
			if (!TextUtils.isEmpty(sb) && mEntranceCatalogInfo != null) {
				mEntranceCatalogInfo.catalogID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_NAME)) {
			if (!TextUtils.isEmpty(sb) && mEntranceCatalogInfo != null) {
				mEntranceCatalogInfo.catalogName = sb.toString();
			}
		} 
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The generic id and name elements are matched at any depth and written to the most
		// recently opened Catalog entry.
		if (localName.equalsIgnoreCase(TAG_CATALOG_ID) || localName.equalsIgnoreCase(TAG_CATALOG_NAME)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_GET_ENTRANCE_CATALOG_INFO_RSP)) {
			mEntranceCatalogInfos = new ArrayList<EntranceCatalogInfo>();
		} else if (localName.equalsIgnoreCase(TAG_CATALOG)) {
			// A fresh object for each Catalog, so entries never share fields.
			mEntranceCatalogInfo = new EntranceCatalogInfo();
		}
	}
}
