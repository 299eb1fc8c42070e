// Stand-in for the NIM UI kit (com.netease.nim.uikit.cache.FriendDataCache): the signed-in user's friends.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.List;

/** The SDK stand-in keeps the friends in memory and adds them as chats go on, so they are read from it each time. */
public final class FriendDataCache {

    private static final FriendDataCache INSTANCE = new FriendDataCache();

    private FriendDataCache() {
    }

    public static FriendDataCache getInstance() {
        return INSTANCE;
    }

    public List<String> getMyFriendAccounts() {
        return NIMClient.getService(FriendService.class).getFriendAccounts();
    }

    public int getMyFriendCounts() {
        return getMyFriendAccounts().size();
    }
}
