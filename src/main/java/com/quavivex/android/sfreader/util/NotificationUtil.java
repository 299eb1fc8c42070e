/*
 * Builds a notification whose body is a caller-supplied RemoteViews, using one drawable as both
 * small icon and large bitmap, and auto-cancels it when tapped.
 */
package com.quavivex.android.sfreader.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.quavivex.android.util.BitmapUtil;

/**
 * 构造notification
 *
 */
public class NotificationUtil {
	
	public static Notification getRemoteViewNotification(Context context, RemoteViews views, int iconId, PendingIntent intent) {
		// Builds straight from the shared builder; use getNotificationBuilder instead to set more
		// options first.
		return getNotificationBuilder(context, views, iconId, intent).build();
	}
	
	public static NotificationCompat.Builder getNotificationBuilder(Context context, RemoteViews views, int iconId, PendingIntent intent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContent(views);
		builder.setSmallIcon(iconId);
		builder.setAutoCancel(true);
		// The large icon is a bitmap decoded from the same resource as the small icon.
		builder.setLargeIcon(BitmapUtil.getBitmap(context, iconId));
        builder.setContentIntent(intent);
        return builder;
	}

}
