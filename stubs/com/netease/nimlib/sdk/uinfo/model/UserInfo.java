// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.uinfo.model.UserInfo): a user's public profile.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getAccount();

    String getName();

    String getAvatar();
}
