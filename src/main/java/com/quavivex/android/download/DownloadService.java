/*
 * Service that starts waiting tasks on a cached thread pool, capped by Setting.mMaxThreadSize.
 * schedule queries the waiting rows and starts as many as the cap allows. Each worker runs
 * download, and its finally block frees the slot and calls schedule again, so the queue drains
 * without outside prompts. The running set is shared by the scheduler and the workers and is
 * guarded by the service's monitor. Workers read the row's state back at each progress write, so
 * other code can end a task by changing that state.
 */
package com.quavivex.android.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.IBinder;
import android.text.TextUtils;

import com.quavivex.android.sfreader.net.DownloadInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the waiting tasks of the task table (state STATE_WAIT), at most Setting.mMaxThreadSize at
 * a time: each is read through Setting.mHttpHandler into its file_path, with its progress written
 * to the table and broadcast. A task whose state is changed while it runs (e.g. paused) stops.
 */
public class DownloadService extends Service {

	private static final int BUFFER_SIZE = 8 * 1024;
	/** How often (ms) progress is written, broadcast and the task's state checked. */
	private static final long PROGRESS_INTERVAL = 500;

	/**
	 * Ids currently downloading; this keeps the same row from being started twice.
	 */
	private final Set<Long> running = new HashSet<Long>();
	private ExecutorService executor;
	/**
	 * Set in onDestroy and read by worker threads, hence volatile.
	 */
	private volatile boolean stopped;

