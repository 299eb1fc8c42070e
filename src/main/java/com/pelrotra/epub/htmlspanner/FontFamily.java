/*
 * Wraps one typeface, set once at construction and only read afterwards.
 */
package com.pelrotra.epub.htmlspanner;

import android.graphics.Typeface;

/**
 * A font family: the typeface its plain text is drawn in.
 */
public class FontFamily {

	private final Typeface defaultTypeface;

	public FontFamily(Typeface defaultTypeface) {
		this.defaultTypeface = defaultTypeface;
	}

	public Typeface getDefaultTypeface() {
		return defaultTypeface;
	}
}
