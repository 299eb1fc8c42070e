// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.auth.OnlineClient): another client signed in to the same account.
package com.netease.nimlib.sdk.auth;

public interface OnlineClient {
}
