/*
 * Opens the SQLite database that holds the reader-track table and creates that table when the
 * database is first made. The table has the same name as the database file, and the column names
 * the DAO reads and writes must match those declared in onCreate.
 */
package com.norsavik.android.sfreader.main;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ZQReaderTrackDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "zq_reader_track_db";

    public ZQReaderTrackDatabaseHelper(Context context, String name,
                                       SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Constructor the DAO uses, with a fixed database name and schema version 1.
     */
    public ZQReaderTrackDatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Runs only when the database file is first created. The statement runs inside a transaction;
     * if it throws, setTransactionSuccessful is skipped so endTransaction rolls back, the error is
     * logged, and later DAO queries fail into their own catch blocks.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder bookMarksDB = new StringBuilder();
        bookMarksDB.append("CREATE TABLE IF NOT EXISTS zq_reader_track_db(");
        bookMarksDB.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        bookMarksDB.append("bookmark_id INTEGER,");
        bookMarksDB.append("name VARCHAR(50),");
        bookMarksDB.append("type INTEGER,");
        bookMarksDB.append("path TEXT,");
        bookMarksDB.append("content_info_id VARCHAR(50),");
        bookMarksDB.append("content_info_name VARCHAR(50),");
        bookMarksDB.append("content_info_type VARCHAR(50),");
        bookMarksDB.append("author VARCHAR(50),");
        bookMarksDB.append("chapter_id INTEGER,");
        bookMarksDB.append("chapter_name VARCHAR(50),");
        bookMarksDB.append("bookmark_id_server VARCHAR(50),");
        bookMarksDB.append("user_id VARCHAR(50),");
        bookMarksDB.append("create_time VARCHAR(50),");
        bookMarksDB.append("status INTEGER,");
        bookMarksDB.append("logo_url VARCHAR(50),");
        bookMarksDB.append("end_paragraph INTEGER,");
        bookMarksDB.append("visible INTEGER DEFAULT 0,");
        bookMarksDB.append("style_id INTEGER DEFAULT 0,");
        bookMarksDB.append("isOnline INTEGER DEFAULT 1,");
        bookMarksDB.append("syncStatus INTEGER DEFAULT 0,");
        bookMarksDB.append("server_id BIGINT DEFAULT 0,");
        bookMarksDB.append("server_chapterid BIGINT DEFAULT 0,");
        bookMarksDB.append("startTime BIGINT DEFAULT 0,");
        bookMarksDB.append("endTime BIGINT DEFAULT 0");
        bookMarksDB.append(");");

        try {
            db.beginTransaction();
            db.execSQL(bookMarksDB.toString());
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e("Error creating tables", ex.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empty, so raising the version number runs no migration and an existing table keeps its old
     * columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
