// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.avchat.model.AVChatData): an incoming audio/video call.
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

public class AVChatData implements Serializable {
    private final String extra;

    public AVChatData(String extra) {
        this.extra = extra;
    }

    /** The caller's extra payload. */
    public String getExtra() {
        return extra;
    }
}
