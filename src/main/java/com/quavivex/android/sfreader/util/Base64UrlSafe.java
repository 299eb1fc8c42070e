/*
 * Encodes bytes as URL-safe Base64 without padding through java.util.Base64. Null input gives
 * null.
 */
package com.quavivex.android.sfreader.util;

/** URL-safe Base64 (RFC 4648 section 5): '-' and '_' for '+' and '/', no padding, one line. */
public class Base64UrlSafe {

	public static String encodeBase64URLSafeString(byte[] data) {
		if (data == null) {
			return null;
		}
		return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}
}
