// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.avchat.AVChatManager): calls. The stand-in has no call service, so no call ever comes in.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    private final List<Observer<AVChatData>> incomingCallObservers = new CopyOnWriteArrayList<>();

    private AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        if (register) {
            incomingCallObservers.add(observer);
        } else {
            incomingCallObservers.remove(observer);
        }
    }
}
