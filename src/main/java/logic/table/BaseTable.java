/*
 * Base for each SQLite table. Its constructor pulls the path array and table name from subclass
 * hooks and lets subclasses fill the readable-columns set. alterTable rebuilds a table by
 * dropping, creating, indexing, adding triggers and seeding data, in that order.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashSet;

/************************************************************************
 * @Description() 	一个表需要继承的抽象类,当前所有的表都要继承此类
 ************************************************************************/

public abstract class BaseTable {
	
	public final static String DateBaseTag = "db";
	
	public String[] paths;

	public int mPathIndex;

	protected HashSet<String> mReadableColumnsSet;

	protected String table_name;

	abstract protected String[] configPath();

	public BaseTable() {
		// These hooks run inside the base constructor, before subclass field initializers, so
		// overrides must return only static data, as the shown subclasses do.
		paths = configPath();
		mReadableColumnsSet = new HashSet<String>();
		table_name = configTableName();
		configReadableColumns(mReadableColumnsSet);
	}

	abstract protected String configTableName();

	public abstract boolean createTable(SQLiteDatabase db, Context context);

	public abstract boolean addIndex(SQLiteDatabase db, Context context);

	public abstract boolean addTrigger(SQLiteDatabase db, Context context);

	public boolean alterTable(SQLiteDatabase db, Context context) {
		// The && chain stops at the first step that returns false. For example, a table whose
		// addIndex returns false is left recreated but without triggers or seed rows.
		return dropTable(db, context) && createTable(db, context)
				&& addIndex(db, context) && addTrigger(db, context)
				&& addData(db, context);
	}

	public boolean dropTable(SQLiteDatabase db, Context context) {
		if ((table_name != null)) {
			try {
				// A SQLException is rethrown, so a failed drop reaches the caller instead of
				// returning false. With a null table name nothing is dropped and true is returned.
				db.execSQL("DROP TABLE IF EXISTS " + table_name);
			} catch (SQLException e) {
				throw e;
			}
		}
		return true;
	}

	protected void configReadableColumns(HashSet<String> mReadableColumnSet) {

	}

	public boolean addData(SQLiteDatabase db, Context context) {
		return true;
	}

	public abstract String getType(int uriMatch);

	public abstract Uri insert(SQLiteDatabase db, Context context,
			int uriMatch, Uri uri, ContentValues values);

	public abstract int delete(SQLiteDatabase db, Context context,
			int uriMatch, Uri uri, String selection, String[] selectionArgs);

	public abstract Cursor query(SQLiteDatabase db, Context context,
			int uriMatch, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder);

	public abstract int update(SQLiteDatabase db, Context context,
			int uriMatch, Uri uri, ContentValues values, String selection,
			String[] selectionArgs);
}
