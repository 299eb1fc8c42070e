/*
 * Two-level cache keyed by K. Memory is an access-ordered LinkedHashMap capped at maxEntries, so
 * reads refresh an entry and inserts evict the least recently used one. With the disk level on,
 * put writes each value to the file from getFileNameForKey and then trims the folder. On a memory
 * miss, get reads that file and puts the value back into memory. Every public method is
 * synchronized on the instance, so map and folder are touched by one thread at a time.
 */
package com.github.ignition.support.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A two-level cache: the most recently used entries in memory, and (once
 * {@link #enableDiskCache(Context)} was called) every entry in a file of its own, the oldest
 * files dropped when the folder grows past its size limit. Subclasses say how a value is read
 * from and written to its file.
 */
public abstract class AbstractCache<K, V> {

	private static final String LOG_TAG = "AbstractCache";

	private final String name;
	private final long maxDiskSize;
	private final int version;
	private final LinkedHashMap<K, Entry<V>> memory;
	/**
	 * Null until enableDiskCache succeeds; every disk step checks it first.
	 */
	private File diskDir;

	private static final class Entry<V> {
		final V value;
		/**
		 * Time of the put, or the file's lastModified when the entry was loaded from disk;
		 * containsFreshKey compares against it.
		 */
		final long time;

		Entry(V value, long time) {
			this.value = value;
			this.time = time;
		}
	}

	/**
	 * @param name the cache's folder name
	 * @param maxEntries entries kept in memory
	 * @param maxDiskSize bytes kept on disk
	 * @param version a new version leaves the files of older ones unread
	 */
	public AbstractCache(String name, final int maxEntries, long maxDiskSize, int version) {
		this.name = name;
		this.maxDiskSize = maxDiskSize;
		this.version = version;
		// The third argument, true, selects access order, so get moves an entry to the most recent
		// end.
		this.memory = new LinkedHashMap<K, Entry<V>>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, Entry<V>> eldest) {
				// Example with maxEntries 2: put a, put b, get a, put c evicts b, because the get
				// made a more recent.
				return size() > maxEntries;
			}
		};
	}

	/** Keeps entries in the app's cache folder too. */
	public synchronized boolean enableDiskCache(Context context) {
		// Example: name img and version 3 give the folder img_v3 inside the app cache folder, so
		// each version has a folder of its own.
		File dir = new File(context.getCacheDir(), name + "_v" + version);
		// An existing folder is reused; if mkdirs fails, the disk level stays off and the method
		// returns false.
		if (!dir.isDirectory() && !dir.mkdirs())
			return false;
		diskDir = dir;
		return true;
	}

	protected abstract V readValueFromDisk(File file) throws IOException;

	protected abstract void writeValueToDisk(File file, V value) throws IOException;

	/** The name of the file an entry is kept in. */
	public abstract String getFileNameForKey(K key);

	public synchronized V put(K key, V value) {
		// Memory is updated first, so the value is cached even if the disk write fails.
		Entry<V> old = memory.put(key, new Entry<V>(value, System.currentTimeMillis()));
		if (diskDir != null) {
			try {
				writeValueToDisk(new File(diskDir, getFileNameForKey(key)), value);
				// Trims after every successful write. Files go oldest first, so the file just
				// written is deleted only when removing every older file is not enough.
				trimDisk();
			} catch (IOException e) {
				// Write failures are logged, not thrown; the value stays in memory.
				Log.e(LOG_TAG, "cache write failed: " + e);
			}
		}
		return old == null ? null : old.value;
	}

	/** The value, from memory or disk; null when absent. */
	public synchronized V get(K key) {
		Entry<V> e = entry(key);
		return e == null ? null : e.value;
	}

	public synchronized boolean containsKey(K key) {
		// Checks only that the file exists, so this can be true for a file that get then fails to
		// read.
		return memory.containsKey(key) || (diskDir != null && file(key).exists());
	}

	/** True when the entry is there and was stored less than maxAgeMs ago. */
	public synchronized boolean containsFreshKey(K key, long maxAgeMs) {
		Entry<V> e = memory.get(key);
		// The memory time wins, then the file's lastModified, then -1 when absent. Example: stored
		// at 1000 with maxAgeMs 500, the entry is fresh while the current time is below 1500.
		long time = e != null ? e.time : (diskDir != null && file(key).exists() ? file(key).lastModified() : -1);
		return time >= 0 && System.currentTimeMillis() - time < maxAgeMs;
	}

	public synchronized void remove(K key) {
		memory.remove(key);
		if (diskDir != null)
			file(key).delete();
	}

	public synchronized List<K> keySet() {
		// Returns a copy of the in-memory keys only; entries kept only on disk do not appear.
		return new ArrayList<K>(memory.keySet());
	}

	/** The files of the disk cache (none when it is off). */
	public synchronized File[] getDiskFiles() {
		// listFiles returns null on an I/O error, which is mapped to an empty array like a
		// disabled disk level.
		File[] files = diskDir == null ? null : diskDir.listFiles();
		return files == null ? new File[0] : files;
	}

	private File file(K key) {
		return new File(diskDir, getFileNameForKey(key));
	}

	private Entry<V> entry(K key) {
		Entry<V> e = memory.get(key);
		if (e != null || diskDir == null)
			return e;
		File f = file(key);
		if (!f.exists())
			return null;
		try {
			V v = readValueFromDisk(f);
			// A null read counts as a miss and is not put into memory.
			if (v == null)
				return null;
			e = new Entry<V>(v, f.lastModified());
			// Putting the loaded entry into memory can evict the least recently used one.
			memory.put(key, e);
			return e;
		} catch (IOException ex) {
			Log.e(LOG_TAG, "cache read failed: " + ex);
			return null;
		}
	}

	private void trimDisk() {
		File[] files = getDiskFiles();
		long total = 0;
		for (File f : files)
			total += f.length();
		// Example: limit 100, files of 40 (oldest), 50 and 30 make 120, so the 40 goes and the
		// loop stops at 80.
		if (total <= maxDiskSize)
			return;
		// Oldest modification first, so the least recently written files go first.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && total > maxDiskSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}
}
