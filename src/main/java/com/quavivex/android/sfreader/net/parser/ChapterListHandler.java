/*
 * Builds a ChapterListData from a chapter-list XML response, driven by SAX callbacks. Either
 * response root tag creates the result object, and VolumnInfoList and ChapterInfoList create the
 * lists. Each VolumnInfo or ChapterInfo is built while it is open and appended to its list when it
 * closes, so list order follows the document. A Bookmark element fills its own object, which is
 * attached to the result when it closes. Leaf tags open a fresh text buffer, characters fills it,
 * and endElement copies the text into whichever object is current before clearing the buffer.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.data.ChapterListData;
import com.quavivex.android.sfreader.data.VolumnInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChapterListHandler extends DefaultHandler {
	
	private static final String TAG_GET_NO_ORDER_CHAPTER_LIST_RSP = "GetNoOrderChapterListR";
	private static final String TAG_GET_CHAPTER_LIST_RSP = "GetChapterListRsp";
	private static final String TAG_VOLUMN_NAME = "volumnName";
	private static final String TAG_VOLUMN_ID = "volumnID";
	private static final String TAG_VOLUMN_INFO = "VolumnInfo";
	private static final String TAG_VOLUMN_INFO_LIST = "VolumnInfoList";
	private static final String TAG_CHAPTER_ID = "chapterID";
	private static final String TAG_CHAPTER_NAME = "chapterName";
	private static final String TAG_TYPE = "type";
	
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_POSITION = "position";
	private static final String TAG_TOTAL_CHAPTER_COUNT = "totalChapterCount";
	private static final String TAG_CHAPTER_INFO = "ChapterInfo";
	private static final String TAG_CHAPTER_INFO_LIST = "ChapterInfoList";
	private static final String TAG_BOOK_MARK = "Bookmark";
	
	private static final String TAG_CONTENT_NUM = "contentNum";
	
	/**
	 * STATE_CONTENT is set only while a leaf tag's text is being collected; every end tag sets
	 * STATE_NO again.
	 */
	private static final byte STATE_CONTENT = 1;
	private static final byte STATE_NO = 0;
	
	/**
	 * chapterID appears both in Bookmark and in ChapterInfo, so these flags decide which object
	 * receives it. They are set when those tags start and cleared when they end.
	 */
	private boolean isBookmark, isChapterInfo;
	private ChapterListData chapterListData;
	private VolumnInfo volumnInfo;
	private ChapterInfo chapterInfo;
	private Bookmark bookmark;
	private StringBuilder sb;
	private byte state;
	
	/**
	 * Returns null until one of the two response root tags has been parsed.
	 */
	public ChapterListData getChapterListData() {
		return chapterListData;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A parser may deliver one element's text over several calls, so the text is appended
		// rather than assigned.
		if(state == STATE_CONTENT) {
			if(sb!=null) {
				sb.append(ch, start, length);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_VOLUMN_NAME)) {
			if(sb!=null && volumnInfo!=null) {
				volumnInfo.volumnName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_VOLUMN_ID)) {
			if(sb!=null && volumnInfo!=null) {
				volumnInfo.volumnID = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_CHAPTER_INFO)) {
			isChapterInfo = false;
			if(chapterInfo!=null && volumnInfo!=null 
					&& volumnInfo.chapterInfoList!=null) {
				volumnInfo.chapterInfoList.add(chapterInfo);
			}
		} else if(localName.equalsIgnoreCase(TAG_CHAPTER_ID)) {
			if(sb!=null) {
				// The bookmark check comes first, so a chapterID seen while a Bookmark is open
				// goes to the bookmark even if a ChapterInfo is also open.
				if(isBookmark) {
					if(bookmark!=null) {
						bookmark.chapterID = sb.toString();
					}
				} else if(isChapterInfo) {
					if(chapterInfo!=null) {
						chapterInfo.chapterID = sb.toString();
					}
				}
			}
		} else if(localName.equalsIgnoreCase(TAG_CHAPTER_NAME)) {
			if(sb!=null && isChapterInfo && chapterInfo!=null) {
				chapterInfo.chapterName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_TYPE)) {
			if(sb!=null) {
				try {
					// The target is chosen by whether a ChapterInfo element is currently open.
					// Non-numeric text is ignored.
					if(isChapterInfo && chapterInfo!=null) {
						//章节下的节点
						chapterInfo.type = Integer.valueOf(sb.toString());
					} else {
						//卷信息下的节点
						volumnInfo.type = Integer.valueOf(sb.toString());
					}
				} catch (Exception e) {
				}
			}
		} else if(localName.equalsIgnoreCase(TAG_VOLUMN_INFO)) {
			if(volumnInfo!=null && chapterListData!=null 
					&& chapterListData.volumnInfoList!=null) {
				chapterListData.volumnInfoList.add(volumnInfo);
			}
		} else if(localName.equalsIgnoreCase(TAG_BOOK_MARK)) {
			isBookmark = false;
			// Each Bookmark replaces the previous one, so the last Bookmark in the response is the
			// one kept.
			if(bookmark!=null && chapterListData!=null) {
				chapterListData.bookmark = bookmark;
			}
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			// contentID and position check only that a bookmark object exists, not isBookmark, so
			// they fill the most recent Bookmark even after it has closed.
			if(sb!=null && bookmark!=null) {
				bookmark.contentID = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_POSITION)) {
			// TextUtils.isEmpty rejects both a null buffer and empty text. Text such as "12a"
			// makes Integer.valueOf throw; the exception is swallowed and the field keeps its
			// earlier value.
			if(!TextUtils.isEmpty(sb) && bookmark!=null) {
				try {
					bookmark.position = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		} else if(localName.equalsIgnoreCase(TAG_TOTAL_CHAPTER_COUNT)) {
			if(!TextUtils.isEmpty(sb) && chapterListData!=null) {
				try {
					chapterListData.totalChapterCount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_NUM)){
			if(sb != null && chapterListData != null){
				// contentNum is stored as text, without any numeric parsing.
				chapterListData.contentNum = sb.toString();
			}
		}
		// Clearing after every end tag, including container tags, stops whitespace between
		// elements from being collected. For <volumnName>Vol 1</volumnName>, the start tag opens
		// the buffer, characters adds "Vol 1", and the end tag stores it before this reset.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_VOLUMN_NAME)
				|| localName.equalsIgnoreCase(TAG_VOLUMN_ID)
				|| localName.equalsIgnoreCase(TAG_CHAPTER_ID)
				|| localName.equalsIgnoreCase(TAG_CHAPTER_NAME)
				|| localName.equalsIgnoreCase(TAG_TYPE)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_POSITION)
				|| localName.equalsIgnoreCase(TAG_TOTAL_CHAPTER_COUNT)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NUM)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if(localName.equalsIgnoreCase(TAG_VOLUMN_INFO)) {
			volumnInfo = new VolumnInfo();
		} else if(localName.equalsIgnoreCase(TAG_CHAPTER_INFO_LIST)) {
			volumnInfo.chapterInfoList = new ArrayList<ChapterInfo>();
		} else if(localName.equalsIgnoreCase(TAG_CHAPTER_INFO)) {
			chapterInfo = new ChapterInfo();
			isChapterInfo = true;
		} else if(localName.equalsIgnoreCase(TAG_VOLUMN_INFO_LIST)) {
			chapterListData.volumnInfoList = new ArrayList<VolumnInfo>();
		} else if(localName.equalsIgnoreCase(TAG_BOOK_MARK)) {
			bookmark = new Bookmark();
			isBookmark = true;
		} else if(localName.equalsIgnoreCase(TAG_GET_CHAPTER_LIST_RSP)) {
			// Both root tags start a fresh result, so a second root element in the same parse
			// would replace the first result.
			chapterListData = new ChapterListData();
		} else if(localName.equalsIgnoreCase(TAG_GET_NO_ORDER_CHAPTER_LIST_RSP)) {
			chapterListData = new ChapterListData();
		}
	}
	
}
