// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.uinfo.UserService): user profiles.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** The profile held locally, or null. */
    NimUserInfo getUserInfo(String account);

    /** Asks for the profiles of accounts. */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
