/*
 * Reads the IMSI and IMEI through TelephonyManager and turns a null result or any runtime failure
 * into "".
 */
package com.mellerex.network.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device's SIM and phone ids; "" when they can't be read (no SIM, no permission).
 */
public class DeviceInfoUtil {

	public static String getImsi(Context context) {
		try {
			String s = telephony(context).getSubscriberId();
			return s == null ? "" : s;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		try {
			String s = telephony(context).getDeviceId();
			return s == null ? "" : s;
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
