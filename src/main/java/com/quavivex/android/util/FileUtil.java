/*
 * Static helpers over java.io.File for callers that pass plain string paths. Failures come back as
 * a boolean result or null rather than an exception, and most methods answer a null or empty path
 * with false. Only the byte writer logs its failure, through LogUtil.
 */
package com.quavivex.android.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * File helpers shared by the download, book-format and install code: existence checks, directory
 * creation, renames, deletes and writing bytes to a path.
 */
public class FileUtil {

	/** Whether external storage is mounted and writable. */
	public static boolean isSDcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileExists(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return new File(path).exists();
	}

	/** Creates the directory (and its parents); true when it exists afterwards. */
	public static boolean createFileDir(String dirPath) {
		if (dirPath == null || dirPath.length() == 0) {
			return false;
		}
		File dir = new File(dirPath);
		if (dir.isDirectory()) {
			return true;
		}
		// mkdirs returns false when another caller created the directory first, so the second
		// isDirectory check still reports success.
		return dir.mkdirs() || dir.isDirectory();
	}

	/** Deletes a file, or a directory with everything under it. */
	public static boolean DeleteFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return deleteRecursively(new File(path));
	}

	private static boolean deleteRecursively(File file) {
		if (!file.exists()) {
			return false;
		}
		// listFiles returns null for a plain file, so files skip the loop and are deleted
		// directly.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// The children's results are ignored; a child that stays behind leaves the
				// directory non-empty, and the final delete then returns false.
				deleteRecursively(child);
			}
		}
		return file.delete();
	}

	/** Renames oldPath to newPath, replacing a file already at newPath. */
	public static boolean RenameFileName(String oldPath, String newPath) {
		File from = new File(oldPath);
		if (!from.exists()) {
			return false;
		}
		File to = new File(newPath);
		// The equals test keeps a rename onto the same path from deleting the source itself.
		if (to.exists() && !to.equals(from)) {
			to.delete();
		}
		File parent = to.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// renameTo reports failure only as false, for example when the two paths are on different
		// storage volumes.
		return from.renameTo(to);
	}

	/** Writes data to path (parent directories created); true when all bytes were written. */
	public static boolean outPutToFile(byte[] data, String path) {
		if (data == null || path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			// The false argument truncates: earlier content at the path is replaced, not appended
			// to.
			fos = new FileOutputStream(file, false);
			fos.write(data);
			fos.flush();
			// The finally block below still closes the stream before this value reaches the
			// caller.
			return true;
		} catch (IOException e) {
			LogUtil.e("FileUtil", "outPutToFile " + path, e);
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** A VIEW intent for the file with the MIME type of its extension, or null when it is missing. */
	public static Intent openFile(String filePath) {
		if (!isFileExists(filePath)) {
			return null;
		}
		File file = new File(filePath);
		String name = file.getName();
		// Only the last extension counts: for book.txt.zip the type is looked up for zip.
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					name.substring(dot + 1).toLowerCase(Locale.ROOT));
		}
		if (type == null) {
			// An unknown or missing extension falls back to the wildcard type, so the system
			// offers any app.
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed when the intent is started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}
}
