/*
 * Measures and empties a cache directory with plain java.io.File recursion. Both methods treat a
 * path that does not exist as empty.
 */
package com.quavivex.android.sfreader.util;

import java.io.File;

/** Size and clearing of a cache directory (the cached images). */
public class ClearCacheUtil {

	/** Bytes of all files under path (0 when it does not exist). */
	public static long getFileSize(String path) {
		return path == null ? 0 : sizeOf(new File(path));
	}

	private static long sizeOf(File f) {
		if (!f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long total = 0;
		File[] children = f.listFiles();
		// listFiles gives null for a directory that cannot be read, and such a directory counts as
		// 0 bytes.
		if (children != null) {
			for (File c : children) {
				total += sizeOf(c);
			}
		}
		return total;
	}

	/** Deletes everything under path, keeping the directory; true when nothing is left in it. */
	public static boolean clearCache(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			// A missing directory counts as already cleared.
			return true;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		String[] left = dir.list();
		// Success is judged by what remains, because the return values of the individual deletes
		// are ignored.
		return left == null || left.length == 0;
	}

	private static void delete(File f) {
		// Entries are deleted before their directory, because a directory still holding entries
		// cannot be deleted. For a plain file, listFiles gives null, so the loop is skipped.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
