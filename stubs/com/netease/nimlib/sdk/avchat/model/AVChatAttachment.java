// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.avchat.model.AVChatAttachment): the record of a call, as a message attachment.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public class AVChatAttachment implements MsgAttachment {
    private final int duration;

    public AVChatAttachment(int duration) {
        this.duration = duration;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("duration", duration).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
