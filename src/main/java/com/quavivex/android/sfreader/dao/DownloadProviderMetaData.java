/*
 * Constants naming the legacy provider's authority and its downloads table URI; both private
 * constructors keep these classes from being instantiated.
 */
package com.quavivex.android.sfreader.dao;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Addresses of the old download provider (DownloadProvider), whose downloads table is read when
 * the records move to the download module.
 */
public final class DownloadProviderMetaData {

	public static final String AUTHORITY = "com.norsavik.android.sfreader10000186.OldDownloadProvider";

	private DownloadProviderMetaData() {
	}

	/**
	 * Implements BaseColumns to inherit the _id and _count column names.
	 */
	public static final class DownloadTableMetaData implements BaseColumns {

		private DownloadTableMetaData() {
		}

		public static final String TABLE_NAME = "downloads";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	}
}
