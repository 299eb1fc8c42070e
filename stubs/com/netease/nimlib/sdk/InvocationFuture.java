// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.InvocationFuture): a request whose answer goes to the callback set on it.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
