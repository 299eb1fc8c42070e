/*
 * Holds one shared pool for loading images from the network, built eagerly when the class loads
 * and returned by getInstance.
 */
package com.quavivex.android.util;

/**
 * 网络上去图片线程池
 * 
 */
public final class BitmapLoadNetThreadPool extends BitmapLoadThreadPool {

	private static BitmapLoadNetThreadPool instance = new BitmapLoadNetThreadPool();

	private BitmapLoadNetThreadPool() {
	}

	public static synchronized BitmapLoadNetThreadPool getInstance() {
		if (instance == null) {
			return new BitmapLoadNetThreadPool();
		}
		return instance;
	}

}
