// Stand-in for the NIM UI kit (com.netease.nim.uikit.cache.FriendDataCache): the signed-in user's friends.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.ArrayList;
import java.util.List;

public final class FriendDataCache {

    private static final FriendDataCache INSTANCE = new FriendDataCache();

    private final List<String> friendAccounts = new ArrayList<>();

    private FriendDataCache() {
    }

    public static FriendDataCache getInstance() {
        return INSTANCE;
    }

    /** Reloads the friend list from the SDK. */
    public synchronized void buildCache() {
        friendAccounts.clear();
        friendAccounts.addAll(NIMClient.getService(FriendService.class).getFriendAccounts());
    }

    public synchronized List<String> getMyFriendAccounts() {
        return new ArrayList<>(friendAccounts);
    }

    public synchronized int getMyFriendCounts() {
        return friendAccounts.size();
    }
}
