// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.StatusBarNotificationConfig): the notification settings the app sets.
package com.netease.nimlib.sdk;

import android.app.Activity;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
    /** The activity a tap on a notification opens. */
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
}
