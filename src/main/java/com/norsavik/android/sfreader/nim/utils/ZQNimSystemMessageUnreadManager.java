/*
 * Holds a single eagerly created instance that stores the unread system-message count. The setter
 * is synchronized and never stores a value below zero.
 */
package com.norsavik.android.sfreader.nim.utils;

/** Keeps the number of unread system messages (friend and team requests). */
public class ZQNimSystemMessageUnreadManager {

    private static final ZQNimSystemMessageUnreadManager INSTANCE = new ZQNimSystemMessageUnreadManager();

    private int sysMsgUnreadCount;

    public static ZQNimSystemMessageUnreadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setSysMsgUnreadCount(int unreadCount) {
        // A negative count is clamped, so setSysMsgUnreadCount(-1) stores 0.
        sysMsgUnreadCount = Math.max(0, unreadCount);
    }
}
