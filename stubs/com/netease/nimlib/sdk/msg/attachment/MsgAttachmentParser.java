// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser): turns a custom attachment's JSON back into an attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
