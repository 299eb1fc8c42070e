/*
 * Stores chat settings in the private preferences file "zq_nim", opened on each call through the
 * context held by ZQNimUtils. ZQNimUtils.setContext therefore has to run before any method here.
 * Writes use apply() and read back through the same file.
 */
package com.norsavik.android.sfreader.nim.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/** Stored chat settings: the account and token to sign in with, message filtering, notification lights. */
public class ZQNimPreferences {

    private static final String FILE = "zq_nim";
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";
    private static final String KEY_MSG_IGNORE = "msg_ignore";
    private static final String KEY_LED_ARGB = "status_led_argb";
    private static final String KEY_LED_ON_MS = "status_led_on_ms";
    private static final String KEY_LED_OFF_MS = "status_led_off_ms";

    private static SharedPreferences prefs() {
        // If ZQNimUtils.getContext() is still null, this call throws a NullPointerException, so
        // every method here depends on setContext having run first.
        return ZQNimUtils.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveUserAccount(String account) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after this sees the new value.
        prefs().edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    public static void saveUserToken(String token) {
        prefs().edit().putString(KEY_USER_TOKEN, token).apply();
    }

    /** Whether team-icon updates and call records are filtered out of the message list. */
    public static boolean getMsgIgnore() {
        // Returns false until a value has been stored under this key.
        return prefs().getBoolean(KEY_MSG_IGNORE, false);
    }

    /** Keeps the notification light settings. */
    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // config must not be null; only its three LED fields are stored, each under its own key.
        prefs().edit()
                .putInt(KEY_LED_ARGB, config.ledARGB)
                .putInt(KEY_LED_ON_MS, config.ledOnMs)
                .putInt(KEY_LED_OFF_MS, config.ledOffMs)
                .apply();
    }
}
