// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.msg.model.IMMessage): one message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    /** The peer's account (P2P) or the team id (Team). */
    String getSessionId();

    SessionTypeEnum getSessionType();

    /** The sender's account. */
    String getFromAccount();

    MsgAttachment getAttachment();

    /** The text of a text message, else null. */
    String getContent();
}
