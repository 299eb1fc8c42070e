// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.RequestCallback): the answer to one request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    /** code: an HTTP-like result code (e.g. 302 wrong account or token, 408 timeout). */
    void onFailed(int code);

    void onException(Throwable exception);
}
