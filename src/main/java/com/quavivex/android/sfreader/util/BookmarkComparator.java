/*
 * Sorts bookmarks newest first by comparing their added-time text in reverse order.
 */
package com.quavivex.android.sfreader.util;

import com.quavivex.android.sfreader.data.Bookmark;

import java.util.Comparator;

/**
 * Newest bookmark first, by the time it was added ("yyyy-MM-dd HH:mm:ss" text, so the text order is
 * the time order); bookmarks without a time go last.
 */
public class BookmarkComparator implements Comparator<Bookmark> {

	@Override
	public int compare(Bookmark a, Bookmark b) {
		String ta = a == null ? null : a.addBookmarkTime;
		String tb = b == null ? null : b.addBookmarkTime;
		if (ta == null || tb == null) {
			// A time missing only on a gives 1 - 0 = 1, so a sorts after b. When both are missing,
			// the result is 0 and they keep equal rank.
			return (ta == null ? 1 : 0) - (tb == null ? 1 : 0);
		}
		return tb.compareTo(ta);
	}
}
