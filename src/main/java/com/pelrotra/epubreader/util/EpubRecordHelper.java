/*
 * Stores, for each EPUB file path, the href of the chapter last shown. The data lives in one
 * private SharedPreferences file keyed by that path, so a moved or renamed file starts again from
 * its first chapter.
 */
package com.pelrotra.epubreader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrotra.epubreader.plugin.EPUBPlugin;

import java.io.File;

/**
 * What the EPUB reader remembers of each book file: the chapter (href) it was left at.
 */
public class EpubRecordHelper {

	private static final String PREFS = "epub_reading_records";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The href of the chapter the book was left at, or null. */
	public static String getLastHref(Context context, String epubPath) {
		// Null when the book has never been saved.
		return prefs(context).getString(epubPath, null);
	}

	public static void saveLastHref(Context context, String epubPath, String href) {
		// commit writes synchronously on the calling thread.
		prefs(context).edit().putString(epubPath, href).commit();
	}

	/** Forgets the book; with deleteCover also deletes the cover saved when it was read. */
	public static void deleteEpubRecord(Context context, String epubPath, boolean deleteCover) {
		prefs(context).edit().remove(epubPath).commit();
		if (deleteCover) {
			// The cover file's location comes from EPUBPlugin.getEpubCoverPath for the same book
			// path.
			new File(EPUBPlugin.getEpubCoverPath(epubPath)).delete();
		}
	}
}
