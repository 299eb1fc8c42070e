/*
 * Optional extra for a FormatPlugin that reports, per chapter index, how much is already cached.
 */
package com.quavivex.bookformats;

/**
 * A plugin that can tell how much of a chapter is already available without waiting.
 */
public interface IBookCacheIndicator {
	int getChapterCachedSize(int chapterIndex);
}
