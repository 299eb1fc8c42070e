/*
 * Keeps one shared ThreadPoolExecutor with 3 core threads, a maximum of 5, a one-second idle
 * keep-alive and an unbounded LinkedBlockingQueue. addTask builds the executor itself if init was
 * never called or destroy has shut it down, so calling init first is optional. After destroy, the
 * next addTask starts a fresh executor and queue.
 */
package com.quavivex.android.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 封装 ThreadPoolExecutor 定义自己的线程池规则，等待处理队列使用 LinkedBlockingQueue。
 */
public final class ThreadPool {
    private ThreadPoolExecutor executor = null;


    /**
     * 系统是否繁忙
     */
    public static boolean systemIsBusy = false;

    /**
     * [初始化线程池] <br/>
     */
    public void init() {
    	queue= new LinkedBlockingQueue<Runnable>();
    	// With an unbounded queue, extra tasks wait in the queue instead of starting threads
    	// beyond the 3 core ones.
    	executor= new ThreadPoolExecutor(3,5,1,TimeUnit.SECONDS,queue);
    }
    /**
     * [任务已经交给线程池管理，返回不等待执行完成即可]<br/>
     */
    public void addTask(Runnable run) {
    	LogUtil.v("ThreadPool", "new task start " );
    	if(executor== null||executor.isShutdown()) {
    		// The queue is replaced together with the executor so that the new executor never
    		// shares the old one's queue.
    		queue = new LinkedBlockingQueue<Runnable>();
    		executor= new ThreadPoolExecutor(3,5,1,TimeUnit.SECONDS,queue);
    	}
    	if(executor!= null&&!executor.isShutdown()&&queue!= null) {
    		LogUtil.v("ThreadPool", "new task ");
    		executor.execute(run);
    	}
    }

    /** 工作队列 **/
    private BlockingQueue<Runnable> queue;
    private ThreadPool() {
    }

    /**
     * [初始化，保证线程池只有一个]<br/>
     */
    private static ThreadPool instance = new ThreadPool();

    /**
     * [获取线程池管理类]<br/>
     */
    public synchronized static ThreadPool getInstance() {
    	if(instance== null)
    		return new ThreadPool();
    	return instance;
    }
    /**
     * [销毁线程池]<br/>
     */
    public synchronized void destroy() {
    	if(executor!= null&&!executor.isShutdown()) {
    		// shutdown lets tasks already queued finish but rejects new ones. Clearing the field
    		// makes the next addTask recreate the pool.
    		executor.shutdown();
    		executor= null;
    	}
    }
    /**
     * 同一时刻工作线程
     */
    public static int WORKER_NUM = 5;
}
