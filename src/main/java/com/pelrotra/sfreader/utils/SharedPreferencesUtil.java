/*
 * Keeps two records of books. One is a comma-joined list of book ids saved in a private
 * SharedPreferences file. The other is an in-memory map from finished book id to total chapter
 * count. The id list is loaded lazily into a static cache; each add or remove changes that cache
 * and writes the whole joined string back. sLock guards both the cache and the map, and the
 * preference write runs after the lock is released.
 */
package com.pelrotra.sfreader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用sharedpreferences中的一个字段（以逗号分隔）记录多个书籍id，
 * 并在内存中记录完本书籍的总章节数。
 */
public class SharedPreferencesUtil {

	//// 记录已下载完成且到了结束章节的连载本
	private static final String DOWNLOADED_AND_FINISHED = "DOWNLOADED_AND_FINISHED";
	private static final String VALUE_BOOK_IDS = "VALUE_BOOK_IDS";
	/**
	 * null means the list has not been loaded yet. The getter returns this same list object, so
	 * changes made by callers go straight into the cache.
	 */
	private static List<String> sDownloadedAllAndFinishedSerielizeBookList;
	
	////记录完本书籍的总章节数（仅保存在内存中）
	private static Map<String, Integer> sFinishedBookAndChapterCountMap = new HashMap<String, Integer>();

	private static Object sLock = new Object();
	
	/**
	 * Adds the id only if it is absent, then rejoins the whole list; for example, [a, b] plus c
	 * saves "a,b,c". The lock is reentrant, so calling the getter inside it does not deadlock.
	 */
	public static void addDownloadedAllAndFinishedSerielizeBook(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		synchronized (sLock) {
			List<String> downloadedAndFinishedBookList = getDownloadedAllAndFinishedSerielizeBook();
			boolean isContain = false;
			for (String id : downloadedAndFinishedBookList) {
				if (bookId.equals(id)) {
					isContain = true;
					break;
				}
			}
			if (isContain) {
				return;
			}
			
			downloadedAndFinishedBookList.add(bookId);
			for (int i = 0; i < downloadedAndFinishedBookList.size(); i++) {
				String id = downloadedAndFinishedBookList.get(i);
				sb.append(id);
				if (i != downloadedAndFinishedBookList.size() - 1) {
					sb.append(",");
				}
			}
		}
		// The commit uses the string built under the lock but runs outside it.
		saveDownloadedAllAndFinishedSerielizeBook(sb.toString());
	}
	
	/**
	 * Removes the first match through the iterator, which avoids ConcurrentModificationException.
	 * When the id is absent, nothing is written.
	 */
	public static void removeDownloadedAllAndFinishedSerielizeBook(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		synchronized (sLock) {
			List<String> downloadedAndFinishedBookList = getDownloadedAllAndFinishedSerielizeBook();
			boolean isContain = false;
			for (Iterator<String> it = downloadedAndFinishedBookList.iterator(); it.hasNext();) {
				String id = it.next();
				if (bookId.equals(id)) {
					isContain = true;
					it.remove();
					break;
				}
			}
			if (!isContain) {
				return;
			}
			for (int i = 0; i < downloadedAndFinishedBookList.size(); i++) {
				String id = downloadedAndFinishedBookList.get(i);
				sb.append(id);
				if (i != downloadedAndFinishedBookList.size() - 1) {
					sb.append(",");
				}
			}
		}
		saveDownloadedAllAndFinishedSerielizeBook(sb.toString());
	}

	private static void saveDownloadedAllAndFinishedSerielizeBook(String downloadedAndFinishedBookStr) {
		// 允许保存空串，以便删除最后一本时清空记录
		if (downloadedAndFinishedBookStr == null) {
			return;
		}
		SharedPreferences sp = ZQReaderApp.getInstance().getSharedPreferences(DOWNLOADED_AND_FINISHED, Context.MODE_PRIVATE);
		// commit writes synchronously before returning.
		sp.edit()
			.putString(VALUE_BOOK_IDS, downloadedAndFinishedBookStr)
			.commit();
	}
	
	/**
	 * The empty check matters because splitting "" would add one empty id. A stored value of "a,b"
	 * loads as [a, b].
	 */
	public static List<String> getDownloadedAllAndFinishedSerielizeBook() {
		synchronized (sLock) {
			if (sDownloadedAllAndFinishedSerielizeBookList == null) {
				sDownloadedAllAndFinishedSerielizeBookList = new ArrayList<String>();
				SharedPreferences sp = ZQReaderApp.getInstance().getSharedPreferences(DOWNLOADED_AND_FINISHED, Context.MODE_PRIVATE);
				String downloadedAndFinishedBookStr = sp.getString(VALUE_BOOK_IDS, "");
				if (!TextUtils.isEmpty(downloadedAndFinishedBookStr)) {
					String[] ids = downloadedAndFinishedBookStr.split(",");
					for (String id : ids) {
						sDownloadedAllAndFinishedSerielizeBookList.add(id);
					}
				}
			}
			return sDownloadedAllAndFinishedSerielizeBookList;
		}
	}
	
	/**
	 * Empty ids are never recorded, so they return false before any lock or scan.
	 */
	public static boolean isSerielizeBookDownloadedAllAndFinished(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return false;
		}
		synchronized (sLock) {
			List<String> list = getDownloadedAllAndFinishedSerielizeBook();
			for (String id : list) {
				if (bookId.equals(id)) {
					return true;
				}
			}
			return false;
		}
	}
	
	////记录完本书籍（内容类型为"4"）的总章节数
	public static void recordFinishedBookAndItsChapterCount(ContentInfo contentInfo) {
		if (contentInfo == null || !contentInfo.isFinished
				|| !"4".equals(contentInfo.contentType)) {
			return;
		}
		
		try {
			int chapterCount = Integer.valueOf(contentInfo.totalChapterCount);
			addFinishedBookChapterCount(contentInfo.contentID, chapterCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Overwrites any earlier count for the same id. The map lives only in memory, so it starts
	 * empty in each new process.
	 */
	public static void addFinishedBookChapterCount(String bookId, int chapterCount) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		synchronized (sLock) {
			sFinishedBookAndChapterCountMap.put(bookId, chapterCount);
		}
	}
	/**
	 * Returns -1 for an empty id and for any book that was never recorded.
	 */
	public static int getFinishedBookChapterCount(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return -1;
		}
		synchronized (sLock) {
			Integer chapterCount = sFinishedBookAndChapterCountMap.get(bookId);
			return chapterCount != null ? chapterCount : -1;
		}
	}
}
