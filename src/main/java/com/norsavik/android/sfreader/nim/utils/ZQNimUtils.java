/*
 * Holds the chat state for the whole process in static fields. Set-up stores a context, the
 * account, the key team and the notification config, and setLoginStatus marks the session as
 * signed in. logout() signs out through AuthService and clears the account, the key team and the
 * login flag. ZQNimPreferences reads the stored context, so setContext must come first.
 */
package com.norsavik.android.sfreader.nim.utils;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * Chat session state of the app: the application context, the signed-in chat account, the
 * key team (the enterprise group) and the notification settings.
 */
public class ZQNimUtils {

    private static Context context;
    private static String account;
    private static String keyTeam;
    private static boolean loggedIn;
    private static StatusBarNotificationConfig notificationConfig;

    public static void setContext(Context ctx) {
        // Keeping the application context means this static field never keeps an Activity alive;
        // ctx itself is used only when getApplicationContext returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static void setKeyTeam(String team) {
        keyTeam = team;
    }

    public static String getKeyTeam() {
        return keyTeam;
    }

    /** Marks the chat account as signed in. */
    public static void setLoginStatus() {
        // This only sets the flag to true; logout() is the only place that sets it back to false.
        loggedIn = true;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    /** Signs the chat account out and forgets it. */
    public static void logout() {
        // The SDK logout is sent first, then the local fields are cleared; the context and the
        // notification config are kept.
        NIMClient.getService(AuthService.class).logout();
        loggedIn = false;
        account = null;
        keyTeam = null;
    }
}
