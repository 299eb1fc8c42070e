/*
 * Holds one shared pool for reading local images, created at class load and returned by
 * getInstance, separate from the network pool.
 */
package com.quavivex.android.util;

/**
 * 本地去图片线程池
 * 
 */
public final class BitmapLoadSdcardThreadPool extends BitmapLoadThreadPool {

	private static BitmapLoadSdcardThreadPool instance = new BitmapLoadSdcardThreadPool();

	private BitmapLoadSdcardThreadPool() {
	}

	public static synchronized BitmapLoadSdcardThreadPool getInstance() {
		if (instance == null) {
			return new BitmapLoadSdcardThreadPool();
		}
		return instance;
	}

}
