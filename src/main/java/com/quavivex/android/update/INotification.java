package com.quavivex.android.update;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * The app's notifications of the update download; intent opens the update screen.
 */
public interface INotification {

	Notification fillDownlaodInfoNotification(Context context, UpdateInfo updateInfo, Intent intent,
			long downloadSize, long totalSize);

	Notification fillDownloadFailNotification(Context context, UpdateInfo updateInfo, Intent intent);
}
