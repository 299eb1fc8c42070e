/*
 * Reads little-endian numbers by reversing the bytes into the big-endian order BigInteger expects,
 * swaps byte pairs so little-endian UTF-16 text can be decoded, and widens an int to its unsigned
 * long value.
 */
package com.quavivex.bookformats.umd;

import java.math.BigInteger;

public class IntergerUtil {

	public static final int getInt(byte[] data) {
		// Example: {0x01,0,0,0} reverses to {0,0,0,0x01}, giving 1.
		return new BigInteger(getBytes(data)).intValue();
	}

	public static final short getShort(byte[] data) {
		return new BigInteger(getBytes(data)).shortValue();
	}

	public static final byte[] getBytes(byte[] data) {
		int length = data.length;
		byte[] temp = new byte[length];
		for (int i = 0; i < length; i++) {
			temp[length - i - 1] = data[i];
		}
		return temp;
	}

	public static final void reverseBytes(byte[] data) {
		int length = data.length;
		byte temp;
		for (int i = 0; i < length; i += 2) {
			temp = data[i];
			data[i] = data[i + 1];
			data[i + 1] = temp;
		}
	}

	public static final byte[] getReverseBytes(byte[] data) {
		int length = data.length;
		byte temp;
		for (int i = 0; i < length; i += 2) {
			temp = data[i];
			data[i] = data[i + 1];
			data[i + 1] = temp;
		}
		return data;
	}

	public static final long int2long(int i) {
		long l = i;
		if (i < 0) {
			// Clears the sign-extended high half, so -1 becomes 4294967295.
			l = ((long) i << 32) >>> 32;
		}
		return l;
	}
}
