/*
 * Parses a favorites response into one Favorite holding a list of ContentInfo records. The root
 * element (either response name) creates the Favorite, and ContentInfoList creates its list. Each
 * ContentInfo creates a record that its leaf children fill, and the record is appended when it
 * closes. A LastestChapter child gives the record a chapter object for chapterID and chapterName.
 * Leaf text is buffered between a leaf's start and end tags, and totalRecordCount is stored on the
 * Favorite rather than on a record. Later tags use the objects that earlier tags created, so the
 * elements are expected in this nesting order.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.Favorite;
import com.quavivex.android.sfreader.data.LastestChapter;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 收藏夹列表
 */
public class FavoriteHandler extends DefaultHandler {

	private static final String TAG_GET_FAVORITE_RSP = "GetFavoriteRsp";
	private static final String TAG_GET_FAVORITE_NEW_RSP = "GetFavoriteNewRsp";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_AUTHOR_ID = "authorID";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_MARK = "mark";
	private static final String TAG_ONLINE_DATE = "onlineDate";
	private static final String TAG_CONTENT_LIST = "ContentInfoList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_LASTEST_CHAPTER = "LastestChapter";
	private static final String TAG_CHAPTER_ID = "chapterID";
	private static final String TAG_CHAPTER_NAME = "chapterName";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_IS_SERIAL = "isSerial";
	private static final String TAG_COPYRIGHT_MARK = "copyrightMark";
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	
	/**
	 * Null until a root response element starts, so getFavorite returns null if none was seen.
	 */
	private Favorite favorite;

	public Favorite getFavorite() {
		return favorite;
	}

	/**
	 * Holds the ContentInfo being filled; a new one is created at each ContentInfo start tag.
	 */
	private ContentInfo contentInfo;
	
	private StringBuilder sb;
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private byte state;
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String tmp = new String(ch,start,length);
		// Appending lets text that SAX delivers in several chunks build a single value.
		if (state == STATE_CONTENT && sb != null) {
			sb.append(tmp);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			if (contentInfo != null && favorite != null) {
				favorite.contentInfoList.add(contentInfo);
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
			// Only a null buffer is checked here, so an empty element stores an empty string,
			// unlike totalRecordCount below.
			if (sb != null && contentInfo != null) {
				contentInfo.contentID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){
			if (sb != null && contentInfo != null) {
				contentInfo.contentName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_ID)){
			if (sb != null && contentInfo != null) {
				contentInfo.authorID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_NAME)){
			if (sb != null && contentInfo != null) {
				contentInfo.authorName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_MARK)){
			if (sb != null && contentInfo != null) {
				try {
					// For example "4.5" becomes 4.5f; text that is not a float throws and leaves
					// mark as it was.
					contentInfo.mark = Float.valueOf(sb.toString());
				} catch (Exception e) {
					// malformed value: keep the default
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_IS_SERIAL)){
			if (sb != null && contentInfo != null) {
				try {
					// Boolean.valueOf does not throw: "true" in any letter case gives true, and
					// any other text, such as "1", gives false.
					contentInfo.isSerial = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
					// malformed value: keep the default
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_ONLINE_DATE)){
			if (sb != null && contentInfo != null) {
				contentInfo.onlineDate = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CHAPTER_ID)){
			// Chapter fields are set only after a LastestChapter element has created the chapter
			// object on this record.
			if (sb != null && contentInfo != null && contentInfo.lastestChapter != null) {
				contentInfo.lastestChapter.chapterID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CHAPTER_NAME)){
			if (sb != null && contentInfo != null && contentInfo.lastestChapter != null) {
				contentInfo.lastestChapter.chapterName = sb.toString();
				
				// The literal text "null" in the response is turned into an empty chapter name.
				if ("null".equals(contentInfo.lastestChapter.chapterName)) {
					contentInfo.lastestChapter.chapterName = "";
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_SMALL_LOGO)){
			if (sb != null && contentInfo != null) {
				contentInfo.logoUrl = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)){
			if (sb != null && contentInfo != null) {
				contentInfo.copyrightMark = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			// Uses TextUtils.isEmpty, so an empty count element is skipped rather than parsed;
			// "25" would give 25.
			if(!TextUtils.isEmpty(sb) && favorite != null){
				try {
					favorite.totalRecordCount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
					// malformed value: keep the default
				}
			}
		}
		
		// Because the buffer is reset at every end tag, including container tags, only text
		// directly inside a leaf element is kept.
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			contentInfo = new ContentInfo();
		}else if (localName.equalsIgnoreCase(TAG_CONTENT_ID) || localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_ID) || localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_IS_SERIAL) || localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_ONLINE_DATE) || localName.equalsIgnoreCase(TAG_CHAPTER_ID)
				|| localName.equalsIgnoreCase(TAG_CHAPTER_NAME) || localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK) || localName.equalsIgnoreCase(TAG_MARK)
				) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_LIST)){
			favorite.contentInfoList = new ArrayList<ContentInfo>();
		}else if(localName.equalsIgnoreCase(TAG_LASTEST_CHAPTER)){
			contentInfo.lastestChapter = new LastestChapter();
		}else if(localName.equalsIgnoreCase(TAG_GET_FAVORITE_RSP) || localName.equalsIgnoreCase(TAG_GET_FAVORITE_NEW_RSP)){
			favorite = new Favorite();
		}
	}

}
