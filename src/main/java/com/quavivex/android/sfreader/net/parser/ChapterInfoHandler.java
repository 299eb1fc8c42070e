/*
 * Builds a ChapterInfo for one chapter from a chapter XML response under a SAX parser;
 * getChapterInfo returns it, or null if no ChapterInfo tag arrived. Leaf tags open a buffer that
 * characters fills and endElement copies into chapterInfo. isCurChapter is false between the start
 * and end of PrevChapter or NextChapter, so chapterID, chapterName, type, isBespoken and isEnough
 * inside them are skipped. isEnough is kept in its own field so the value survives until
 * chapterInfo exists.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.ChapterInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChapterInfoHandler extends DefaultHandler {
	private ChapterInfo chapterInfo;
	
	private StringBuilder sb;
	private byte state;

	private boolean mIsEnough;
	/**
	 * Starts true so fields outside the neighbour-chapter tags are taken.
	 */
	private boolean isCurChapter = true;
	/** 本章节信息 */
	private static final String TAG_CHAPTER_INFO = "ChapterInfo";
	private static final String TAG_CHAPTER_ID = "chapterID";
	private static final String TAG_CHAPTER_NAME = "chapterName";
	private static final String TAG_TYPE = "type";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_IS_BESPOKEN = "isBespoken";
	private static final String TAG_IS_ENOUGH = "isEnough";
	/** 上一章节信息 */
	private static final String TAG_PREV_CHAPTER = "PrevChapter";
	/** 下一章节信息 */
	private static final String TAG_NEXT_CHAPTER = "NextChapter";
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	public ChapterInfo getChapterInfo() {
		return chapterInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		switch (state) {
		case STATE_NO:
			break;
		case STATE_CONTENT:
			if (sb != null) {
				sb.append(ch, start, length);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_IS_ENOUGH)){
			if(sb != null && isCurChapter){
				try {
					// Boolean.valueOf returns true only for "true", ignoring case. Empty or other
					// text gives false.
					mIsEnough = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}
		// Before ChapterInfo opens, only isEnough is kept; every other leaf is dropped.
		if(chapterInfo == null){
			sb = null;
			state = STATE_NO;
			return;
		}else{
			if (localName.equalsIgnoreCase(TAG_CHAPTER_ID)) {
				// Only null is checked here, so an empty chapterID or chapterName is stored as an
				// empty string.
				if (sb != null && isCurChapter) {
					chapterInfo.chapterID = sb.toString();
				}
			} else if (localName.equalsIgnoreCase(TAG_CHAPTER_NAME)) {
				if (sb != null && isCurChapter) {
					chapterInfo.chapterName = sb.toString();
				}
			} else if (localName.equalsIgnoreCase(TAG_TYPE)) {
				if (sb != null && isCurChapter) {
					try {
						// "2" gives 2. Empty or non-numeric text throws here, and type is left
						// unchanged.
						chapterInfo.type = Integer.valueOf(sb.toString());
					} catch (Exception e) {
					}
				}
			} else if (localName.equalsIgnoreCase(TAG_CONTENT)) {
				// content is taken whichever chapter element it appears in
				if (sb != null) {
					chapterInfo.content = sb.toString();
				}
			} else if (localName.equalsIgnoreCase(TAG_PREV_CHAPTER)) {
				isCurChapter = true;
			} else if (localName.equalsIgnoreCase(TAG_NEXT_CHAPTER)) {
				isCurChapter = true;
			} else if (localName.equalsIgnoreCase(TAG_IS_BESPOKEN)) {
				if (sb != null && isCurChapter) {
					try {
						chapterInfo.isBespoken = Boolean.valueOf(sb.toString());
					} catch (Exception e) {
					}
				}
			}
		}
		// Copied on every end tag once chapterInfo exists, so an isEnough read before ChapterInfo
		// opened still reaches the result.
		chapterInfo.isEnough = mIsEnough;
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CHAPTER_ID)
				|| localName.equalsIgnoreCase(TAG_CHAPTER_NAME)
				|| localName.equalsIgnoreCase(TAG_TYPE)
				|| localName.equalsIgnoreCase(TAG_CONTENT)
				|| localName.equalsIgnoreCase(TAG_IS_BESPOKEN)
				|| localName.equalsIgnoreCase(TAG_IS_ENOUGH)
				) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_CHAPTER_INFO)) {
			chapterInfo = new ChapterInfo();
		} else if (localName.equalsIgnoreCase(TAG_PREV_CHAPTER)) {
			isCurChapter = false;
		} else if (localName.equalsIgnoreCase(TAG_NEXT_CHAPTER)) {
			isCurChapter = false;
		}
	}
}
