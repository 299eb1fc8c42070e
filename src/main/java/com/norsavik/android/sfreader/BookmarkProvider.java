/*
 * Exposes the bookmarks SQLite table through a ContentProvider so other components can query,
 * insert, update and delete bookmarks by content URI. A static UriMatcher maps "bookmarks" to the
 * whole table and "bookmarks/<number>" to one row, and every operation switches on that match,
 * rejecting other URIs with IllegalArgumentException. DBHelper, created in onCreate, supplies the
 * database; each write calls notifyChange and each query registers its cursor for the request URI
 * so observers see changes. The nested metadata class holds the table name, content URI, MIME
 * types and column names callers use.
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
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.quavivex.android.sfreader.dao.DBHelper;
import com.quavivex.android.util.LogUtil;

/**
 * 书签的数据共享类
 */
public class BookmarkProvider extends ContentProvider
{
    public static final String AUTHORITY = "com.norsavik.android.sfreader10000186.BookmarkProvider";

    private static final UriMatcher sUriMatcher;

    private static final int INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR = 1;

    private static final int INCOMING_SINGLE_BOOKMARK_URI_INDICATOR = 2;

    /**
     * Schema for the table; ALTER_TABLE_BOOKMARK adds logo_url to a table created without it.
     * Neither statement is executed in this class.
     */
    public static final String CREATE_TABLE_BOOKMARK = "create table bookmarks (_id integer primary key autoincrement, name VARCHAR(50), type INTEGER, content_info_id VARCHAR(50), content_info_name VARCHAR(50), content_info_type VARCHAR(2), author VARCHAR(50), chapter_id INTEGER, chapter_name VARCHAR(50), word_index INTEGER, bookmark_id_server VARCHAR(50), user_id VARCHAR(50), create_time VARCHAR(50), status INTEGER, logo_url VARCHAR(50) );";
    public static final String ALTER_TABLE_BOOKMARK = "alter table bookmarks ADD COLUMN logo_url VARCHAR(50) DEFAULT null";

    private DBHelper mOpenHelper;

    public static final class BookmarkTableMetaData implements BaseColumns
    {
        private BookmarkTableMetaData()
        {
        }

        public static final String TABLE_NAME = "bookmarks";

        public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        // 声明实体Contract的ContentProvider的MimeType必须遵守以下原则：
        // 1. android.cursor.dir/开头表示多条数据
        // 2. android.cursor.item/开头表示单条数据
        // 3. vnd.开头（vnd表示vendor，即提供者）
        // 4. vnd.后紧跟公司/组织名
        // 5. 然后再跟vnd.后的内容，一般对应于这个ContentProvider 的AUTHORITY
        // 6. 然后是/，后面紧跟对应于这个ContentProvider公开的表（实体）名

        public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.quavivex.hd.bookmark";

        public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.quavivex.hd.bookmar";

        /**
         * Used by query when the caller gives no sort order, so the newest rows, with the highest
         * _id, come first.
         */
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        public static final String NAME = "name";

        public static final String TYPE = "type";

        public static final String CONTENT_INFO_ID = "content_info_id";

        public static final String CONTENT_INFO_NAME = "content_info_name";

        public static final String CONTENT_INFO_TYPE = "content_info_type";

        public static final String CHAPTER_ID = "chapter_id";

        public static final String CHAPTER_NAME = "chapter_name";

        public static final String AUTHOR = "author";

        public static final String WORD_INDEX = "word_index";

        public static final String BOOKMARK_ID_SERVER = "bookmark_id_server";

        public static final String USER_ID = "user_id";

        public static final String CREATE_TIME = "create_time";

        public static final String STATUS = "status";

        public static final String LOGO_URL = "logo_url";

    }

