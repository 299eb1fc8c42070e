// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.Observer): an event observer.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T event);
}
