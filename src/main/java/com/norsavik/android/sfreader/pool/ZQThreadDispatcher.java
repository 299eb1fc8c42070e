/*
 * Runs dispatched Runnables on one shared eight-thread pool created at class load; at most eight
 * run at once, and the rest wait in its queue.
 */
package com.norsavik.android.sfreader.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final public class ZQThreadDispatcher
{
	private static final int THREAD_POOL_SIZE = 8; // 线程池线程数量
	private static ExecutorService mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

	/**
	 * 添加一个任务，这个任务会被放在线程池中。如果当前的线程池空闲，则会直接执行;线程池默认8个并发。
	 * 
	 * @param command
	 *            即将执行的命令。
	 */
	public static void dispatch(Runnable command)
	{
		mExecutor.execute(command);
	}
}
