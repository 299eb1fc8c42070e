// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.team.model.IMMessageFilter): drops incoming messages before they are stored.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
