/*
 * Keeps one process-wide list of PathNode steps behind a synchronized singleton. createPath and
 * destoryPath both cut the list back at the latest step of the same name, so reopening a screen
 * already on the path drops everything opened after it. The strings sent out are built by join and
 * then URL-encoded, which turns the "/" separators into %2F. The list lives only in memory; a
 * screen must hand it to saveInstanceState and restoreInstanceState to keep it across a process
 * restart.
 */
package com.quavivex.android.sfreader.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Records the user's way through the screens as a stack of named steps (the "path"), sent to
 * the server with requests for statistics. A screen creates its step when it opens and destroys
 * it when it closes; a step may carry extras (tab, catalog ...). A step is written as its name
 * followed by ".extra" for each extra, and steps are joined by "/".
 */
public class PathRecordUtil {

	public static final String TAG_BOOK_SHELF = "bookshelf";
	public static final String TAG_CONTENT_INFO = "contentinfo";
	public static final String TAG_CONTENTINFO_RECOMMEND = "recommend";
	public static final String TAG_CATALOG = "catalog";
	public static final String TAG_SUBJECT = "subject";
	public static final String TAG_SUBJECT_LIST = "subjectlist";
	public static final String TAG_SUBJECT_MORE = "subjectmore";
	public static final String TAG_FREEBOOK = "freebook";
	public static final String TAG_CONSUME = "consume";
	public static final String TAG_READ_BOOK = "readbook";
	public static final String TAG_ADVERTISE = "advertise";
	public static final String TAG_AUTHOR_INFO = "authorinfo";
	public static final String TAG_PACKAGE_CONTENT_VOICE = "packagecontentvoice";
	/** Steps for web pages: "wap=" + the page's last path segment. */
	public static final String TAG_WAP = "wap";

	private static final String KEY_SAVED_PATH = "path_record_util_path";
	private static final String STEP_SEPARATOR = "/";
	private static final String EXTRA_SEPARATOR = ".";

	private static PathRecordUtil sInstance;

	/**
	 * Steps in the order they were entered; the last one is the screen on top.
	 */
	private final ArrayList<PathNode> mPath = new ArrayList<PathNode>();

	/** One step of the path. */
	public static class PathNode {
		final String name;
		final ArrayList<String> extras = new ArrayList<String>();

		PathNode(String name) {
			this.name = name;
		}

		public PathNode clearExtra() {
			extras.clear();
			return this;
		}

		public PathNode addExtra(String extra) {
			if (!TextUtils.isEmpty(extra)) {
				extras.add(extra);
			}
			return this;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(name);
			for (String e : extras) {
				sb.append(EXTRA_SEPARATOR).append(e);
			}
			return sb.toString();
		}
	}

	private PathRecordUtil() {
	}

	/**
	 * Created lazily under the class lock, so two threads asking at the same time get the same
	 * instance.
	 */
	public static synchronized PathRecordUtil getInstance() {
		if (sInstance == null) {
			sInstance = new PathRecordUtil();
		}
		return sInstance;
	}

	private int lastIndexOf(String name) {
		// Searched from the end, so when a name is on the path twice the later copy is found.
		for (int i = mPath.size() - 1; i >= 0; i--) {
			if (mPath.get(i).name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Enters the step name. When the path already holds that step, the path goes back to it
	 * (the step and those after it are dropped) before it is entered again.
	 */
	public synchronized PathNode createPath(String name) {
		int index = lastIndexOf(name);
		if (index >= 0) {
			// Example: bookshelf/contentinfo/readbook with createPath("contentinfo") is cut to
			// bookshelf, then becomes bookshelf/contentinfo with a new node whose extras are
			// empty.
			mPath.subList(index, mPath.size()).clear();
		}
		PathNode node = new PathNode(name);
		mPath.add(node);
		return node;
	}

	/** Leaves the step name: it and the steps after it are dropped; unknown names change nothing. */
	public synchronized void destoryPath(String name) {
		int index = lastIndexOf(name);
		if (index >= 0) {
			mPath.subList(index, mPath.size()).clear();
		}
	}

	/** The whole path, URL-encoded. */
	public synchronized String getWholePathString() {
		return urlEncode(join(0, mPath.size()));
	}

	/**
	 * The last count steps of the path, URL-encoded. With end tags given, the part of the path
	 * read ends at the last step named by one of them (the whole path when none is on it).
	 */
	public synchronized String getRearOfPathByCount(int count, String... endTags) {
		int end = mPath.size();
		if (endTags != null) {
			int found = -1;
			for (String tag : endTags) {
				if (tag != null) {
					// The latest position of any of the tags wins, whichever tag it belongs to.
					found = Math.max(found, lastIndexOf(tag));
				}
			}
			if (found >= 0) {
				end = found + 1;
			}
		}
		// Example: path a/b/c/d with count 2 and tag b gives end 2 and start 0, so "a/b"; with no
		// tag on the path it gives "c/d". A count of 0 or less gives an empty string.
		int start = Math.max(0, end - Math.max(0, count));
		return urlEncode(join(start, end));
	}

	private String join(int start, int end) {
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < end; i++) {
			if (sb.length() > 0) {
				sb.append(STEP_SEPARATOR);
			}
			sb.append(mPath.get(i));
		}
		return sb.toString();
	}

	public synchronized void saveInstanceState(Bundle outState) {
		if (outState == null) {
			return;
		}
		ArrayList<String> steps = new ArrayList<String>();
		for (PathNode node : mPath) {
			steps.add(node.toString());
		}
		outState.putStringArrayList(KEY_SAVED_PATH, steps);
	}

	/** Puts back a path saved by {@link #saveInstanceState(Bundle)} (after the process was killed). */
	public synchronized void restoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		ArrayList<String> steps = savedInstanceState.getStringArrayList(KEY_SAVED_PATH);
		if (steps == null) {
			return;
		}
		mPath.clear();
		for (String step : steps) {
			// The dot is escaped because split takes a regular expression, in which a bare dot
			// matches any character; every dot in a saved step starts a new extra, and split drops
			// empty trailing parts.
			String[] parts = step.split("\\" + EXTRA_SEPARATOR);
			PathNode node = new PathNode(parts[0]);
			// Everything after the first part becomes the extras, in saved order.
			node.extras.addAll(Arrays.asList(parts).subList(1, parts.length));
			mPath.add(node);
		}
	}

	/** Enters the step of a web page, "wap=" + the URL's last path segment; returns that step. */
	public static String getWapTag(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String segment = Uri.parse(url).getLastPathSegment();
		if (TextUtils.isEmpty(segment)) {
			// A URL with no path, such as a bare host, names its step after the host.
			segment = Uri.parse(url).getHost();
		}
		String tag = TAG_WAP + "=" + segment;
		// Entering the step here also cuts the path back when the same page is already on it.
		getInstance().createPath(tag);
		return tag;
	}

	/** UTF-8 URL encoding; "" for null. */
	public static String urlEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
