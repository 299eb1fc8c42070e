// Stand-in for the NIM UI kit (com.netease.nim.uikit.cache.SimpleCallback): the result of a cache fetch.
package com.netease.nim.uikit.cache;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
