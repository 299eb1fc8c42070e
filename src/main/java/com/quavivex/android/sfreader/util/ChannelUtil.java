/*
 * Maps a content type to the store channel it belongs to, using ContentInfo's type constants.
 * Several types can share one channel.
 */
package com.quavivex.android.sfreader.util;

import com.quavivex.android.sfreader.data.ContentInfo;

/**
 * The store channel a content type belongs to, as the catalog screen names channels: "1" books,
 * "2" cartoons, "3" magazines, "4" serials (shown with the books' catalogs), "6" audio books.
 */
public class ChannelUtil {

	public static final String CHANNEL_BOOK = "1";
	public static final String CHANNEL_CARTOON = "2";
	public static final String CHANNEL_MAGAZINE = "3";
	public static final String CHANNEL_SERIAL = "4";
	public static final String CHANNEL_AUDIO = "6";

	/** The channel of contentType; a type of no channel is returned as it is. */
	public static String contentTypeToChannelType(String contentType) {
		// Plain books, text and EPUB content all fall under the books channel.
		if (ContentInfo.CONTENT_TYPE_BOOK.equals(contentType) || ContentInfo.CONTENT_TYPE_TEXT.equals(contentType)
				|| ContentInfo.CONTENT_TYPE_EPUB.equals(contentType)) {
			return CHANNEL_BOOK;
		}
		if (ContentInfo.CONTENT_TYPE_CARTOON.equals(contentType)) {
			return CHANNEL_CARTOON;
		}
		// Both the regular magazine type and the stream magazine type fall under the magazine
		// channel.
		if (ContentInfo.CONTENT_TYPE_MAGAZINE.equals(contentType)
				|| ContentInfo.CONTENT_TYPE_MAGAZINE_STREAM.equals(contentType)) {
			return CHANNEL_MAGAZINE;
		}
		if (ContentInfo.CONTENT_TYPE_SERIAL.equals(contentType)) {
			return CHANNEL_SERIAL;
		}
		if (ContentInfo.CONTENT_TYPE_VOICE.equals(contentType)) {
			return CHANNEL_AUDIO;
		}
		// An unmatched type, null included, is returned unchanged, so callers can get back a value
		// that is not a channel.
		return contentType;
	}
}
