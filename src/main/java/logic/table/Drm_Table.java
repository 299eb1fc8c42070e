/*
 * Defines the SQLite table drm_data, with an integer content id, an integer user id and two text
 * tickets per row. createTable writes the schema from DrmColums. insert, query, update and delete
 * forward to SQLiteDatabase on this table and ignore type, uri and context.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class Drm_Table extends BaseTable {
	
	/**
	 * configPath returns this array; table names the target of every call below.
	 */
	private static final String[] path = { "surfingreader.drm_data"};
	public static final String table = "drm_data";

	@Override
	protected String[] configPath() {
		return path;
	}

	@Override
	protected String configTableName() {
		return table;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db,
			Context context) {
		// No index is created; the method reports false.
		return false;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase db,
			Context context) {
		return false;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder build = new StringBuilder();
			// The complete statement is "CREATE TABLE IF NOT EXISTS drm_data(_id INTEGER PRIMARY
			// KEY AUTOINCREMENT,content_id INTEGER,user_id INTEGER,content_ticket
			// TEXT,product_ticket TEXT);". An already existing table is not altered.
			build.append("CREATE TABLE IF NOT EXISTS ").append(table).append("(").append(DrmColums._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append(DrmColums.CONTENTID).append(" INTEGER,").append(DrmColums.USERID).append(" INTEGER,").append(DrmColums.CONTETNTICKET).append(" TEXT,").append(DrmColums.PRODUCTTICKET).append(" TEXT");
			build.append(");");
			db.execSQL(build.toString());
		} catch (Exception e) {
			// Any exception is reported as false and not rethrown.
			return false;
		}
		
		return true;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int type, Uri uri,
			String selection, String[] selectionArgs) {
		// Returns the number of rows removed; a null selection empties the table.
		return db.delete(table, selection, selectionArgs);
	}

	@Override
	public String getType(int type) {
		return null;
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int type, Uri uri,
			ContentValues values) {
		long raw = db.insert(table, null, values);
		// The Uri's text is the new row id, or "-1" when the insert failed.
		return Uri.parse(String.valueOf(raw));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int type, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The caller closes the Cursor; no groupBy or having is used.
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int type, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		// Returns the count of updated rows; a null selection updates all of them.
		return db.update(table, values, selection, selectionArgs);
	}
	
	/**
	 * Column names shared by the schema and by callers; _ID comes from BaseColumns.
	 */
	public final class DrmColums implements BaseColumns
    {
		public static final String CONTENTID = "content_id";
		public static final String USERID = "user_id";
		public static final String CONTETNTICKET= "content_ticket";
		public static final String PRODUCTTICKET = "product_ticket";
    }

}
