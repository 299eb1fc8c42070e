// Stand-in for the NIM UI kit (com.netease.nim.uikit.cache.NimUserInfoCache): user profiles, filled from the SDK.
package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NimUserInfoCache {

    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    private final Map<String, NimUserInfo> users = new HashMap<>();

    private NimUserInfoCache() {
    }

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    /** The cached profile, else the one the SDK holds locally, else null. */
    public NimUserInfo getUserInfo(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        synchronized (this) {
            NimUserInfo user = users.get(account);
            if (user != null) {
                return user;
            }
        }
        // On a miss, this reads the SDK's local profile and caches it. The kit's cache answers
        // only from its own map and returns null on a miss.
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);
        if (user != null) {
            put(user);
        }
        return user;
    }

    /** Fetches the profile through the SDK into the cache; callback (may be null) gets it. */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        NimUserInfo user = param == null || param.isEmpty() ? null : param.get(0);
                        if (user != null) {
                            put(user);
                        }
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }

    /** Profiles of the friends in FriendDataCache that are known. */
    public List<NimUserInfo> getAllUsersOfMyFriend() {
        List<NimUserInfo> result = new ArrayList<>();
        for (String account : FriendDataCache.getInstance().getMyFriendAccounts()) {
            NimUserInfo user = getUserInfo(account);
            if (user != null) {
                result.add(user);
            }
        }
        return result;
    }

    /** The alias given to this friend; the SDK stand-in keeps no aliases, so none is found. */
    public String getAlias(String account) {
        return null;
    }

    /** The alias, else the profile's name, else the account itself. */
    public String getUserDisplayName(String account) {
        String alias = getAlias(account);
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        NimUserInfo user = getUserInfo(account);
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        return account;
    }

    synchronized void put(NimUserInfo user) {
        users.put(user.getAccount(), user);
    }

    synchronized void clear() {
        users.clear();
    }
}
