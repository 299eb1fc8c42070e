package com.quavivex.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Network state: whether a connection is up, whether it is Wi-Fi, and the SIM's operator. */
public class ApnUtil {

	/** SIM operator codes (MCC+MNC) of China Telecom, the operator the default server is on. */
	private static final String[] TELECOM_OPERATORS = {"46003", "46005", "46011"};

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** A network is active and available. */
	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isAvailable() && info.isConnected();
	}

	/** The active network is connected. */
	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** The active, connected network is Wi-Fi. */
	public static boolean isWifiWork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The phone runs on a mobile network of another operator than China Telecom (a known SIM
	 * operator that is not Telecom's). No SIM or an unknown operator counts as the same network.
	 */
	public static boolean isDifferentNetwork(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		if (op == null || op.length() < 5) {
			return false;
		}
		for (String telecom : TELECOM_OPERATORS) {
			if (telecom.equals(op)) {
				return false;
			}
		}
		return true;
	}
}
