/*
 * Turns a byte array into lower-case hex text; of copies the input, so later changes to the
 * caller's array do not alter the result.
 */
package com.github.ignition.support.http.cache;

/**
 * Bytes shown as text.
 */
final class ByteString {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private final byte[] data;

	private ByteString(byte[] data) {
		this.data = data;
	}

	static ByteString of(byte[] data) {
		return new ByteString(data.clone());
	}

	/** Lower-case hex, two digits a byte. */
	String hex() {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask keeps only the high four bits after the sign extension, so the byte 0xAB,
			// stored as -85, gives "a" here and "b" on the next line.
			out[i * 2] = HEX[(data[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[data[i] & 0xf];
		}
		return new String(out);
	}
}
