/*
 * Defines the SQLite table for analytics records and fits it into the BaseTable lifecycle. The
 * base constructor reads the path and table name from the config overrides, and createTable builds
 * the schema. The query, insert, update and delete overrides pass selection, values and sort order
 * straight to SQLiteDatabase on the fixed table. They ignore the uri match and the uri.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class AnalyticsTable extends BaseTable {
	
	private static final String path[] = {"analytics.AnalyticsDate"};
	
	public static final String table = "AnalyticsDate";
	
	@Override
	protected String[] configPath() {
		return path;
	}
	
	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder create = new StringBuilder();
			// The schema is _ID as an autoincrement key followed by nine TEXT columns. Because of
			// IF NOT EXISTS, calling this again on an existing table changes nothing and still
			// returns true.
			create.append("CREATE TABLE IF NOT EXISTS " + table + "(")
				.append(AnalyticsColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(AnalyticsColumns.ANALYTICS_ISID + " TEXT,")
				.append(AnalyticsColumns.ANALYTICS_KEY + " TEXT, ")
				.append(AnalyticsColumns.ANALYTICS_VALUE +" TEXT,")
				.append(AnalyticsColumns.ANALYTICS_OBJECTID +" TEXT,")
				.append(AnalyticsColumns.ANALYTICS_INOBJECTKEY +" TEXT,")
				.append(AnalyticsColumns.ANALYTICS_TYPE + " TEXT,")
				.append(AnalyticsColumns.ANALYTICS_SESSIONID + " TEXT,")
				.append(AnalyticsColumns.ANALYTICS_CLASS + " TEXT,")
				.append(AnalyticsColumns.ANALYTICS_EXTEND + " TEXT")
				.append(");");
			db.execSQL(create.toString());
			return true;
		} catch (Exception e) {
		}
		// Any exception from building or running the statement is swallowed and shows up only as
		// this false result.
		return false;
	}
	
	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		// Returning false ends BaseTable.alterTable's chain right after the table is recreated, so
		// addTrigger and addData are never reached from there.
		return false;
	}
	

	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		return false;
	}
	
	@Override
	public int delete(SQLiteDatabase db, Context context, int uriMatch, Uri uri,
			String selection, String[] selectionArgs) {
		return db.delete(table, selection, selectionArgs);
	}

	@Override
	protected String configTableName() {
		return table;
	}

	@Override
	public String getType(int uriMatch) {
		return null;
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int uriMatch, Uri uri,
			ContentValues values) {
		// db.insert returns the new row id, or -1 on error. That number becomes the whole text of
		// the returned Uri; for example, row 7 gives the Uri "7".
		long i = db.insert(table, null, values);
		return Uri.parse(String.valueOf(i));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int uriMatch, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table, projection, selection, selectionArgs, null, null,sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int uriMatch, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table, values, selection, selectionArgs);
	}
	
	/**
	 * Column names shared by createTable and by callers that build ContentValues or selections;
	 * _ID comes from BaseColumns.
	 */
	public final class AnalyticsColumns implements BaseColumns{
		/**
		 * 用户标识
		 */
		public static final String ANALYTICS_ISID = "IsId";
		
		/**
		 * 关键字
		 */
		public static final String ANALYTICS_KEY = "key";
		
		/**
		 * 关键字 对应的 值
		 */
		public static final String ANALYTICS_VALUE = "value";
		
		/**
		 * 对象标识
		 */
		public static final String ANALYTICS_OBJECTID = "objectid";
		
		/**
		 * 关联的对象 key
		 */
		public static final String ANALYTICS_INOBJECTKEY = "inObjectKey";
		
		
		/**
		 * 类型
		 */
		public static final String ANALYTICS_TYPE = "type";
		
		/**
		 * 会话标识
		 */
		public static final String ANALYTICS_SESSIONID = "sessionId";
		
		/**
		 * 该analytics的来源
		 */
		public static final String ANALYTICS_CLASS = "class";
		
		/**
		 * 扩展字段
		 */
		public static final String ANALYTICS_EXTEND = "extend";
	}

}
