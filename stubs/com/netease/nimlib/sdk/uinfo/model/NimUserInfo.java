// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.uinfo.model.NimUserInfo): a user profile held by the SDK.
package com.netease.nimlib.sdk.uinfo.model;

public interface NimUserInfo extends UserInfo {
}
