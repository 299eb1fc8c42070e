/*
 * Reads the device identity through the platform telephony service; getIMEI returns
 * TelephonyManager.getDeviceId for the given context.
 */
package com.quavivex.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceUtil {

	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	public static boolean isEmulator(Context context) {
		return false;
	}
}
