// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.NIMClient): the SDK's entry point, over a local stand-in service (no server).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Set up once with init; getService hands out the services (AuthService, AuthServiceObserver,
 * MsgService, SystemMessageObserver, TeamService, UserService, FriendService), all answered by
 * one local stand-in that keeps the signed-in account, user profiles and team members in memory.
 */
public final class NIMClient {

    private static final NimStandIn STAND_IN = new NimStandIn();

    private NIMClient() {
    }

    /** loginInfo, when given, signs in at once (as an automatic sign-in). */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        STAND_IN.init(context, options);
        if (loginInfo != null) {
            STAND_IN.login(loginInfo);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        if (clazz.isInstance(STAND_IN)) {
            return clazz.cast(STAND_IN);
        }
        throw new IllegalArgumentException("no such service: " + clazz.getName());
    }

    /** Whether new messages show in the status bar. */
    public static void toggleNotification(boolean on) {
        STAND_IN.setNotificationOn(on);
    }

    public static void updateStrings(NimStrings strings) {
        STAND_IN.setStrings(strings);
    }

    /** The signed-in account, or null. */
    public static String getAccount() {
        return STAND_IN.getAccount();
    }
}
