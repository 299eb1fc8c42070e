/*
 * A single shared instance answers questions about free space. Each call re-reads the storage
 * state, so results follow cards being mounted or removed. Both space methods return bytes and
 * fall back to 0 instead of failing.
 */
package logic.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space on the device's storage cards: the primary (internal) card and a removable
 * (external) one when the device names it in SECONDARY_STORAGE.
 */
public class MultiCard {

	private static final MultiCard instance = new MultiCard();

	public static MultiCard getInstance() {
		return instance;
	}

	public boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on the primary storage card; 0 when it is not mounted. */
	public long getInternalSDCardSpace() {
		if (!isSDCardExist())
			return 0;
		return freeBytes(Environment.getExternalStorageDirectory());
	}

	/** Free bytes on the removable card; 0 when there is none. */
	public long getExternalSDCardSpace() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary == null || secondary.length() == 0)
			return 0;
		// The variable may list several paths separated by colons. Only the first is checked, so
		// "a:b" checks a.
		File dir = new File(secondary.split(":")[0]);
		if (!dir.isDirectory())
			return 0;
		return freeBytes(dir);
	}

	private static long freeBytes(File dir) {
		try {
			StatFs fs = new StatFs(dir.getPath());
			// Available blocks times block size gives the bytes an app can use. The Long variants
			// of these methods need API 18 or later.
			return fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
