/*
 * Chains onto the process-wide uncaught-exception handler: creating one installs it. Each crash is
 * first written to a file and then forwarded, so a failed write never keeps the previous handler
 * from running.
 */
package com.quavivex.android.util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Installed as the default uncaught-exception handler: writes the stack trace of a crash to
 * crash_yyyyMMdd_HHmmss.log in the given directory, then hands the crash to the handler that was
 * installed before it.
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

	private final String mLogDir;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public CrashCatchHandler(String logDir) {
		mLogDir = logDir;
		// Read before it is replaced, so the chain ends in whatever handled crashes before; null
		// when nothing was installed.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(mLogDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The name comes from the local time to the second, in the US locale so the digits are
			// always ASCII.
			String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, name)));
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			// A failed write is only logged; the crash still goes on to the previous handler
			// below.
			LogUtil.e("CrashCatchHandler", "cannot write crash log", e);
		}
		// Runs whether or not the log was written; with no previous handler the method just
		// returns.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
