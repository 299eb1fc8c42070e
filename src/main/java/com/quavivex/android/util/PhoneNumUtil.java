/*
 * Normalises the input and then tests it against a single regular expression.
 */
package com.quavivex.android.util;

import android.text.TextUtils;

/** Mainland mobile numbers: 11 digits starting with 1, after dropping spaces, dashes and +86/86. */
public class PhoneNumUtil {

	public static boolean isPhoneNumber(String num) {
		if (TextUtils.isEmpty(num)) {
			return false;
		}
		String n = num.replace(" ", "").replace("-", "");
		if (n.startsWith("+86")) {
			n = n.substring(3);
		} else if (n.startsWith("86") && n.length() == 13) {
			n = n.substring(2);
		}
		return n.matches("^1\\d{10}$");
	}
}
