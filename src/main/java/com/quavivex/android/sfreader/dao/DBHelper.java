/*
 * Creates and migrates the SQLite file behind the downloads, drm_data and bookmarks tables,
 * opening it at schema version 8. onCreate builds all three tables. onUpgrade picks its steps from
 * the target and stored versions: a file older than 7 gets the bookmarks table rebuilt empty, and
 * one older than 6 also has the 2.x tables dropped and drm_data recreated through
 * dealDatabaseFor2.
 */
package com.quavivex.android.sfreader.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * db
	 */
    private static final String DATABASE_NAME = "surfingReader.db";
    
    //old db version
    @SuppressWarnings("unused")
	private static final int DATABASE_VERSION2 = 5;
    
    private static final int DATABASE_VERSION6 = 6;//new db version
    
    private static final int DATABASE_VERSION7 = 7;//new db version 
    
    private static final int DATABASE_VERSION8 = 8;//new db version 

    
    public DBHelper(Context context) {
        // Version 8 is passed here, so SQLiteOpenHelper calls onUpgrade with newV 8 for any older
        // file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table downloads (_id integer primary key autoincrement, uid text, uri text, hint text, _data text, mimetype text, visibility integer, status integer, lastmod text, cookiedata text, total_bytes integer, current_bytes integer, title text, author text, is_order text, price text, content_type text, ticket_url text, description text);");
        /**
         * drm data table
         */
        db.execSQL(DRMDataDB.CREATE_TABLE_DRM);
        /**
         * 书签
         */
        db.execSQL("create table bookmarks (_id integer primary key autoincrement, name VARCHAR(50), type INTEGER, content_info_id VARCHAR(50), content_info_name VARCHAR(50), content_info_type VARCHAR(2), author VARCHAR(50), chapter_id INTEGER, chapter_name VARCHAR(50), word_index INTEGER, bookmark_id_server VARCHAR(50), user_id VARCHAR(50), create_time VARCHAR(50), status INTEGER, logo_url VARCHAR(50) );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
    	// The steps depend on both versions. For example, 5 to 8 runs dealDatabaseFor2 and
    	// recreates bookmarks, 6 to 8 only recreates bookmarks, and 7 to 8 just adds logo_url and
    	// keeps the stored bookmarks.
    	switch(newV){
		//deal  db rebuild.
		case DATABASE_VERSION8:
			if (oldV < DATABASE_VERSION7) {
				if (oldV < DATABASE_VERSION6) {
					dealDatabaseFor2(db);
				}
				// Dropping and recreating the table discards existing bookmarks. The new table
				// already has logo_url, so no ALTER is needed on this path.
				db.execSQL("DROP TABLE IF EXISTS bookmarks");
				db.execSQL("create table bookmarks (_id integer primary key autoincrement, name VARCHAR(50), type INTEGER, content_info_id VARCHAR(50), content_info_name VARCHAR(50), content_info_type VARCHAR(2), author VARCHAR(50), chapter_id INTEGER, chapter_name VARCHAR(50), word_index INTEGER, bookmark_id_server VARCHAR(50), user_id VARCHAR(50), create_time VARCHAR(50), status INTEGER, logo_url VARCHAR(50) );");
			}else {
				db.execSQL("alter table bookmarks ADD COLUMN logo_url VARCHAR(50) DEFAULT null");
			}
			break;
		case DATABASE_VERSION7:
			if (oldV < DATABASE_VERSION6) {
				dealDatabaseFor2(db);
			}
			db.execSQL("DROP TABLE IF EXISTS bookmarks");
			db.execSQL("create table bookmarks (_id integer primary key autoincrement, name VARCHAR(50), type INTEGER, content_info_id VARCHAR(50), content_info_name VARCHAR(50), content_info_type VARCHAR(2), author VARCHAR(50), chapter_id INTEGER, chapter_name VARCHAR(50), word_index INTEGER, bookmark_id_server VARCHAR(50), user_id VARCHAR(50), create_time VARCHAR(50), status INTEGER, logo_url VARCHAR(50) );");
			break;
		// Any other target version leaves the schema unchanged.
		default:
			break;
		}
    }
    
    /**
     * deal db from 2.x
     * drop the old tables, keep downloads and rebuild drm_data
     */
    private void dealDatabaseFor2(SQLiteDatabase db){
		//drop table
		db.execSQL("DROP TABLE IF EXISTS books");
		db.execSQL("DROP TABLE IF EXISTS sorts");
		db.execSQL("DROP TABLE IF EXISTS book_sort");
		db.execSQL("DROP TABLE IF EXISTS bookshelf_latest");
		db.execSQL("DROP TABLE IF EXISTS bookshelf_areas");
        //drm data table
		db.execSQL("DROP TABLE "+ DRMDataDB.TABLE_NAME);
        db.execSQL(DRMDataDB.CREATE_TABLE_DRM);
	}
}
