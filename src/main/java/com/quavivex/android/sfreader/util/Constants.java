/*
 * Builds every path once, at class load, from the external storage root. The derived fields are
 * plain statics, so assigning bookStoredDiretory later does not move the folders built from it.
 * BOOKS_TEMP_IMAGE and BOOKS_TEMP_SELF hang under BOOKS_TEMP, and the catalog entries are file
 * names in BOOKS_TEMP with no trailing slash. The CEB entry names are names looked up inside a
 * book, not paths on storage.
 */
package com.quavivex.android.sfreader.util;

import android.os.Environment;

/**
 * Storage layout of the app on external storage, and the fixed entry names inside a CEB book.
 * Every directory path ends with "/" so callers append file names directly.
 */
public class Constants {

	/** Root directory of the app's files on external storage. */
	public static String bookStoredDiretory = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/SFReader/";

	/** Downloaded books. */
	public static String BOOKS_DOWNLOAD = bookStoredDiretory + "download/";
	/** Chapters and files cached while reading online. */
	public static String BOOKS_ONLINE = bookStoredDiretory + "online/";
	/** Downloaded fonts. */
	public static String BOOKS_FONTS = bookStoredDiretory + "fonts/";
	/** Temporary files. */
	public static String BOOKS_TEMP = bookStoredDiretory + "temp/";
	/** Cached images (covers, pictures), cleared by "clear cache". */
	public static String BOOKS_TEMP_IMAGE = BOOKS_TEMP + "image/";
	/** The app's own update package. */
	public static String BOOKS_TEMP_SELF = BOOKS_TEMP + "self/";
	/** Books received over Wi-Fi transfer; the transfer screen points it at its own folder. */
	public static String UPLOAD_DIR = bookStoredDiretory + "upload/";

	/** Cached catalog lists, one file a channel; their time stamps are valid only while they exist. */
	public static String FILE_CATALOG_BOOK = BOOKS_TEMP + "catalog_book";
	/**
	 * Same pattern as FILE_CATALOG_BOOK: a bare file name under BOOKS_TEMP, one per channel.
	 */
	public static String FILE_CATALOG_FIGURE_BOOK = BOOKS_TEMP + "catalog_figure_book";
	public static String FILE_CATALOG_SERIAL = BOOKS_TEMP + "catalog_serial";
	public static String FILE_CATALOG_MAGAZINE = BOOKS_TEMP + "catalog_magazine";
	public static String FILE_CATALOG_CARTOON = BOOKS_TEMP + "catalog_cartoon";
	public static String FILE_CATALOG_AREA = BOOKS_TEMP + "catalog_area";
	public static String FILE_CATALOG_AUDIO = BOOKS_TEMP + "catalog_audio";

	/** Entries of a CEB book's meta-info block. */
	public static final String OPF_FILE_NAME = "content.opf";
	public static final String NCX_FILE_NAME = "toc.ncx";
	public static final String DATABLOCK_FILE_NAME = "datablock.xml";
}
