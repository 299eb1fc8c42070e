package com.quavivex.android.transfer.util;

/**
 * Settings of the Wi-Fi transfer module.
 */
public final class Constants {

	/** Folder (ending with a separator) that uploaded files are saved in; set by the app. */
	public static String UPLOAD_DIR;

	/** Port the transfer server listens on. */
	public static final int PORT = 8080;

	private Constants() {
	}
}
