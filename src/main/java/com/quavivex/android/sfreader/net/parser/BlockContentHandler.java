/*
 * Builds a BlockInfo from a SAX stream of a block-content response. The root tag creates the
 * BlockInfo, the list tag creates a ContentInfo list and attaches it, and each ContentInfo tag
 * adds a fresh item to that list straight away. Leaf tags open a StringBuilder that characters
 * fills. endElement copies its text into the current item or, for record count and area number,
 * into the BlockInfo. Empty text is never copied, so such fields keep their defaults, and tag
 * names match without regard to case.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.BlockInfo;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BlockContentHandler extends DefaultHandler {

	private static final String TAG_GET_BLOCK_CONTENT_RSP = "GetBlockContentRsp";
	private static final String TAG_CONTENT_LIST = "ContentInfoList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_CATALOG_ID = "catalogID";
	private static final String TAG_CATALOG_NAME = "catalogName";
	private static final String TAG_CONTENT_TYPE = "conentType";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_AUTHOR_ID = "authorID";
	private static final String TAG_LOGO = "logo";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_REC_SENTENCE = "recSentence";
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	private static final String TAG_AREA_NUM = "areaNum";
	private static final byte STATE_NO = 0; 
	private static final byte STATE_CONTENT = 1;
	/**
	 * STATE_CONTENT holds only between the start and end of a known leaf tag, so text between
	 * elements is discarded.
	 */
	private byte state;
	private BlockInfo mBlockInfo = null;
	/**
	 * Items go into this list even when no BlockInfo existed to attach it to, and in that case
	 * they are not reachable from getBlockInfo.
	 */
	private ArrayList<ContentInfo> mContentList;
	/**
	 * Item that leaf tags write into; it is already in the list, so later writes change the listed
	 * object.
	 */
	private ContentInfo mContentInfo;

	private StringBuilder sb;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text for one element may arrive in several chunks, so it is appended rather than
		// assigned.
		String tmp = new String(ch, start, length);
		switch (state) {
		case STATE_NO:
			break;
		case STATE_CONTENT:
			if(sb != null){
				sb.append(tmp);
			}
			break;
		}
	}
	
	/**
	 * Returns null when no GetBlockContentRsp tag was seen.
	 */
	public BlockInfo getBlockInfo() {
		return mBlockInfo;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			// TextUtils.isEmpty is true for a null or empty buffer, so an empty tag leaves the
			// field as it was.
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.contentID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.contentName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_TYPE)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				// content type "2" marks a voice-read book
				if("2".equals(sb.toString())){
					// Any other value, or a missing tag, leaves isVoiceRead at whatever value a
					// new ContentInfo starts with.
					mContentInfo.isVoiceRead = true;
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_ID)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.authorID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.authorName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.description = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_LOGO)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_REC_SENTENCE)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.recSentence = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_ID)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.catalogID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_NAME)) {
			if(!TextUtils.isEmpty(sb) && mContentInfo != null){
				mContentInfo.catalogName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			if(!TextUtils.isEmpty(sb) && mBlockInfo != null){
				// Integer.valueOf throws NumberFormatException for non-numeric text such as "12a".
				// Nothing here catches it, so it propagates out of endElement.
				mBlockInfo.recordCount = Integer.valueOf(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_AREA_NUM)) {
			if(!TextUtils.isEmpty(sb) && mBlockInfo != null){
				mBlockInfo.areaNum = Integer.valueOf(sb.toString());
			}
		}
		// Reset after every end tag, so each buffer serves exactly one leaf element.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_CONTENT_TYPE)
				|| localName.equalsIgnoreCase(TAG_LOGO)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_ID)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_REC_SENTENCE)
				|| localName.equalsIgnoreCase(TAG_CATALOG_ID)
				|| localName.equalsIgnoreCase(TAG_CATALOG_NAME)
				|| localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_AREA_NUM)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_GET_BLOCK_CONTENT_RSP)) {
			mBlockInfo = new BlockInfo();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)) {
			mContentList = new ArrayList<ContentInfo>();
			// The list is attached only if the root tag came before it.
			if(mBlockInfo != null){
				mBlockInfo.contentInfoList = mContentList;
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			// The item is listed at its start tag, not its end tag, so a ContentInfo with no
			// fields still appears in the list.
			mContentInfo = new ContentInfo();
			if(mContentList != null && mContentInfo != null){
				mContentList.add(mContentInfo);
			}
		}
	}

}
