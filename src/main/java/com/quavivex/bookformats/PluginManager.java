/*
 * Lazily created singleton that maps a lower-case file extension to a FormatPlugin class name.
 * getPlugin looks up the extension, instantiates that class by reflection, gives it the path and
 * runs init() before handing it back. The online kinds use their own extensions in the same table.
 */
package com.quavivex.bookformats;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Picks the format plugin of a book file by the file's extension. Plugins are registered by class
 * name and loaded when first asked for, so a format's classes are only needed when it is read.
 */
public class PluginManager {

	private static final String EXT_CEB = ".ceb";
	private static final String EXT_EPUB = ".epub";

	private static PluginManager sInstance;

	/** extension (lower case, with the dot) -> plugin class name */
	private final Map<String, String> plugins = new LinkedHashMap<String, String>();

	private PluginManager() {
		plugins.put(".txt", "com.quavivex.bookformats.txt.TXTPlugin");
		plugins.put(".umd", "com.quavivex.bookformats.umd.UMDPlugin");
		plugins.put(EXT_CEB, "com.quavivex.bookformats.ceb.CEBPlugin");
		plugins.put(EXT_EPUB, "com.pelrotra.epubreader.plugin.EPUBPlugin");
		plugins.put(".online", "com.quavivex.bookformats.online.OnlineReadingPlugin");
		plugins.put(".online_smil", "com.quavivex.bookformats.online.OnlineSmilPlugin");
		plugins.put(".online_stream_magazine", "com.quavivex.bookformats.online.OnlineStreamMagazinePlugin");
	}

	/**
	 * Synchronized so two threads asking at once can't build two instances.
	 */
	public static synchronized PluginManager instance() {
		if (sInstance == null) {
			sInstance = new PluginManager();
		}
		return sInstance;
	}

	/**
	 * A new plugin for the file, initialised; null when no plugin reads its extension. init()'s
	 * NullPointerException (file missing, empty or not of the format) reaches the caller.
	 */
	public FormatPlugin getPlugin(String filePath) throws Exception {
		// The lookup uses the lower-cased extension, so "Book.CEB" finds the CEB plugin; a name
		// with no extension gives "", which is not in the table, so the result is null.
		String className = plugins.get(extensionOf(filePath));
		if (className == null) {
			return null;
		}
		// Every call builds a new plugin; a class name that can't be loaded or instantiated throws
		// from here.
		FormatPlugin plugin = (FormatPlugin) Class.forName(className).newInstance();
		plugin.setFileName(filePath);
		plugin.init();
		return plugin;
	}

	public static boolean isCEBFormatAtFilePath(String filePath) {
		return EXT_CEB.equals(extensionOf(filePath));
	}

	public static boolean isEPUBFormatAtFilePath(String filePath) {
		return EXT_EPUB.equals(extensionOf(filePath));
	}

	private static String extensionOf(String filePath) {
		if (filePath == null) {
			return "";
		}
		int dot = filePath.lastIndexOf('.');
		// A dot before the last '/' belongs to a directory, so "a.b/book" has no extension; only
		// '/' is treated as a separator here.
		if (dot < 0 || dot < filePath.lastIndexOf('/')) {
			return "";
		}
		// Keeps the dot so the result matches the keys: "x/Book.EPUB" gives ".epub". Locale.US
		// keeps the lower-casing independent of the device language.
		return filePath.substring(dot).toLowerCase(Locale.US);
	}
}