    /**
     * Matching is static and shared by all instances; "#" accepts only a numeric segment, so
     * bookmarks/12 gives code 2 and bookmarks/abc matches nothing.
     */
    static
    {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, BookmarkTableMetaData.TABLE_NAME, INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR);
        sUriMatcher.addURI(AUTHORITY, BookmarkTableMetaData.TABLE_NAME + "/#", INCOMING_SINGLE_BOOKMARK_URI_INDICATOR);
    }

    public BookmarkProvider()
    {

    }

    // 当执行类似拷贝，更新等大量数据操作时，将其放在一个线程中执行会更合理些。
    @Override
    public boolean onCreate()
    {
        // No database is opened here; each operation asks the helper for one when it runs.
        mOpenHelper = new DBHelper(getContext());
        LogUtil.v("Download Provider", "onCreate");
        return true;
    }

    @Override
    public String getType(Uri uri)
    {
        // Collection URIs report the dir MIME type and single-row URIs the item type, e.g.
        // .../bookmarks/5 gives CONTENT_ITEM_TYPE.
        switch (sUriMatcher.match(uri))
        {
            case INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR:
                return BookmarkTableMetaData.CONTENT_TYPE;

            case INCOMING_SINGLE_BOOKMARK_URI_INDICATOR:
                return BookmarkTableMetaData.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy;
        // An optional limit query parameter, e.g. ...bookmarks?limit=10, goes straight to the
        // builder; when absent it is null and no LIMIT clause is added.
        String limit = uri.getQueryParameter("limit");

        switch (sUriMatcher.match(uri))
        {
            case INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR:
                qb.setTables(BookmarkTableMetaData.TABLE_NAME);
                break;
            case INCOMING_SINGLE_BOOKMARK_URI_INDICATOR:
                qb.setTables(BookmarkTableMetaData.TABLE_NAME);
                // For a single-row URI, segment 1 is the id, so .../bookmarks/7 adds _id=7 to the
                // WHERE, which the builder ANDs with any caller selection.
                qb.appendWhere(BookmarkTableMetaData._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (TextUtils.isEmpty(sortOrder))
        {
            orderBy = BookmarkTableMetaData.DEFAULT_SORT_ORDER;
        }
        else
        {
            orderBy = sortOrder;
        }
        // Any failure opening or querying the database returns null instead of throwing, so
        // callers must check for a null cursor.
        try
        {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy, limit);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        } catch (Exception e)
        {
            return null;
        }

    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        // Rows go through insert one at a time, so each row fires its own notification and a final
        // one follows for the request URI; a failing row throws and aborts the rest with earlier
        // rows already stored, so when this returns every row was inserted and the count equals
        // the array length.
        int length = values.length;

        for (int i = 0; i < length; i++)
        {
            ContentValues v = values[i];

            insert(uri, v);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return length;
    }

    private Uri doInsert(Uri uri, ContentValues initialValues)
    {

        // Only the collection URI accepts inserts; an id URI is rejected.
        if (sUriMatcher.match(uri) != INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR)
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        try
        {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            long rowId = db.insert(BookmarkTableMetaData.TABLE_NAME, "", initialValues);

            // db.insert returns -1 on failure; a non-positive id or a swallowed exception falls
            // through to the SQLException below.
            if (rowId > 0)
            {
                Uri bookmarkUri = ContentUris.withAppendedId(BookmarkTableMetaData.CONTENT_URI, rowId);
                return bookmarkUri;
            }
        } catch (Exception e)
        {
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        Uri result = doInsert(uri, initialValues);
        // Observers are notified on the new row's URI, e.g. .../bookmarks/42, not on the
        // collection URI passed in.
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        try
        {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String finalWhere;
            int count = 0;

            switch (sUriMatcher.match(uri))
            {
                case INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR:
                    count = db.delete(BookmarkTableMetaData.TABLE_NAME, selection, selectionArgs);
                    break;

                case INCOMING_SINGLE_BOOKMARK_URI_INDICATOR:
                    String segment = uri.getPathSegments().get(1);
                    finalWhere = BookmarkTableMetaData._ID + "=" + segment;
                    // The caller's selection is parenthesised before AND so an OR inside it cannot
                    // widen the match beyond the one id.
                    if (!TextUtils.isEmpty(selection))
                    {
                        finalWhere = finalWhere + " AND (" + selection + ")";
                    }

                    count = db.delete(BookmarkTableMetaData.TABLE_NAME, finalWhere, selectionArgs);

                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // Observers of the request URI are notified even when no row was deleted.
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        } catch (Exception e)
        {
            // The try also wraps the switch, so an unknown URI is logged and reported as 0 rows
            // deleted rather than thrown.
            LogUtil.e("BookmarkProvider", "delete: " + e.getMessage());
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
    {
        try
        {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            int count = 0;
            String finalWhere;
            switch (sUriMatcher.match(uri))
            {
                case INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR:
                    count = db.update(BookmarkTableMetaData.TABLE_NAME, values, where, whereArgs);
                    break;

                case INCOMING_SINGLE_BOOKMARK_URI_INDICATOR:
                    String segment = uri.getPathSegments().get(1);
                    finalWhere = BookmarkTableMetaData._ID + "=" + segment;
                    if (!TextUtils.isEmpty(where))
                    {
                        // Same rule as delete: the id condition is ANDed with the parenthesised
                        // caller where.
                        finalWhere = finalWhere + " AND (" + where + ")";
                    }

                    count = db.update(BookmarkTableMetaData.TABLE_NAME, values, finalWhere, whereArgs);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        } catch (Exception e)
        {
            // As in delete, an unknown URI or database error is logged and returns 0 instead of
            // throwing.
            LogUtil.e("BookmarkProvider", "update: " + e.getMessage());
            return 0;
        }

    }

}
