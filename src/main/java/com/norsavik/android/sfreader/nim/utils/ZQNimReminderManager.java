/*
 * Holds a single eagerly created instance that stores the contact-tab unread count. Updates are
 * synchronized and clamp negative counts to zero.
 */
package com.norsavik.android.sfreader.nim.utils;

/** Keeps the unread count shown as the red dot on the contacts tab. */
public class ZQNimReminderManager {

    private static final ZQNimReminderManager INSTANCE = new ZQNimReminderManager();

    private int contactUnreadNum;

    public static ZQNimReminderManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateContactUnreadNum(int unreadNum) {
        // A negative count is stored as 0, so updateContactUnreadNum(-2) leaves 0.
        contactUnreadNum = Math.max(0, unreadNum);
    }
}
