package com.quavivex.android.util;

/** Base64 (RFC 2045 alphabet) decoding of keys carried as text. */
public class Base64 {

	public static byte[] decode(String data) {
		if (data == null) {
			return null;
		}
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
