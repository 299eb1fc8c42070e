/*
 * Creates one shared printer on the first createByActivity call and installs it in LogPrinter;
 * synchronized so that concurrent first calls install only one.
 */
package com.pelnelor.tina.android.log;

import android.content.Context;
import android.util.Log;

import base.tina.core.log.LogPrinter;

/**
 * Sends {@link LogPrinter} output to the Android log.
 */
public class AndroidPrinter implements LogPrinter.Printer {

	private static AndroidPrinter instance;

	public static synchronized AndroidPrinter createByActivity(Context context) {
		if (instance == null) {
			instance = new AndroidPrinter();
			LogPrinter.setPrinter(instance);
		}
		return instance;
	}

	@Override
	public void print(String tag, String msg) {
		// Everything goes out at debug level, and a null message prints as the text "null".
		Log.d(tag, msg == null ? "null" : msg);
	}
}
