/*
 * Hashes bytes, or a string's bytes, with the JDK MessageDigest and hex-encodes the 16-byte result
 * by hand through the lookup table.
 */
package com.quavivex.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest as 32 lower-case hex digits. */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String getMD5(byte[] source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source);
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask matters because bytes are signed: 0xAB shifts to a negative value, and
				// & 0xf keeps only the high nibble, giving 'a' and then 'b' from the line below.
				out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
				out[i * 2 + 1] = HEX[digest[i] & 0xf];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getMD5(String source) {
		// Uses the platform default charset, so non-ASCII text hashes as that charset's bytes.
		return getMD5(source.getBytes());
	}
}