	private final BroadcastReceiver taskChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			schedule();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		executor = Executors.newCachedThreadPool();
		// The task-change broadcast runs schedule again, so new waiting rows start without a new
		// start command.
		registerReceiver(taskChangeReceiver, new IntentFilter(DownloadAPI.ACTION_ON_DOWNLOAD_TASK_CHANGE));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && DownloadAPI.ACTION_STOP_DOWNLOAD.equals(intent.getAction())) {
			stopSelf();
			// Not sticky, so the system does not restart the service after this stop.
			return START_NOT_STICKY;
		}
		schedule();
		// Sticky, so the system may restart the service with a null intent, which simply schedules
		// again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopped = true;
		unregisterReceiver(taskChangeReceiver);
		// Interrupts the workers; copy also polls stopped and pauses its task.
		executor.shutdownNow();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Starts waiting tasks, oldest first, while fewer than mMaxThreadSize run. */
	private synchronized void schedule() {
		if (stopped) {
			return;
		}
		Cursor c = getContentResolver().query(DownloadAPI.CONTENT_URI, new String[] { "id" }, "state = ?",
				new String[] { String.valueOf(DownloadAPI.STATE_WAIT) }, "id ASC");
		if (c == null) {
			return;
		}
		// Stops at the cap, and the remaining waiting rows are left for a later schedule call. For
		// example, with a cap of 2 and one task running, one new task starts.
		while (c.moveToNext() && running.size() < Math.max(1, DownloadAPI.Setting.mMaxThreadSize)) {
			final long id = c.getLong(0);
			if (running.add(id)) {
				// The row is marked running before the worker starts, so the next schedule query
				// no longer returns it.
				setState(id, DownloadAPI.STATE_DOWNLOADING);
				executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							download(id);
						} finally {
							synchronized (DownloadService.this) {
								running.remove(id);
							}
							// Called outside the lock, since schedule takes the lock itself.
							schedule();
						}
					}
				});
			}
		}
		c.close();
	}

	private void download(long id) {
		ContentResolver cr = getContentResolver();
		Cursor c = cr.query(DownloadAPI.CONTENT_URI, null, "id = ?", new String[] { String.valueOf(id) }, null);
		if (c == null) {
			return;
		}
		if (!c.moveToFirst()) {
			c.close();
			return;
		}
		// data0 holds the content id used in the broadcasts, and data1 holds the download URL.
		String contentId = c.getString(c.getColumnIndexOrThrow("data0"));
		String url = c.getString(c.getColumnIndexOrThrow("data1"));
		String name = c.getString(c.getColumnIndexOrThrow("file_name"));
		String path = c.getString(c.getColumnIndexOrThrow("file_path"));
		// Bytes already recorded; passed to the handler and used as the offset to append from.
		long current = c.getLong(c.getColumnIndexOrThrow("file_byte_current_size"));
		c.close();
		if (TextUtils.isEmpty(path)) {
			// Without a stored path, the file goes to the app's files directory under file_name,
			// or under the row id when the name is empty.
			path = new File(getFilesDir(), TextUtils.isEmpty(name) ? String.valueOf(id) : name).getPath();
		}
		int taskId = (int) id;
		// Starts as ERROR, so a null stream or any exception ends the task in that state.
		int state = DownloadAPI.STATE_ERROR;
		DownloadInputStream in = null;
		try {
			in = DownloadAPI.Setting.mHttpHandler.newInstance().getDownloadFileStream(url, current, id);
			if (in != null) {
				state = copy(id, contentId, name, in, new File(path), current);
			}
		} catch (Exception e) {
			state = DownloadAPI.STATE_ERROR;
		} finally {
			close(in);
		}
		// Only final states are written here; a pause or any other state set during the copy is
		// left as the table holds it.
		if (state == DownloadAPI.STATE_FINISH || state == DownloadAPI.STATE_ERROR) {
			ContentValues values = new ContentValues();
			values.put("state", state);
			values.put("file_path", path);
			cr.update(DownloadAPI.CONTENT_URI, values, "id = ?", new String[] { String.valueOf(id) });
		}
		if (DownloadAPI.Setting.mDownloadNotification != null) {
			DownloadAPI.Setting.mDownloadNotification.cancel(this, taskId);
		}
		Intent intent = new Intent(DownloadAPI.ACTION_ON_DOWNLOAD_ADJUSTED_STATE_CHANGE);
		intent.putExtra(DownloadAPI.EXTRA_CONTENT_ID, contentId);
		intent.putExtra(DownloadAPI.EXTRA_STATE, state);
		// Sent for every outcome, including a pause.
		sendBroadcast(intent);
	}

	/**
	 * Writes the stream to file (appended after current when the server resumed) and returns the
	 * task's end state: STATE_FINISH, or the state it was changed to while running.
	 */
	private int copy(long id, String contentId, String name, DownloadInputStream in, File file, long current)
			throws IOException {
		if (!in.isSupportBreakpoint()) {
			// Without resume support the count restarts at 0, and the file is overwritten instead
			// of appended to.
			current = 0;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		long total = in.getTotalSize();
		OutputStream out = new FileOutputStream(file, current > 0);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			// Starting at 0 makes the first chunk report progress at once.
			long last = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (now - last >= PROGRESS_INTERVAL) {
					last = now;
					int state = writeProgress(id, contentId, name, current, total);
					// Any state other than DOWNLOADING in the table, such as PAUSE set by the app,
					// ends the copy and is returned.
					if (state != DownloadAPI.STATE_DOWNLOADING) {
						return state;
					}
				}
				// On service shutdown the bytes so far are recorded and the task is marked paused.
				if (stopped) {
					writeProgress(id, contentId, name, current, total);
					setState(id, DownloadAPI.STATE_PAUSE);
					return DownloadAPI.STATE_PAUSE;
				}
			}
		} finally {
			out.close();
		}
		ContentValues values = new ContentValues();
		values.put("file_byte_current_size", current);
		// When the total size is unknown, the bytes written become the file size.
		values.put("file_byte_size", total > 0 ? total : current);
		// A silent write; the state update in download then sends the single notification.
		getContentResolver().update(DownloadAPI.CONTENT_URI_NOT_NOTICE, values, "id = ?",
				new String[] { String.valueOf(id) });
		return DownloadAPI.STATE_FINISH;
	}

	/** Stores and announces the progress; returns the task's state in the table. */
	private int writeProgress(long id, String contentId, String name, long current, long total) {
		ContentValues values = new ContentValues();
		values.put("file_byte_current_size", current);
		if (total > 0) {
			values.put("file_byte_size", total);
		}
		String[] args = new String[] { String.valueOf(id) };
		getContentResolver().update(DownloadAPI.CONTENT_URI_NOT_NOTICE, values, "id = ?", args);
		// For example, 3 MB of 4 MB gives 0.75, and 75 in the notification; an unknown total gives
		// 0.
		float ratio = total > 0 ? Math.min(1f, current / (float) total) : 0f;
		Intent intent = new Intent(DownloadAPI.ACTION_ON_DOWNLOAD_ADJUSTED_PROGRESS_CHANGE);
		intent.putExtra(DownloadAPI.EXTRA_CONTENT_ID, contentId);
		intent.putExtra(DownloadAPI.EXTRA_RATIO, ratio);
		sendBroadcast(intent);
		if (DownloadAPI.Setting.mDownloadNotification != null) {
			DownloadAPI.Setting.mDownloadNotification.notifyProgress(this, (int) id, name, (int) (ratio * 100));
		}
		int state = DownloadAPI.STATE_DOWNLOADING;
		// Reads the state back, so a change made by the app is seen within one interval.
		Cursor c = getContentResolver().query(DownloadAPI.CONTENT_URI, new String[] { "state" }, "id = ?", args, null);
		if (c != null) {
			if (c.moveToFirst()) {
				state = c.getInt(0);
			}
			c.close();
		}
		return state;
	}

	private void setState(long id, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		getContentResolver().update(DownloadAPI.CONTENT_URI, values, "id = ?", new String[] { String.valueOf(id) });
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
