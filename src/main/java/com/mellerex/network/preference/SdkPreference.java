/*
 * Keeps the statistics settings in a private preferences file reached through one process-wide
 * instance, and creates each key text on first request as a random UUID that is then reused.
 * Losing that file would leave rows written under the old keys unreadable.
 */
package com.mellerex.network.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The statistics' settings. The key texts are made once per install and kept, so stored rows
 * stay readable.
 */
public class SdkPreference {

	/**
	 * Created on the first getInstance call; later contexts passed in are ignored.
	 */
	private static SdkPreference instance;

	private final SharedPreferences prefs;

	private SdkPreference(Context context) {
		// The application context is used so the instance does not hold on to the Activity that
		// first asked for it.
		prefs = context.getApplicationContext().getSharedPreferences("net_stat_sdk", Context.MODE_PRIVATE);
	}

	public static synchronized SdkPreference getInstance(Context context) {
		if (instance == null)
			instance = new SdkPreference(context);
		return instance;
	}

	public boolean isShowLog() {
		return prefs.getBoolean("show_log", false);
	}

	public String getPublicKey() {
		return key("public_key");
	}

	public String getPrivateKey() {
		return key("private_key");
	}

	/**
	 * Synchronized so two first callers cannot each store a different UUID for the same name.
	 */
	private synchronized String key(String name) {
		String k = prefs.getString(name, null);
		if (k == null) {
			k = UUID.randomUUID().toString();
			// apply writes in the background, but the in-memory preferences already return the new
			// value to the next caller.
			prefs.edit().putString(name, k).apply();
		}
		return k;
	}
}
