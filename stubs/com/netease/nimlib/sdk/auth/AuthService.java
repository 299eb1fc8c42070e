// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.auth.AuthService): sign-in and sign-out.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    /** Signs in; the callback gets the LoginInfo on success. */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    /** Signs out. */
    void logout();
}
