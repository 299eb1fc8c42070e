// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.msg.attachment.MsgAttachment): a message's attachment.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment as JSON; send is true when it is for sending. */
    String toJson(boolean send);
}
