/*
 * Builds and posts one progress notification per download task, using the task id as the
 * notification id. Posting again with the same id replaces the shown notification, and cancel
 * removes it. The caller gives progress in percent, and the code clamps it before use.
 */
package com.quavivex.android.sfreader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The status bar notification of the downloads: the download engine (DownloadAPI.Setting) shows a
 * task's progress with it and clears it when the task ends.
 */
public class DownloadNotification {

	/** Shows or updates the notification of the task: its name and progress (0-100). */
	public void notifyProgress(Context context, int taskId, String name, int progress) {
		// Out-of-range progress is clamped, so 120 shows as 100% and -5 as 0%.
		int percent = Math.max(0, Math.min(100, progress));
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(name)
				.setContentText(percent + "%")
				.setProgress(100, percent, false)
				.setOngoing(percent < 100)
				.build();
		getManager(context).notify(taskId, notification);
	}

	/** Clears the notification of the task. */
	public void cancel(Context context, int taskId) {
		getManager(context).cancel(taskId);
	}

	private static NotificationManager getManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
