/*
 * Search keywords are saved in a SQLite table with a timestamp, forming a capped list of recent
 * searches. All methods are static and share one writable database that each public method opens
 * lazily through ensureDataBaseOpen; uninit closes it so the next call reopens it. Adding a word
 * first tries to refresh the timestamp of a matching row, and inserts only when none matched. A
 * per-user count in shared preferences tracks growth until the cap is reached. From then on, each
 * insert is followed by deleting the oldest row. Database exceptions are swallowed and leave
 * default results.
 */
package com.norsavik.android.sfreader.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.constant.ActionConstant;

import java.util.ArrayList;

/** 搜索历史数据库
 */

public class ZQSearchHistoryDb {
    public static final String SEARCH_ID = "_id";
    public static final String SEARCH_WORD = "word";
    public static final String SEARCH_TIME = "stime";


    /**
     * The table has no uniqueness rule on word; addHistroy avoids duplicates by trying an update
     * before it inserts.
     */
    private static final String ZQSEARCH_DATABASE_CREATE =
            "create table if not exists searchhistory ( _id integer primary key autoincrement, word text not null, stime long not null ); ";

    public static final String ZQSEARCH_DATABASE_NAME = "searchhistory.db";
    public static final String ZQSEARCH_DATABASE_TABLE = "searchhistory";

    private static DatabaseHelper mTheDbHelper;
    private static SQLiteDatabase mTheDb;

    private static final int ZQSEARCH_DATABASE_VERSION = 1;

    private static String[] searchColumns = new String[]{
            SEARCH_ID, SEARCH_WORD, SEARCH_TIME,
    };

    /**
     * Used both as the row cap in addHistroy and as the row limit in getAllHistroy.
     */
    private static int MAX_HISTORY = 30;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, ZQSEARCH_DATABASE_NAME, null, ZQSEARCH_DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(ZQSEARCH_DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }


    private static void ensureDataBaseOpen(Context context) {
        if (null == mTheDb) {
            mTheDbHelper = new DatabaseHelper(context);
            mTheDb = mTheDbHelper.getWritableDatabase();
        }
    }

    public static void uninit(){
        if(null != mTheDb) {
            mTheDb.close();
            mTheDbHelper.close();
        }
        // Cleared even when already null, so the next ensureDataBaseOpen builds a new helper and
        // connection.
        mTheDb = null;
    }

    public static void addHistroy(Context context, String word){
        ensureDataBaseOpen(context);
        // The row count is read from preferences fetched with ActionConstant.user_id, not counted
        // in the table.
        SESharedPerferencesUtil sp = SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id);
        int searchCount = sp.getSearchHistoryCount();
        // Truncated before matching, so the update and the insert use the same 64-character key.
        if(word.length() > 64)
            word = word.substring(0, 64);
        // A return of 0 (no matching word) or -1 (the update threw) both lead to an insert.
        if (updateByWord(word)<=0){ // 根据word去更新
            if(searchCount< MAX_HISTORY){ // 如果没有这样的记录,判断是否够数，
                insertRow(word);
                searchCount = searchCount + 1;
                sp.setSearchHistoryCount(searchCount);
            }else {
                insertRow(word);
                deleteOldData();
            }
        }
    }


    private static long updateByWord(String word){
        String[] args = new String[1];
        args[0] = word+"";
        ContentValues values = new ContentValues();
        values.put(SEARCH_TIME, System.currentTimeMillis());

        // Stays -1 when update throws, which addHistroy treats the same as no match.
        int count = -1;
        try {
            count = mTheDb.update(ZQSEARCH_DATABASE_TABLE, values, SEARCH_WORD + " = ? ", args);
        }catch (Exception e){

        }
        return count;
    }


    private static void insertRow(String word) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(SEARCH_WORD, word);
        initialValues.put(SEARCH_TIME, System.currentTimeMillis());
        try {
            mTheDb.insert(ZQSEARCH_DATABASE_TABLE, null, initialValues);
        }catch (Exception e) {
        }
    }

    private static void deleteOldData(){
        String[] args = new String[1];
        args[0] = getDeleteId()+"";
        try{
            mTheDb.delete(ZQSEARCH_DATABASE_TABLE,
                    SEARCH_ID+ " = ? ", args);
        }catch (Exception e){

        }
    }

    /**
     * Sorts by stime ascending with a limit of 1, so the loop reads the oldest row's _id. If the
     * table is empty or the query fails, it returns -1, which makes the delete in deleteOldData
     * match no row.
     */
    private static int getDeleteId(){
        Cursor c = null;
        try {
            c = mTheDb.query(ZQSEARCH_DATABASE_TABLE, searchColumns, null, null, null, null,
                    SEARCH_TIME + " ASC ", "1");
        }catch (Exception e){

        }
        int id = -1;
            if(null != c){
                while (c.moveToNext()) {
                    id = c.getInt(c.getColumnIndex(SEARCH_ID));
                }
                c.close();
        }
        return id;
    }



    /**
     * Returns words newest first, at most MAX_HISTORY of them, and an empty list if the query
     * fails.
     */
    public static ArrayList<String> getAllHistroy(Context context) {
        ensureDataBaseOpen(context);
        ArrayList<String> list = new ArrayList<String>();
        Cursor cur = null;
        try {
            cur = mTheDb.query(ZQSEARCH_DATABASE_TABLE, searchColumns, null,
                    null, null, null, SEARCH_TIME + " DESC ", MAX_HISTORY+"");
        } catch (Exception e) {
        }
        if (null != cur) {
            while (cur.moveToNext()) {
                list.add(cur.getString(cur.getColumnIndex(SEARCH_WORD)));
            }
            cur.close();
        }
        return list;
    }

    public static void cleanAllHistory(Context context){
        ensureDataBaseOpen(context);

        try {
            mTheDb.delete(ZQSEARCH_DATABASE_TABLE, null, null);
        } catch (Exception e) {
        }
        // Resetting the count lets later adds insert again without deleting.
        SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id).setSearchHistoryCount(0);
    }

}
