/*
 * Asks TelephonyManager for the subscriber ID and turns a missing service, a null ID and a denied
 * permission all into the empty string, so callers need no null checks.
 */
package com.quavivex.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Reads the SIM's IMSI; empty when there is no SIM or no permission to read it. */
public class IMSIUtil {

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}
}
