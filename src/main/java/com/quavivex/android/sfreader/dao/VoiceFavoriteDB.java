/*
 * Keeps a per-user list of favourite voice contents in a separate SQLite file, voice_favorite.db,
 * with one table filtered by content_id and user_id. getInstance hands out one shared helper built
 * on the first call. Each method opens a readable or writable database from SQLiteOpenHelper and
 * builds its filter from a getWhere/getWhereArgs pair, whose placeholder order and argument order
 * must agree. The methods check, count and delete rows.
 */
package com.quavivex.android.sfreader.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class VoiceFavoriteDB extends SQLiteOpenHelper{
	/**
	 * 数据库版本
	 */
	private static final int DB_VERSION = 1;
	private static final int DB_VERSION_NOP_UPGRADE_FROM = -1;
	private static final int DB_VERSION_NOP_UPGRADE_TO = -1;
	/**
	 * 数据库名字
	 */
	public static final String DB_NAME = "voice_favorite.db";
	/**
	 * 表名字
	 */
	public static final String TABLE_NAME = "voice_favorite";
	public static final String _ID = "_id";
	public static final String USER_ID = "user_id";
	public static final String CONTENT_ID = "content_id";
	public static final String AUTHOR_NAME = "author_name";
	public static final String CONTENT_NAME = "content_name";
	public static final String LOGO_URL = "logo_url";
	public static final String DATE = "date";
	public static final String UPATE_COUNT = "upate_count";
	
	/**
	 * 返回结果值
	 */
	public static final int EXIST = 0;
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;
	
	private static VoiceFavoriteDB mVoiceFavoriteDB;
	/**
	 * Built once on the first call; later calls return the same helper whatever context they pass.
	 */
	public static VoiceFavoriteDB getInstance(Context context){
		if(mVoiceFavoriteDB == null){
			mVoiceFavoriteDB = new VoiceFavoriteDB(context);
		}
		return mVoiceFavoriteDB;
	}

	public VoiceFavoriteDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// date is an INTEGER column, and upate_count starts at 0 when an insert does not give it.
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		sb.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append(USER_ID).append(" TEXT, ");
		sb.append(CONTENT_ID).append(" TEXT, ");
		sb.append(AUTHOR_NAME).append(" TEXT, ");
		sb.append(CONTENT_NAME).append(" TEXT, ");
		sb.append(LOGO_URL).append(" TEXT, ");
		sb.append(DATE).append(" INTEGER, ");
		sb.append(UPATE_COUNT).append(" INTEGER DEFAULT 0");
		sb.append(");");
		db.execSQL(sb.toString());
	}
	/**
	 * Empty: at version 1 there are no migration steps.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	/**
	 * 判断某个收藏是否存在
	 * @param contentId 内容的id信息
	 * @param userId 用户的id信息
	 * @return 是否存在 true 存在  false  不存在
	 */
	public boolean isExistVoiceFavorite(String contentId , String userId){
		// All columns are fetched, but only the row count is used.
		Cursor cursor = this.getReadableDatabase().query(TABLE_NAME, null, getWhere(contentId,userId), getWhereArgs(contentId,userId), null, null, null);
		if(cursor!= null){
			if(cursor.getCount()>0){
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}
	
	private String getWhere(String contentId , String userId){
		StringBuilder sb = new StringBuilder();
		sb.append(CONTENT_ID).append("=?");
		sb.append(" AND " + USER_ID).append("=?");
		return sb.toString();
	}
	private String[] getWhereArgs(String contentId , String userId){
		// String.valueOf turns a null id into the text "null", so nulls match that literal rather
		// than SQL NULL.
		return new String[]{String.valueOf(contentId), String.valueOf(userId)};
	}
	/**
	 * The argument is not used; the filter is always user_id=?, and callers supply the value
	 * separately.
	 */
	private String getWitchUser(String usrId){
		StringBuilder sb = new StringBuilder();
		sb.append(USER_ID).append("=?");
		return sb.toString();
	}
	/**
	 * 删除多条数据
	 */
	public int deleteVoiceFavoriteInfoAll(ArrayList<String> list, String userId){
		// A null or empty list returns 0 before the filter is built. getWhere would give an empty
		// clause here, and a delete with no where clause removes every row.
		if(list == null){
			return 0;
		}
		if(list.size() == 0){
			return 0;
		}
		SQLiteDatabase db = getWritableDatabase();
		return db.delete(TABLE_NAME, getWhere(list,userId), getWhereArgs(list,userId));
	}
	public boolean deleteVoiceFavoriteInfo(String contentID , String userId){
		SQLiteDatabase db = getWritableDatabase();
		int deleteAll =	db.delete(TABLE_NAME, getWhere(contentID,userId), getWhereArgs(contentID,userId));
		// Returns true when at least one matching row was deleted.
		return deleteAll != 0 ? true : false;
	}

	
	/**
	 * Writes one placeholder per id and closes the list with the literal -1, so the comma after
	 * the last placeholder is valid SQL. For ids ["a","b"] and user "u" it gives content_id IN
	 * (?,?,-1) AND user_id=?, paired with args ["a","b","u"].
	 */
	private String getWhere(ArrayList<String> list,String userId){
		StringBuilder sb = new StringBuilder();
		if(list!= null && list.size() != 0){
			sb.append(CONTENT_ID).append(" IN ("); 
			for (int i = 0; i < list.size(); i++) {
				sb.append("?").append(",");
			}
			sb.append("-1)");
			sb.append(" AND " + USER_ID).append("=?");
		}
		return sb.toString();
	}

	// 参数顺序与 getWhere(list, userId) 中的占位符一致：先内容id，最后用户id
	private String[] getWhereArgs(ArrayList<String> list,String userId){
		String[] args = new String[list.size() + 1];
		for (int i = 0; i < list.size(); i++) {
			args[i] = String.valueOf(list.get(i));
		}
		args[list.size()] = String.valueOf(userId);
		return args;
	}


	public int getCountByUserId(String userId) {
		// Counts all favourites stored for the user by fetching every matching row; a null userId
		// is matched as the text "null".
		Cursor cursor = this.getReadableDatabase().query(TABLE_NAME, null, getWitchUser(userId), new String[]{String.valueOf(userId)}, null, null, null);
		int count = 0;
		if(cursor!=null){
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
}
