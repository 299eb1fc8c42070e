/*
 * Runs queued tasks one at a time on a single background thread through a TaskRunner. addTask and
 * addTasks append under mLock, start the worker if none exists and notify it. The worker takes
 * tasks from the front, runs each one outside the lock and waits while the queue is empty.
 * stopAfterAllTasksDone sets mStop, and the worker exits once the queue has drained.
 */
package com.pelrotra.sfreader.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 对一些存在耗时操作的而且又对线程池中线程不过分依赖的任务提供阻塞且循环的机制，
 * 这样无需总是去新建一个线程，也可以避免去占用线程池里资源。
 */
public class TaskLoop {
	private static final String TAG = "TaskLoop";
	private static final boolean SHOW_LOG = false;

	/**
	 * run is called on the worker thread for each task, in the order the tasks were added.
	 */
	public abstract static class TaskRunner {
		public abstract void run(Object task);
	};

	private Object mLock = new Object();
	private List<Object> mTaskList = new ArrayList<Object>();
	private Thread mThread;

	private boolean mStop;
	private TaskRunner mTaskRunner;

	public TaskLoop(TaskRunner taskRunner) {
		mTaskRunner = taskRunner;
	}

	// 必须不能阻塞。
	public void addTask(Object task) {
		synchronized (mLock) {
			mTaskList.add(task);
			if (mThread == null) {
				mThread = new Thread(mWorkerRunnable);
				mThread.start();
			}
			mLock.notify();
		}
	}

	// 必须不能阻塞。
	public void addTasks(List<Object> tasks) {
		synchronized (mLock) {
			mTaskList.addAll(tasks);
			if (mThread == null) {
				mThread = new Thread(mWorkerRunnable);
				mThread.start();
			}
			mLock.notify();
		}
	}

	public void stopAfterAllTasksDone() {
		// TODO?立刻stop，而不是去继续消费完后面所有的task?
		synchronized (mLock) {
			mStop = true;
			// 唤醒正在等待任务的工作线程，使其结束
			mLock.notify();
		}
	}

	private Runnable mWorkerRunnable = new Runnable() {
		@Override
		public void run() {
			boolean stop;
			synchronized (mLock) {
				// Checked first so that a loop already stopped with an empty queue exits at once.
				stop = mStop && mTaskList.size() == 0; 
			}
			while (!stop) {
				final Object task;
				synchronized (mLock) {
					if (mTaskList.size() > 0) {
						task = mTaskList.remove(0);
					} else {
						task = null;
						stop = mStop;
					}
				}
				if (task != null) {
					// Running the task outside the lock keeps addTask from blocking behind a slow
					// task.
					mTaskRunner.run(task);
				}

				synchronized (mLock) {
					stop = mStop && mTaskList.size() == 0;
					// The worker waits only when it is not stopping and the queue is empty; notify
					// from an add or from stopAfterAllTasksDone wakes it.
					if (!stop && mTaskList.size() == 0) {
						try {
							mLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			mThread = null;
		}
	};
}
