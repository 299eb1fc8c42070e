/*
 * Constants and global settings shared by the provider, the service and the app. The URIs and
 * column names define the task table; the actions and extras define the broadcasts between the app
 * and the service. Setting holds static hooks that must be filled before the service runs, since
 * the service reads them for every task.
 */
package com.quavivex.android.download;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.quavivex.android.sfreader.notification.DownloadNotification;

/**
 * The download module: its task table (DownloadAPIProvider), the actions of its service
 * (DownloadService) and its settings. A task row holds the app's values in data0 ... data11 and
 * the module's own file_name, file_path, file_byte_size, file_byte_current_size and state.
 */
public final class DownloadAPI {

	public static final String AUTHORITY = "com.norsavik.android.sfreader10000186.DownloadAPI";
	public static final String TABLE_NAME = "download";
	/**
	 * Queries register on this URI, and writes through it notify its observers.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	/** The same table; changes made through it notify no observer (used for frequent writes). */
	public static final Uri CONTENT_URI_NOT_NOTICE = Uri.parse("content://" + AUTHORITY + "/"
			+ TABLE_NAME + "_not_notice");

	/** Service actions. */
	public static final String ACTION_START_DOWNLOAD = "com.quavivex.android.download.START_DOWNLOAD";
	public static final String ACTION_STOP_DOWNLOAD = "com.quavivex.android.download.STOP_DOWNLOAD";
	/** Sent by the app after adding or restarting tasks, so the service looks for waiting tasks. */
	public static final String ACTION_ON_DOWNLOAD_TASK_CHANGE = "com.quavivex.android.download.TASK_CHANGE";
	/** Broadcast when a task's state changes: extras content_id and EXTRA_STATE. */
	public static final String ACTION_ON_DOWNLOAD_ADJUSTED_STATE_CHANGE = "com.quavivex.android.download.STATE_CHANGE";
	/** Broadcast while a task downloads: extras content_id and ratio (0 to 1). */
	public static final String ACTION_ON_DOWNLOAD_ADJUSTED_PROGRESS_CHANGE = "com.quavivex.android.download.PROGRESS_CHANGE";

	public static final String EXTRA_CONTENT_ID = "content_id";
	/** The state extra's key, as the receivers (BookInfoView) read it. */
	public static final String EXTRA_STATE = "file_byte_current_size";
	public static final String EXTRA_RATIO = "ratio";

	/** Task states (column state). */
	public static final int STATE_WAIT = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_FINISH = 3;
	public static final int STATE_ERROR = 4;

	private DownloadAPI() {
	}

	/** Lets the app fill the task table when it is created or upgraded. */
	public interface DBUpdateRunnable {
		void onCreate(SQLiteDatabase db, String tableName);

		void onUpgrade(SQLiteDatabase db, String tableName);
	}

	/** Set by the app before the service starts. */
	public static final class Setting {
		public static DownloadNotification mDownloadNotification;
		/**
		 * Instantiated through newInstance for every task, so the class needs an accessible
		 * no-argument constructor.
		 */
		public static Class<? extends HttpHandler> mHttpHandler;
		/** How many tasks download at the same time. */
		public static int mMaxThreadSize = 1;
		/**
		 * Called from the provider's table creation and upgrade; it may stay null.
		 */
		public static DBUpdateRunnable mDBUpdateRunnable;

		private Setting() {
		}
	}
}
