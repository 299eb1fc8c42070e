/*
 * Serves the downloads table of the DBHelper database as a ContentProvider under a fixed
 * authority, with "downloads" for the whole table and "downloads/<number>" for one row. query,
 * insert, delete and update each run inside one static lock, so calls from different threads run
 * one at a time. Every write notifies observers and query registers its cursor for the request
 * URI. Insert stamps each new row with the current time in lastmod and builds the returned URI
 * from DownloadProviderMetaData.
 */
package com.norsavik.android.sfreader;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivex.android.sfreader.dao.DBHelper;
import com.quavivex.android.sfreader.dao.DownloadProviderMetaData;
import com.quavivex.android.util.LogUtil;

public class DownloadProvider extends ContentProvider
{
	/**
	 * Static, so the lock also serialises operations across any second instance in the same
	 * process.
	 */
	private static Object lock = new Object();
    /**
     * This matcher belongs to the instance and stays empty until onCreate adds its patterns;
     * before that every URI gives NO_MATCH.
     */
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int INCOMING_DOWNLOAD_COLLECTION_URI_INDICATOR = 1;

    private static final int INCOMING_SINGLE_DOWNLOAD_URI_INDICATOR = 2;

    /**
     * Schema for the downloads table; it is not executed in this class.
     */
    public static final String CREATE_TABLE_DOWNLOAD = "create table downloads (_id integer primary key autoincrement, uid text, uri text, hint text, _data text, mimetype text, visibility integer, status integer, lastmod text, cookiedata text, total_bytes integer, current_bytes integer, title text, author text, is_order text, price text, content_type text, ticket_url text, description text);";

    private DBHelper mOpenHelper;

    @Override
    public boolean onCreate()
    {
    	mUriMatcher.addURI("com.norsavik.android.sfreader10000186.OldDownloadProvider", "downloads", INCOMING_DOWNLOAD_COLLECTION_URI_INDICATOR);
    	mUriMatcher.addURI("com.norsavik.android.sfreader10000186.OldDownloadProvider", "downloads/#", INCOMING_SINGLE_DOWNLOAD_URI_INDICATOR);
        mOpenHelper = new DBHelper(getContext());
        LogUtil.v("Download Provider", "onCreate");

        return true;
    }

    @Override
    public String getType(Uri uri)
    {
        switch (mUriMatcher.match(uri))
        {
            case INCOMING_DOWNLOAD_COLLECTION_URI_INDICATOR:
                return "vnd.android.cursor.dir/vnd.quavivex.download";

            case INCOMING_SINGLE_DOWNLOAD_URI_INDICATOR:
                return "vnd.android.cursor.item/vnd.quavivex.download";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
    	synchronized (lock) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			String orderBy;
			// Optional limit query parameter passed to the builder; null means no LIMIT clause.
			String limit = uri.getQueryParameter("limit");

			switch (mUriMatcher.match(uri)) {
			case INCOMING_DOWNLOAD_COLLECTION_URI_INDICATOR:
				qb.setTables("downloads");
				break;
			case INCOMING_SINGLE_DOWNLOAD_URI_INDICATOR:
				qb.setTables("downloads");
				// Path segment 1 is the row id, e.g. .../downloads/3 gives _id=3, which the
				// builder combines with any caller selection.
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id DESC";
			} else {
				orderBy = sortOrder;
			}

			try {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy, limit);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			} catch (Exception e) {
				// Database errors give a null cursor, but an unknown URI still throws because the
				// switch sits outside the try.
				return null;
			}
		}
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
    	synchronized (lock) {
			if (mUriMatcher.match(uri) != INCOMING_DOWNLOAD_COLLECTION_URI_INDICATOR) {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			Long now = Long.valueOf(System.currentTimeMillis());

			// lastmod holds the current millisecond time as text and is put into the caller's own
			// ContentValues, so the caller sees it set afterwards.
			initialValues.put("lastmod", String.valueOf(now.longValue()));

			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			long rowId = db.insert("downloads", "", initialValues);

			if (rowId > 0) {
				// The returned URI is built on DownloadProviderMetaData's CONTENT_URI, not on the
				// incoming uri.
				Uri downloadUri = ContentUris.withAppendedId(DownloadProviderMetaData.DownloadTableMetaData.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(downloadUri, null);
				return downloadUri;
			}

			// Database exceptions in this provider are not caught, so they reach the caller along
			// with this one.
			throw new SQLException("Failed to insert row into " + uri);
		}
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs)
    {
    	synchronized (lock) {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			int count = 0;

			switch (mUriMatcher.match(uri)) {
			case INCOMING_DOWNLOAD_COLLECTION_URI_INDICATOR:
				count = db.delete("downloads", where, whereArgs);
				break;

			case INCOMING_SINGLE_DOWNLOAD_URI_INDICATOR:
				String segment = uri.getPathSegments().get(1);
				String finalWhere = "_id=" + segment;

				if (!TextUtils.isEmpty(where)) {
					// The caller's where is parenthesised before AND, keeping the match to the one
					// id.
					finalWhere = finalWhere + " AND (" + where + ")";
				}

				count = db
						.delete("downloads", finalWhere, whereArgs);

				break;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			// Notifies the request URI even when no row changed.
			getContext().getContentResolver().notifyChange(uri, null);

			return count;
		}
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
    {
    	synchronized (lock) {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			int count = 0;

			switch (mUriMatcher.match(uri)) {
			case INCOMING_DOWNLOAD_COLLECTION_URI_INDICATOR:
				count = db.update("downloads", values, where, whereArgs);
				break;

			case INCOMING_SINGLE_DOWNLOAD_URI_INDICATOR:
				String segment = uri.getPathSegments().get(1);
				String finalWhere = "_id=" + segment;

				if (!TextUtils.isEmpty(where)) {
					finalWhere = finalWhere + " AND (" + where + ")";
				}

				count = db
						.update("downloads", values, finalWhere, whereArgs);

				break;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			getContext().getContentResolver().notifyChange(uri, null);

			return count;
		}
    }

}
