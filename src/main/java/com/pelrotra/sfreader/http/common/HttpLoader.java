/*
 * Runs submitted BasicInfo tasks on a fixed pool and holds the shared HTTP clients and pause flag
 * that those tasks use. The clients are created lazily under the instance lock.
 */
package com.pelrotra.sfreader.http.common;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.github.ignition.support.http.IgnitedHttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the portal tasks (BasicInfo) on a small thread pool, each through an HttpRunnable, with one
 * HTTP client for GET (answers cached) and one for POST. While the pause flag is set, tasks wait
 * before sending (see HttpRunnable.waitIfPaused).
 */
public class HttpLoader {

	/**
	 * At most three tasks run at once; the rest wait in the executor's queue.
	 */
	private static final int THREAD_COUNT = 3;
	private static final int CACHE_MAX_ENTRIES = 50;
	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes of disk cache.
	 */
	private static final long CACHE_MAX_DISK_SIZE = 2 * 1024 * 1024;
	private static final int CACHE_VERSION = 1;

	private static HttpLoader sInstance;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
	private final AtomicBoolean mPause = new AtomicBoolean(false);
	private IgnitedHttp mIgnitedHttp;
	private IgnitedHttp mIgnitedHttpPost;

	private HttpLoader() {
	}

	public static synchronized HttpLoader getInstance() {
		if (sInstance == null) {
			sInstance = new HttpLoader();
		}
		return sInstance;
	}

	public void submit(BasicInfo info) {
		// A null task is ignored rather than queued.
		if (info == null) {
			return;
		}
		mExecutor.execute(new HttpRunnable(info));
	}

	public synchronized IgnitedHttp getIgnitedHttp() {
		if (mIgnitedHttp == null) {
			mIgnitedHttp = new IgnitedHttp();
			ZQReaderApp app = ZQReaderApp.getInstance();
			// Without the application instance, the GET client is created with no response cache.
			if (app != null) {
				mIgnitedHttp.enableResponseCache(app, CACHE_MAX_ENTRIES, CACHE_MAX_DISK_SIZE, CACHE_VERSION);
			}
		}
		return mIgnitedHttp;
	}

	public synchronized IgnitedHttp getIgnitedHttpPost() {
		if (mIgnitedHttpPost == null) {
			// The POST client never gets a response cache.
			mIgnitedHttpPost = new IgnitedHttp();
		}
		return mIgnitedHttpPost;
	}

	/**
	 * Returns the shared flag itself, so setting it affects every task that reads it.
	 */
	public AtomicBoolean getPause() {
		return mPause;
	}
}
