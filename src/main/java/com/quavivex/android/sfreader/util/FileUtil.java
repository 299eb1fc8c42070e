/*
 * Adds to the base FileUtil checks that look at a path on the spot. getFileStatus and getFileSize
 * read the file's length on each call, getStorageSize asks StatFs about the external storage root,
 * and checkPathDir creates the missing parent folders of a path. None of them caches a result.
 */
package com.quavivex.android.sfreader.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * File helpers of the reader on top of {@link com.quavivex.android.util.FileUtil}: the state of a
 * book file, free storage, the pictures folder and parent folders of a path.
 */
public class FileUtil extends com.quavivex.android.util.FileUtil {

	/** Below this size a book file cannot hold a book (a broken download). */
	public static final long MIN_BOOK_FILE_SIZE = 1024;

	public enum FILE_STATUS {
		NOT_EXSITS, EXISTS_BUT_EMPTY, EXISTS_BUT_SMALL, EXISTS
	}

	/** Whether path is missing, empty, too small for a book, or a usable file. */
	public static FILE_STATUS getFileStatus(String path) {
		if (path == null || path.length() == 0) {
			return FILE_STATUS.NOT_EXSITS;
		}
		File file = new File(path);
		// A directory, or anything else that is not a plain file, counts as not existing.
		if (!file.isFile()) {
			return FILE_STATUS.NOT_EXSITS;
		}
		long length = file.length();
		if (length == 0) {
			return FILE_STATUS.EXISTS_BUT_EMPTY;
		}
		// A 512-byte file is EXISTS_BUT_SMALL; a file of exactly 1024 bytes is EXISTS.
		if (length < MIN_BOOK_FILE_SIZE) {
			return FILE_STATUS.EXISTS_BUT_SMALL;
		}
		return FILE_STATUS.EXISTS;
	}

	/** Length of the file in bytes, 0 when it does not exist. */
	public static long getFileSize(String path) {
		if (path == null) {
			return 0;
		}
		File file = new File(path);
		return file.isFile() ? file.length() : 0;
	}

	/** Free bytes on external storage (0 when it is not mounted). */
	public static long getStorageSize() {
		if (!isSDcardExist()) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes();
	}

	/** The shared pictures folder (DCIM) where saved pictures go. */
	public static File getExternalStorageDcimDirectory() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	/** Makes sure the folder that is to hold filePath exists; true when it does. */
	public static boolean checkPathDir(String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return false;
		}
		File parent = new File(filePath).getParentFile();
		// A bare file name has no parent folder to create.
		if (parent == null) {
			return true;
		}
		// mkdirs returns false when the folder already exists, so the last isDirectory still
		// reports success when another thread created it between the two checks.
		return parent.isDirectory() || parent.mkdirs() || parent.isDirectory();
	}
}
