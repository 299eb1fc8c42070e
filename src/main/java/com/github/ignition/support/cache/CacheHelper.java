/*
 * Removes cache entries by key prefix in two passes: it drops the matching keys through the
 * cache's own remove, then deletes each disk file whose name starts with the file name the cache
 * gives for the prefix.
 */
package com.github.ignition.support.cache;

import java.io.File;

/**
 * Operations over the entries of a cache.
 */
public class CacheHelper {

	/** Removes, from memory and disk, every entry whose key starts with the prefix. */
	public static void removeAllWithStringPrefix(AbstractCache<String, ?> cache, String prefix) {
		for (String key : cache.keySet()) {
			if (key.startsWith(prefix))
				cache.remove(key);
		}
		String filePrefix = cache.getFileNameForKey(prefix);
		for (File f : cache.getDiskFiles()) {
			if (f.getName().startsWith(filePrefix))
				f.delete();
		}
	}
}
