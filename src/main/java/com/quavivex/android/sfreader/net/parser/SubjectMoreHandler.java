/*
 * Parses a catalog-block XML response into a CatalogBlockInfo that holds the block's ID, name,
 * total count and a list of ContentInfo entries. startElement creates the block at its tag and the
 * content list at the list tag. At each info tag it creates a new ContentInfo and appends it to
 * that list. Leaf tags start capture into a fresh StringBuilder and characters appends the text
 * chunks. endElement writes the text to the block or to the current entry, depending on the tag,
 * and then clears the buffer and state. getCatalogBlockInfo returns the block, or null if its tag
 * never appeared.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.CatalogBlockInfo;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SubjectMoreHandler extends DefaultHandler {
	private StringBuilder sb;
	private byte state;
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private static final String TAG_CATALOG_BLOCK_INFO = "CatalogBlockInfo";
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	private static final String TAG_CATALOG_BLOCK_ID = "catalogBlockId";
	private static final String TAG_CATALOG_BLOCK_NAME = "catalogBlockName";
	private static final String TAG_CONTENT_LIST = "ContentList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_COPYRIGHT_MARK = "copyrightMark";
	/**
	 * Null until the block tag opens; block fields and the content list are stored only once it
	 * exists.
	 */
	private CatalogBlockInfo catalogBlockInfo;
	/**
	 * The entry opened most recently; it is already in the list, so later leaf values fill the
	 * listed item.
	 */
	private ContentInfo contentInfo;
	private boolean isContentInfo = false;

	public CatalogBlockInfo getCatalogBlockInfo() {
		return catalogBlockInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(str);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {

		if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			if(!TextUtils.isEmpty(sb) && catalogBlockInfo != null) {
				try{
					// Non-numeric count text is swallowed, and totalRecordCount keeps its earlier
					// value.
					catalogBlockInfo.totalRecordCount = Integer.valueOf(sb.toString());
				} catch (NumberFormatException e){
				}
				
			}
		}else if (localName.equalsIgnoreCase(TAG_CATALOG_BLOCK_ID)) {
			// Absent or empty text leaves the ID untouched; the same rule applies to name, author,
			// content ID, name and description.
			if (!TextUtils.isEmpty(sb)) {
				if (catalogBlockInfo != null) {
					catalogBlockInfo.catalogBlockID = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_BLOCK_NAME)) {
			if (!TextUtils.isEmpty(sb)) {
				if (catalogBlockInfo != null) {
					catalogBlockInfo.catalogBlockName = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			if (!TextUtils.isEmpty(sb)) {
				if (contentInfo != null) {
					contentInfo.authorName = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			if (!TextUtils.isEmpty(sb)) {
				if (contentInfo != null) {
					contentInfo.contentID = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			if (!TextUtils.isEmpty(sb)) {
				if (contentInfo != null) {
					contentInfo.contentName = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			if (!TextUtils.isEmpty(sb)) {
				if (contentInfo != null) {
					contentInfo.description = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_SMALL_LOGO)){
			// Only a non-null buffer is required here, so even an empty smallLogo element
			// overwrites logoUrl.
			if (sb != null) {
				if (contentInfo != null) {
					contentInfo.logoUrl = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)){
			if (sb != null) {
				if (contentInfo != null) {
					contentInfo.copyrightMark = sb.toString();
				}
			}
		}
		// Cleared after every end tag, so text between elements is not captured.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT) 
				|| localName.equalsIgnoreCase(TAG_CATALOG_BLOCK_ID)
				|| localName.equalsIgnoreCase(TAG_CATALOG_BLOCK_NAME)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			state = STATE_CONTENT;
			// A fresh buffer for each leaf keeps one element's text from carrying into the next.
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_BLOCK_INFO)) {
			// A later block tag replaces the block and discards what was gathered before.
			catalogBlockInfo = new CatalogBlockInfo();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)) {
			if(catalogBlockInfo!=null) {
				catalogBlockInfo.contentInfoList = new ArrayList<ContentInfo>();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// Created before the list check; if no list exists, its values go into an entry the
			// result never reaches.
			contentInfo = new ContentInfo();
			isContentInfo = true;
			if(catalogBlockInfo!=null) {
				if(catalogBlockInfo.contentInfoList!=null&contentInfo!=null) {
					catalogBlockInfo.contentInfoList.add(contentInfo);
				}
			}
		}
	};

}
