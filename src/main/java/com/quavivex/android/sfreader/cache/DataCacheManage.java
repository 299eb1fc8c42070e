/*
 * Process-wide singleton mapping a group key to an inner map of key to value, with every method
 * locking the instance. setData creates a group on first use, and clearData drops the whole inner
 * map, so getData then returns null for all of its keys.
 */
package com.quavivex.android.sfreader.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of screen data, kept in groups: each value is stored under a group key and a
 * key inside the group, and a whole group can be cleared at once.
 */
public final class DataCacheManage {

	private static DataCacheManage instance;

	private final Map<String, Map<String, Object>> groups = new HashMap<String, Map<String, Object>>();

	private DataCacheManage() {
	}

	public static synchronized DataCacheManage getInstance() {
		if (instance == null) {
			instance = new DataCacheManage();
		}
		return instance;
	}

	public synchronized void setData(String groupKey, String key, Object data) {
		Map<String, Object> group = groups.get(groupKey);
		if (group == null) {
			group = new HashMap<String, Object>();
			groups.put(groupKey, group);
		}
		// A repeated key overwrites the old value; storing null makes getData return null as if
		// the key were absent.
		group.put(key, data);
	}

	/** Null when nothing is stored under groupKey and key. */
	public synchronized Object getData(String groupKey, String key) {
		Map<String, Object> group = groups.get(groupKey);
		return group == null ? null : group.get(key);
	}

	public synchronized void clearData(String groupKey) {
		groups.remove(groupKey);
	}
}
