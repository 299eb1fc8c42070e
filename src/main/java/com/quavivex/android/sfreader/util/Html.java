/*
 * Uses FROM_HTML_MODE_LEGACY for every call, which separates block elements with blank lines; the
 * overload with a tag handler is the one ContentTagHandler needs.
 */
package com.quavivex.android.sfreader.util;

import android.text.Spanned;

/** HTML text to styled text, as android.text.Html in its legacy mode. */
public class Html {

	public static Spanned fromHtml(String source) {
		return android.text.Html.fromHtml(source, android.text.Html.FROM_HTML_MODE_LEGACY);
	}

	public static Spanned fromHtml(String source, android.text.Html.ImageGetter imageGetter,
			android.text.Html.TagHandler tagHandler) {
		return android.text.Html.fromHtml(source, android.text.Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
	}
}
