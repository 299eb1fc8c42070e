/*
 * Reads the host from the JVM system property on every call, so a value set at run time takes
 * effect on the next call; the built-in host is used only when the property is absent.
 */
package com.quavivex.android.sfreader.util;

/**
 * Host of the web (wap) site whose pages the app embeds: system property sfreader.wap.url, or the
 * site's own address when it is not set.
 */
public class WebConfigure {

	public static final String SITE_HOST_PROPERTY = "sfreader.wap.url";
	private static final String DEFAULT_SITE_HOST = "http://app.example";

	public static String getSiteHost() {
		return System.getProperty(SITE_HOST_PROPERTY, DEFAULT_SITE_HOST);
	}
}
