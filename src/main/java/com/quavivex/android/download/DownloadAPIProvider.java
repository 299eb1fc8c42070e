/*
 * Content provider over one SQLite table that both URIs map to. Every query cursor watches
 * CONTENT_URI. Inserts, updates and deletes notify CONTENT_URI unless the caller used
 * CONTENT_URI_NOT_NOTICE, so frequent progress writes do not refresh observers.
 */
package com.quavivex.android.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The task table of the download module (DownloadAPI.CONTENT_URI). Changes notify
 * CONTENT_URI's observers unless made through CONTENT_URI_NOT_NOTICE.
 */
public class DownloadAPIProvider extends ContentProvider {

	private static final String DATABASE_NAME = "download_api.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Code 1 is the notifying path and code 2 the silent one; both resolve to the same table.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(DownloadAPI.AUTHORITY, DownloadAPI.TABLE_NAME, 1);
		MATCHER.addURI(DownloadAPI.AUTHORITY, DownloadAPI.TABLE_NAME + "_not_notice", 2);
	}

	private SQLiteOpenHelper helper;

	/** The task table, for the two paths served; any other is refused. */
	private static String table(Uri uri) {
		// Unknown URIs throw here, before any database access.
		if (MATCHER.match(uri) == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return DownloadAPI.TABLE_NAME;
	}

	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder("create table " + DownloadAPI.TABLE_NAME
					+ " (id integer primary key autoincrement");
			// Creates data0 through data11 as text columns, twelve in all, for the app's values.
			for (int i = 0; i <= 11; i++) {
				sql.append(", data").append(i).append(" text");
			}
			// Sizes and state default to 0, so a new row starts as STATE_WAIT with nothing
			// downloaded.
			sql.append(", file_name text, file_path text, file_byte_size integer default 0,"
					+ " file_byte_current_size integer default 0, state integer default 0)");
			db.execSQL(sql.toString());
			// Lets the app add its own setup; Setting must be filled before the database is first
			// opened.
			if (DownloadAPI.Setting.mDBUpdateRunnable != null) {
				DownloadAPI.Setting.mDBUpdateRunnable.onCreate(db, DownloadAPI.TABLE_NAME);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// No schema change happens here; any migration is left to the app's hook.
			if (DownloadAPI.Setting.mDBUpdateRunnable != null) {
				DownloadAPI.Setting.mDBUpdateRunnable.onUpgrade(db, DownloadAPI.TABLE_NAME);
			}
		}
	}

	@Override
	public boolean onCreate() {
		// The database itself opens lazily, on the first readable or writable request.
		helper = new Helper(getContext());
		return true;
	}

	private void notifyChange(Uri uri) {
		if (!uri.equals(DownloadAPI.CONTENT_URI_NOT_NOTICE)) {
			// Observers on CONTENT_URI hear every non-silent change, whichever matching URI was
			// passed.
			getContext().getContentResolver().notifyChange(DownloadAPI.CONTENT_URI, null);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(table(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
		// Cursors watch CONTENT_URI, so they refresh on notified changes but not on silent writes.
		c.setNotificationUri(getContext().getContentResolver(), DownloadAPI.CONTENT_URI);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.quavivex.download";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		// A failed insert returns null and notifies no one.
		if (id < 0) {
			return null;
		}
		notifyChange(uri);
		// The returned URI is built on CONTENT_URI even for an insert through the silent path.
		return ContentUris.withAppendedId(DownloadAPI.CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		// Observers are notified even when no row matched.
		notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, selection,
				selectionArgs);
		notifyChange(uri);
		return count;
	}
}
