/*
 * Collects font download records from a SAX stream into a list that exists from construction, so
 * getFontInfoList returns an empty list rather than null when nothing matches. Each FontInfo start
 * tag creates a FontDB.FontRecord. Its leaf children fill in the name, size, url and the day and
 * night preview urls. The record is added at the FontInfo end tag only if it passes isValid and
 * has a non-empty url.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.pelrotra.sfreader.font.FontDB;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FontInfoListHandler extends DefaultHandler {

	private static final String TAG_FONT_NAME = "fontName";
	private static final String TAG_FONT_INFO = "FontInfo";
	private static final String TAG_FONT_FILE_URL = "fontFileURL";
	private static final String TAG_FONT_FILE_SIZE = "fontFileSize";
	private static final String TAG_PREVIEW_OF_DAY = "previewOfDay";
	private static final String TAG_PREVIEW_OF_NIGHT = "previewOfNight";

	private List<FontDB.FontRecord> mFontInfoList;
	private FontDB.FontRecord mFontRecord;

	private StringBuilder sb;

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private byte state;
	
	public FontInfoListHandler() {
		mFontInfoList = new ArrayList<FontDB.FontRecord>();
	}

	public List<FontDB.FontRecord> getFontInfoList() {
		return mFontInfoList;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Appending joins text that SAX splits over several calls.
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_FONT_INFO)) {
			// Records that fail either check are dropped silently; TextUtils.isEmpty treats both a
			// null and an empty url as missing.
			if (mFontRecord != null && mFontRecord.isValid() && !TextUtils.isEmpty(mFontRecord.url)) {
				mFontInfoList.add(mFontRecord);
			}
		} else if (localName.equalsIgnoreCase(TAG_FONT_NAME)) {
			if (mFontRecord != null && sb != null) {
				mFontRecord.name = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_FONT_FILE_SIZE)) {
			if (mFontRecord != null && sb != null) {
				try {
					// For example "204800" becomes 204800; non-numeric text is printed through
					// printStackTrace and leaves size unchanged.
					mFontRecord.size = Integer.valueOf(sb.toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_FONT_FILE_URL)) {
			if (mFontRecord != null && sb != null) {
				mFontRecord.url = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PREVIEW_OF_DAY)) {
			if (mFontRecord != null && sb != null) {
				mFontRecord.previewDayUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PREVIEW_OF_NIGHT)) {
			if (mFontRecord != null && sb != null) {
				mFontRecord.previewNightUrl = sb.toString();
			}
		}
		// Reset at every end tag, so the next leaf starts with a fresh buffer and text outside
		// leaf elements is ignored.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_FONT_INFO)) {
			mFontRecord = new FontDB.FontRecord();
		} else if (localName.equalsIgnoreCase(TAG_FONT_NAME)
				|| localName.equalsIgnoreCase(TAG_FONT_FILE_SIZE)
				|| localName.equalsIgnoreCase(TAG_FONT_FILE_URL)
				|| localName.equalsIgnoreCase(TAG_PREVIEW_OF_DAY)
				|| localName.equalsIgnoreCase(TAG_PREVIEW_OF_NIGHT)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

}
