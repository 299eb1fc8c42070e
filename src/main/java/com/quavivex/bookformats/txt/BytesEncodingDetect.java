/*
 * detectEncoding first drops trailing zero bytes, then tries its checks in a fixed order and stops
 * at the first that fits: a UTF-16 byte order mark, a full UTF-8 scan, then two double-byte scans
 * whose scores are compared. The int it returns is an index into nicename. The class holds no
 * state, so one instance can check any number of samples.
 */
package com.quavivex.bookformats.txt;

/**
 * Guesses the encoding of a text from its first bytes: a byte order mark, else valid UTF-8, else
 * GBK or Big5 by the share of double-byte pairs whose trail byte is below 0x7F. Bytes that fit
 * none of them give OTHER, which no charset has.
 */
public class BytesEncodingDetect {

	public static final int GBK = 0;
	public static final int BIG5 = 1;
	public static final int UTF8 = 2;
	public static final int UTF16 = 3;
	public static final int OTHER = 4;

	/** Java charset name of each result (UTF-16 reads the byte order mark for its byte order). */
	public static final String[] nicename = { "GBK", "Big5", "UTF-8", "UTF-16", "OTHER" };

	public int detectEncoding(byte[] data) {
		int len = data.length;
		// A sample of only zeros leaves len at 0; it has no byte order mark, passes isUtf8
		// vacuously, and comes back as UTF8.
		while (len > 0 && data[len - 1] == 0) { // unused tail of the read buffer
			len--;
		}
		if (len >= 2 && ((data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF
				|| (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE)) {
			return UTF16;
		}
		// UTF-8 is checked before the double-byte encodings because pure ASCII, with every byte
		// below 0x80, would pass all three; it is reported as UTF8.
		if (isUtf8(data, len)) {
			return UTF8;
		}
		int gbScore = doubleByteScore(data, len, true);
		int big5Score = doubleByteScore(data, len, false);
		// A failed scan scores -1. If GBK fails and Big5 passes, 0 > -1 gives BIG5; if Big5 fails,
		// -10 is never above a GBK score of 0 or more, so the result is GBK. Example: 100 GBK
		// pairs against 12 counted Big5 pairs gives 120 > 100, so BIG5.
		if (gbScore < 0 && big5Score < 0) {
			return OTHER;
		}
		// Simplified text in GBK has (almost) no pair with a trail byte below 0xA1; Big5 text has many.
		return big5Score * 10 > gbScore ? BIG5 : GBK;
	}

	/** Valid UTF-8 (a sequence cut off by the end of the sample counts as valid). */
	private boolean isUtf8(byte[] data, int len) {
		int i = 0;
		while (i < len) {
			int b = data[i] & 0xFF;
			int follow;
			// Leads 0xC0 and 0xC1 could only start overlong forms, and leads above 0xF4 would pass
			// U+10FFFF; both are rejected.
			if (b < 0x80) {
				follow = 0;
			} else if (b >= 0xC2 && b <= 0xDF) {
				follow = 1;
			} else if (b >= 0xE0 && b <= 0xEF) {
				follow = 2;
			} else if (b >= 0xF0 && b <= 0xF4) {
				follow = 3;
			} else {
				return false;
			}
			for (int k = 1; k <= follow; k++) {
				// The sample is a prefix of the text, so a character split at its end is not held
				// against it.
				if (i + k >= len) {
					return true;
				}
				// A continuation byte has the form 10xxxxxx, so masking with 0xC0 must leave 0x80.
				if ((data[i + k] & 0xC0) != 0x80) {
					return false;
				}
			}
			i += follow + 1;
		}
		return true;
	}

	/**
	 * -1 when the bytes are not valid in the encoding; else for GBK the number of pairs, for Big5
	 * the number of pairs in its frequent-character block with a trail byte below 0x7F.
	 */
	private int doubleByteScore(byte[] data, int len, boolean gbk) {
		int score = 0;
		int i = 0;
		while (i < len) {
			int lead = data[i] & 0xFF;
			if (lead < 0x80) {
				// Bytes below 0x80 are single-byte ASCII in both encodings and are skipped one at
				// a time.
				i++;
				continue;
			}
			// A lead byte at the very end has no trail byte, so the scan stops without a penalty.
			if (i + 1 >= len) {
				break;
			}
			int trail = data[i + 1] & 0xFF;
			if (gbk) {
				if (lead < 0x81 || lead > 0xFE || trail < 0x40 || trail > 0xFE || trail == 0x7F) {
					return -1;
				}
				score++;
			} else {
				if (lead < 0xA1 || lead > 0xF9 || !(trail >= 0x40 && trail <= 0x7E || trail >= 0xA1 && trail <= 0xFE)) {
					return -1;
				}
				// Only pairs with a lead of 0xA4 to 0xC6 and a trail of 0x40 to 0x7E score; other
				// valid Big5 pairs pass without counting.
				if (lead >= 0xA4 && lead <= 0xC6 && trail <= 0x7E) {
					score++;
				}
			}
			i += 2;
		}
		return score;
	}
}
