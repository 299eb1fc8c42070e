/*
 * Appends timestamped log lines to a file named filelog at the root of external storage. d()
 * serializes writers on sLock and opens the file in append mode through getLogFileWriter. It
 * prefixes each line with the current date string and a short network tag, then flushes and closes
 * the file. Each call opens and closes the file again, and I/O failures are printed rather than
 * thrown.
 */
package com.pelrotra.sfreader.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 将运行时的log输出到文件中
 */
public class FileLog {
	private static final String FILE_LOG_PATH = "/filelog";
	
	/**
	 * WIFI maps to "wf" and MOBILE to "mb"; every other state keeps the default "no".
	 */
	private static String getNetworkStateString(Utils.NETWORK_STATE state) {
		String stateStr = "no";
		switch (state) {
		case WIFI:
			stateStr = "wf";
			break;
		case MOBILE:
			stateStr = "mb";
			break;
		}
		return stateStr;
	}
	
	private static Object sLock = new Object();
	public static void d(String log) {
		if(TextUtils.isEmpty(log)) {
			return;
		}
		synchronized (sLock) {
			FileWriter fileWriter = null;
			try {
				fileWriter = getLogFileWriter();
				if (fileWriter != null) {
					Utils.NETWORK_STATE networkState = Utils.getNetworkState(ZQReaderApp.getInstance());
					fileWriter.write(Utils.getNowFormattedDateString() + " " + getNetworkStateString(networkState) +" : " + log + "\r\n");
					fileWriter.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fileWriter.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static FileWriter getLogFileWriter() {
		FileWriter fileWriter = null;
		final File logFile = new File(getFileLogPath(ZQReaderApp.getInstance()));
		try {
			// If creating the file or opening the writer fails, the exception is printed and null
			// is returned, so d() writes nothing for that line.
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			// Passing true opens the file in append mode, so lines from earlier calls are kept.
			fileWriter = new FileWriter(logFile, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileWriter;
	}
	
	private static String getFileLogPath(Context mContext) {
		return Environment.getExternalStorageDirectory() + FILE_LOG_PATH;
	}
	
	
}
