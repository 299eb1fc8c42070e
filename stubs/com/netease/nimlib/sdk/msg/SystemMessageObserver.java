// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.msg.SystemMessageObserver): the unread system-message count.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;

public interface SystemMessageObserver {
    void observeUnreadCountChange(Observer<Integer> observer, boolean register);
}
