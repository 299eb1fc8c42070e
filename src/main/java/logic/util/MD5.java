/*
 * Hashes the UTF-8 bytes of a string with the platform's MD5 digest and turns the 16 result bytes
 * into 32 hex digits through a lookup table.
 */
package logic.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** The MD5 of the text's UTF-8 bytes, 32 lower-case hex digits; null for null. */
	public static String MD5Encode(String text) {
		if (text == null)
			return null;
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			char[] out = new char[d.length * 2];
			for (int i = 0; i < d.length; i++) {
				// Each byte gives two digits, high nibble first. The mask drops the sign bits that
				// >> shifts in for negative bytes, so byte 0xA5 (-91) gives a then 5.
				out[i * 2] = HEX[(d[i] >> 4) & 0xf];
				out[i * 2 + 1] = HEX[d[i] & 0xf];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
