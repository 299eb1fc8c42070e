/*
 * Parses a download address response into a DownloadInfo. The DownloadInfo element creates the
 * object, and the url, tickerURL, size and mimeType elements capture their text into it. Leaf
 * elements that close before a DownloadInfo opens are dropped, and getDownloadInfo returns null if
 * none opened.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.DownloadInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***
 * 获得获取电子书，文件的下载地址
 */
public class DownloadCaontentHandler extends DefaultHandler {
	private static final String TAG_URL = "url";
	private static final String TAG_TICKER_URL = "tickerURL";
	private static final String TAG_SIZE = "size";
	private static final String TAG_MIME_TYPE = "mimeType";
	private static final String TAG_DOWNLOAD_INFO = "DownloadInfo";
	private DownloadInfo downloadInfo;
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private byte state;
	private StringBuilder sb;

	/**
	 * 获得下载信息
	 */
	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Without a DownloadInfo object there is nowhere to store text, so capture is reset and
		// the element ignored.
		if (downloadInfo == null) {
			sb = null;
			state = STATE_NO;
			return;
		}
		if (localName.equalsIgnoreCase(TAG_URL)) {
			if (!TextUtils.isEmpty(sb)) {
				downloadInfo.url = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_TICKER_URL)) {
			if (!TextUtils.isEmpty(sb)) {
				downloadInfo.ticketURL = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SIZE)) {
			if (!TextUtils.isEmpty(sb)) {
				try {
					// A size that is not a valid long, e.g. "12KB", throws; the exception is
					// swallowed and size keeps its previous value.
					downloadInfo.size = Long.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_MIME_TYPE)) {
			if (!TextUtils.isEmpty(sb)) {
				downloadInfo.mimeType = sb.toString();
			}
		}
		// Reset on every end tag so only text directly inside the four leaf elements is kept.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_URL) || localName.equalsIgnoreCase(TAG_TICKER_URL)
				|| localName.equalsIgnoreCase(TAG_SIZE) || localName.equalsIgnoreCase(TAG_MIME_TYPE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_DOWNLOAD_INFO)) {
			// A second DownloadInfo element replaces the first object, so only the last one is
			// returned.
			downloadInfo = new DownloadInfo();
		}

	}
}
