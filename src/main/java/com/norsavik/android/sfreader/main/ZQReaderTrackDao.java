/*
 * Records per-user reading progress in a SQLite table, one row per user and book, and reads it
 * back as ReadBook objects. One shared instance comes from getInstance; openConnection must run
 * before any query, because each query takes its database from the helper that call creates, and
 * closeConnection releases it. Rows are matched by the current ActionConstant.user_id together
 * with a content_info_id, so a write first checks for that pair and then updates or inserts. After
 * a write that does not throw, BroadcastUtil.booksDataChange is called with code 4 and the book
 * id.
 */
package com.norsavik.android.sfreader.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.util.Util;

import java.util.ArrayList;

import logic.bean.ReadBook;
import logic.hzdracom.reader.data.DefaultConsts;
import logic.util.BroadcastUtil;

public class ZQReaderTrackDao {

    Context mContext;
    ZQReaderTrackDatabaseHelper mDbHelper;

    /**
     * Created on the first getInstance call and kept afterwards; contexts passed to later calls
     * are ignored.
     */
    static ZQReaderTrackDao mThisInstance;

    /**
     * Must match the table name created in ZQReaderTrackDatabaseHelper.onCreate.
     */
    final static String TABLE_READER_TRACK = "zq_reader_track_db";

    private ZQReaderTrackDao(Context ctx) {
        mContext = null;
        mDbHelper = null;

        mContext = ctx;
    }

    /**
     * Creates the helper lazily, and a second call keeps the same helper. Until this runs,
     * mDbHelper is null and every query method ends in its catch block: the write prints the stack
     * trace, the existence check returns false, delete does nothing and the sync list comes back
     * empty.
     */
    public void openConnection() {
        if (mDbHelper == null) {
            mDbHelper = new ZQReaderTrackDatabaseHelper(mContext);
        }
    }

    /**
     * Nulling the helper after closing lets a later openConnection build a fresh one.
     */
    public void closeConnection() {
        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
        }
    }

    public synchronized static ZQReaderTrackDao getInstance(Context ctx) {
        if (mThisInstance == null) {
            mThisInstance = new ZQReaderTrackDao(ctx);
        }
        return mThisInstance;
    }

    /**
     * The existence check decides between update and insert; the user and book ids are added to
     * the values only on insert, since on update they already serve as the match keys.
     */
    public void insertOrUpdateReaderRecord(String contentInfoId, long createTime, long startTime, long endTime, String serverChapterId, String chapterName) {
        try {
            SQLiteDatabase sqliteDatabase = mDbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("create_time", createTime);
            cv.put("server_chapterid", serverChapterId);
            cv.put("startTime", startTime);
            cv.put("endTime", endTime);
            // When Util.isNotEmpty(chapterName) is false the column is left out, so an update
            // keeps the chapter_name already stored.
            if (Util.isNotEmpty(chapterName)) {
                cv.put("chapter_name", chapterName);
            }

            if (checkWhetherThisBookExists(contentInfoId)) {
                sqliteDatabase.update(TABLE_READER_TRACK,
                        cv,
                        "user_id = ? AND "
                                + "content_info_id = ? ",
                        new String[]{String.valueOf(ActionConstant.user_id),
                                contentInfoId});
            } else {
                cv.put("content_info_id", contentInfoId);
                // Stored as the string form of ActionConstant.user_id, the same form
                // String.valueOf gives in every where clause.
                cv.put("user_id", "" + ActionConstant.user_id);
                sqliteDatabase.insert(TABLE_READER_TRACK, null, cv);
            }

            BroadcastUtil.booksDataChange(mContext, 4, contentInfoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows for the current user and book. Any exception is reported as false, which sends
     * the caller down the insert path.
     */
    protected boolean checkWhetherThisBookExists(String contentInfoId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase sqliteDatabase = mDbHelper.getWritableDatabase();
            String selection = "";
            selection += "user_id = ? AND ";
            selection += "content_info_id = ? ";
            cursor = sqliteDatabase.query(TABLE_READER_TRACK,
                    null,
                    selection,
                    new String[]{String.valueOf(ActionConstant.user_id),
                            contentInfoId}, null, null, null);
            boolean b = false;
            if (cursor != null && cursor.getCount() > 0) {
                b = true;
            }
            return b;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes every row for the current user and book; matching no rows is not an error, and
     * exceptions, including an unopened connection, are swallowed.
     */
    public void deleteReaderRecordIfNeeded(String contentInfoId) {
        try {
            SQLiteDatabase sqliteDatabase = mDbHelper.getWritableDatabase();
            String selection = "";
            selection += "user_id = ? AND ";
            selection += "content_info_id = ? ";
            sqliteDatabase.delete(TABLE_READER_TRACK,
                    selection,
                    new String[]{String.valueOf(ActionConstant.user_id),
                            contentInfoId});
        } catch (Exception e) {
        }
    }

    /**
     * Builds one ReadBook per row of the current user. Columns this class never writes, such as
     * content_info_name or logo_url, hold whatever the row stores, which for rows made by
     * insertOrUpdateReaderRecord is the column default or null. Phone number and enterprise number
     * come from global constants, not from the row.
     */
    public ArrayList<ReadBook> getSystemSyncBooks() {
        ArrayList<ReadBook> books = new ArrayList<ReadBook>();

        Cursor cursor = null;
        try {
            SQLiteDatabase sqliteDatabase = mDbHelper.getWritableDatabase();
            cursor = sqliteDatabase.query(TABLE_READER_TRACK, null,
                    "user_id = ?", new String[]{String.valueOf(ActionConstant.user_id)},
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    books.add(new ReadBook(
                            cursor.getLong(cursor.getColumnIndex("server_id")),
                            cursor.getString(cursor.getColumnIndex("content_info_id")),
                            cursor.getInt(cursor.getColumnIndex("isOnline")),
                            cursor.getString(cursor.getColumnIndex("content_info_name")),
                            cursor.getInt(cursor.getColumnIndex("content_info_type")),
                            cursor.getString(cursor.getColumnIndex("logo_url")),
                            cursor.getLong(cursor.getColumnIndex("server_chapterid")),
                            cursor.getString(cursor.getColumnIndex("chapter_name")),
                            cursor.getLong(cursor.getColumnIndex("create_time")),
                            ActionConstant.phone_number,
                            DefaultConsts.enterprise_num,
                            cursor.getInt(cursor.getColumnIndex("type")),
                            cursor.getInt(cursor.getColumnIndex("syncStatus")),
                            cursor.getLong(cursor.getColumnIndex("startTime")),
                            cursor.getLong(cursor.getColumnIndex("endTime")),
                            cursor.getInt(cursor.getColumnIndex("style_id"))));
                }
            }
            return books;
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the query or row reading throws; the list then holds the rows added
        // before the failure.
        return books;
    }
}
