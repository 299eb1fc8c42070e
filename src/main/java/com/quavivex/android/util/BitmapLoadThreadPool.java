/*
 * Runs image-loading tasks on a thread pool kept per instance. init builds the pool. addTask
 * rebuilds it whenever it is missing or shut down, then submits the task. destroy shuts it down
 * and drops it, so the next addTask starts a new one.
 */
package com.quavivex.android.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 取图片的线程池，下载网络图片和读取本地图片
 * 
 */
public class BitmapLoadThreadPool {

	private static final String TAG = BitmapLoadThreadPool.class
			.getSimpleName();
	public static int WORKER_NUM = 5;

	private ThreadPoolExecutor executor = null;
	private BlockingQueue<Runnable> queue;

	public static boolean systemIsBusy = false;

	public void init() {
		// The queue is unbounded, so once three threads are busy, further tasks wait in it.
		queue = new LinkedBlockingQueue<Runnable>();
		// 初始化ExecutorService，即thread pool
		executor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS,
				queue);
	}

	public void addTask(Runnable task) {
		LogUtil.v(TAG, "new task start ");
		if (executor == null || executor.isShutdown()) {
			queue = new LinkedBlockingQueue<Runnable>();
			executor = new ThreadPoolExecutor(3, 5, 1,
					TimeUnit.SECONDS, queue);
		}
		if (executor != null && !executor.isShutdown() && queue != null) {
			LogUtil.v(TAG, "new task ");
			executor.execute(task);
		}
	}

	public synchronized void destroy() {
		if (executor != null && !executor.isShutdown()) {
			// 第一次调用shutdown()时，再等待所有人物完成后，才会停止线程池
			executor.shutdown();
			executor = null;
		}
	}
}
