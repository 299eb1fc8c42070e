// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.rts.RTSManager): real-time sessions. The stand-in has no such service, so none ever comes in.
package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.model.RTSData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RTSManager {
    private static final RTSManager INSTANCE = new RTSManager();

    private final List<Observer<RTSData>> incomingObservers = new CopyOnWriteArrayList<>();

    private RTSManager() {
    }

    public static RTSManager getInstance() {
        return INSTANCE;
    }

    public void observeIncomingSession(Observer<RTSData> observer, boolean register) {
        if (register) {
            incomingObservers.add(observer);
        } else {
            incomingObservers.remove(observer);
        }
    }
}
