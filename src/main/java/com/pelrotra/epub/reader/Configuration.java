/*
 * Reads and writes reader settings in the private preferences file named by PREFS; each getter
 * falls back to a default when its key was never written. Setters use commit, which writes to disk
 * before returning. Each setting is read fresh from the preferences on every call rather than
 * cached in the instance.
 */
package com.pelrotra.epub.reader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The EPUB reader's settings (language, text size, line spacing, font family), kept in its own
 * shared preferences.
 */
public class Configuration {

	/** The Chinese font families the settings offer. */
	public enum ChineseFontFamily {
		DEFAULT, KAITI, SONGTI
	}

	private static final String PREFS = "epub_reader_config";
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_TEXT_SIZE = "text_size";
	private static final String KEY_LINE_SPACING = "line_spacing";
	private static final String KEY_FONT_FAMILY = "font_family";

	private static final int DEFAULT_TEXT_SIZE = 18;
	private static final String DEFAULT_FONT_FAMILY = "Default";

	private final SharedPreferences prefs;

	private Configuration(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static Configuration createInstance(Context context) {
		// The application context keeps the instance from holding an activity alive.
		return new Configuration(context.getApplicationContext());
	}

	/** The chosen language; the device's when none was chosen. */
	public Locale getLocale() {
		String language = prefs.getString(KEY_LANGUAGE, "");
		// An empty stored value counts as unset; a stored code such as "en" becomes a
		// language-only locale.
		return language.length() == 0 ? Locale.getDefault() : new Locale(language);
	}

	/** Text size in sp. */
	public int getTextSize() {
		return prefs.getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE);
	}

	public void setTextSize(int textSize) {
		prefs.edit().putInt(KEY_TEXT_SIZE, textSize).commit();
	}

	/** Extra space between lines, in pixels. */
	public int getLineSpacing() {
		// 0 when never set, meaning no extra spacing.
		return prefs.getInt(KEY_LINE_SPACING, 0);
	}

	public void setLineSpacing(int lineSpacing) {
		prefs.edit().putInt(KEY_LINE_SPACING, lineSpacing).commit();
	}

	public String getDefaultFontFamilyName() {
		return prefs.getString(KEY_FONT_FAMILY, DEFAULT_FONT_FAMILY);
	}

	public void setDefaultFontFamily(String fontFamilyName) {
		prefs.edit().putString(KEY_FONT_FAMILY, fontFamilyName).commit();
	}
}
