// Stand-in for the NIM UI kit (com.netease.nim.uikit.cache.DataCacheManager): builds the kit's caches after sign-in.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public final class DataCacheManager {

    private DataCacheManager() {
    }

    /** On a background thread: clears the caches and reloads the friends' profiles. */
    public static void buildDataCacheAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                buildDataCache();
            }
        }, "nim-data-cache").start();
    }

    static void buildDataCache() {
        NimUserInfoCache.getInstance().clear();
        // Teams are only cleared here. The kit reloads them at this point too, while this cache
        // refills only through fetchTeamMemberList.
        TeamDataCache.getInstance().clear();
        UserService users = NIMClient.getService(UserService.class);
        for (String account : FriendDataCache.getInstance().getMyFriendAccounts()) {
            NimUserInfo user = users.getUserInfo(account);
            if (user != null) {
                NimUserInfoCache.getInstance().put(user);
            }
        }
    }
}
