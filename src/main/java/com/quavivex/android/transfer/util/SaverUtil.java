package com.quavivex.android.transfer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored settings of the Wi-Fi transfer module. The extra key, when not empty, must be given as
 * the "key" parameter of every request to the transfer server.
 */
public final class SaverUtil {

	private static final String PREFS = "wifi_transfer";
	private static final String EXTRA_KEY = "extra_key";

	private static SaverUtil singleton;

	private final SharedPreferences prefs;

	private SaverUtil(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized SaverUtil getSingleton(Context context) {
		if (singleton == null) {
			singleton = new SaverUtil(context);
		}
		return singleton;
	}

	public void setExtraKey(String key) {
		prefs.edit().putString(EXTRA_KEY, key).apply();
	}

	public String getExtraKey() {
		return prefs.getString(EXTRA_KEY, "");
	}
}
