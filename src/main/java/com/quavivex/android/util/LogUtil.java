/*
 * Thin static wrappers over android.util.Log at four levels. Every overload passes the message
 * through String.valueOf, so a null message is logged as the text null instead of reaching Log as
 * null.
 */
package com.quavivex.android.util;

import android.util.Log;

/**
 * Logging front for the app: every call goes to android.util.Log under one default tag when no
 * tag is given. Debug-only work (see DataProcess) checks {@link #DEBUG} first.
 */
public class LogUtil {

	/**
	 * Public and mutable. None of the methods here read it, so it gates only the callers that
	 * check it.
	 */
	public static boolean DEBUG = false;

	private static final String DEFAULT_TAG = "SFReader";

	public static void v(String msg) {
		Log.v(DEFAULT_TAG, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg, Throwable tr) {
		Log.v(tag, String.valueOf(msg), tr);
	}

	public static void i(String msg) {
		Log.i(DEFAULT_TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg, Throwable tr) {
		Log.i(tag, String.valueOf(msg), tr);
	}

	public static void w(String msg) {
		Log.w(DEFAULT_TAG, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, Throwable tr) {
		// Unlike e(tag, tr), this hands the throwable to Log with no message string.
		Log.w(tag, tr);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String msg) {
		Log.e(DEFAULT_TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable tr) {
		// With no message, the throwable's own toString stands in as the message, and its stack
		// trace follows.
		Log.e(tag, String.valueOf(tr), tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
