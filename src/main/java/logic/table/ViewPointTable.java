/*
 * Stores one row per recorded action (enterprise id, account, start time, duration, action name)
 * in a SQLite table and passes delete, insert, query and update calls directly to it. The type and
 * uri arguments are never read. createTable builds the schema and turns any SQL error into false.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class ViewPointTable extends BaseTable {

	public final static String table = "viewpoint";

	private final static String[] path = new String[] { "surfingreader.viewpoint" };

	/**
	 * _ID from BaseColumns is the autoincrement key; the other constants are the column names used
	 * in ContentValues and selections.
	 */
	public final class ViewPointColumns implements BaseColumns {
		public final static String ENTERPRISEID = "enterpriseId";
		public final static String ACCOUNT = "account";
		public final static String STARTTIME = "startTime";
		public final static String TIMELENGTH = "timeLength";
		public final static String ACTIONNAME = "actionName";
	}

	@Override
	protected String[] configPath() {
		return path;
	}

	@Override
	protected String configTableName() {
		return table;
	}

	@Override
	public String getType(int type) {
		return null;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {

		boolean b = true;
		try {
			// IF NOT EXISTS keeps a second call from failing; any other SQL error is caught below
			// and returned as false.
			db.execSQL(new StringBuilder()
					.append("CREATE TABLE IF NOT EXISTS ").append(table)
					.append("(")
					.append(ViewPointColumns._ID)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
					.append(ViewPointColumns.ENTERPRISEID)
					.append(" INTEGER,")
					.append(ViewPointColumns.ACCOUNT)
					.append(" TEXT,")
					.append(ViewPointColumns.STARTTIME)
					.append(" BIGINT,")
					.append(ViewPointColumns.TIMELENGTH)
					.append(" INTEGER,")
					.append(ViewPointColumns.ACTIONNAME)
					.append(" TEXT")
					.append(");").toString());
		} catch (Exception ex) {
			b = false;
		}
		return b;

	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		// Unlike User_Table, index and trigger setup report false here, and neither creates
		// anything.
		return false;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		return false;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int type, Uri uri,
			String where, String[] selectionArgs) {
		return db.delete(table, where, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int type, Uri uri,
			ContentValues values) {
		// The new row id becomes the Uri text, or "-1" when the insert fails.
		return Uri.parse(String.valueOf(db.insert(table, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int type, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The caller owns and must close the returned cursor.
		return db.query(table, projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int type, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		// Returns the number of rows changed; a null selection updates every row.
		return db.update(table, values, selection, selectionArgs);
	}
}
