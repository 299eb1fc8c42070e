/*
 * Defines the SQLite table downdload_book, which holds one row per downloaded file: its URL, local
 * path and name, a state, a total and a current byte count, a time_tamp integer, a delete flag and
 * twelve spare text columns. createTable builds the CREATE statement from the names in
 * DLBooks_Columns. insert, query, update and delete pass their arguments straight to
 * SQLiteDatabase against this single table. Every method ignores its type, uri and context
 * parameters, so callers choose rows only through selection and selectionArgs.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class DownLoadBooks_Table extends BaseTable {

	/**
	 * configPath hands this array to the base class unchanged; the table name below is the target
	 * of createTable and of every data call in this class.
	 */
	private static final String[] path = { "surfingreader.downdload_book"};
	public static final String table = "downdload_book";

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
		// Does nothing with db and reports false, so this table gets no index.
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
			// The statement starts as "CREATE TABLE IF NOT EXISTS downdload_book(_id INTEGER
			// PRIMARY KEY AUTOINCREMENT,download_url TEXT,..." and every column text ends in a
			// comma except the last, so a column added after DATA11 needs a comma before it.
			// Because of IF NOT EXISTS, a table that already exists is left as it is, and new
			// columns never reach it. state and _DELETE get 0 when an insert leaves them out.
			build.append("CREATE TABLE IF NOT EXISTS ").append(table)
						.append("(")
						.append(DLBooks_Columns._ID)
						.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
						.append(DLBooks_Columns.DOWNLOAD_URL)
						.append(" TEXT,")
						.append(DLBooks_Columns.FILE_PATH)
						.append(" TEXT,")
						.append(DLBooks_Columns.FILE_NAME)
						.append(" TEXT,")
						.append(DLBooks_Columns.STATE)
						.append(" INTEGER DEFAULT 0,")
						.append(DLBooks_Columns.FILE_BYTE_SIZE)
						.append(" INTEGER,")
						.append(DLBooks_Columns.FILE_BYTE_CURRENT_SIZE)
						.append(" INTEGER,")
						.append(DLBooks_Columns.TIME_TAMP)
						.append(" INTEGER,")
						.append(DLBooks_Columns.DELETE)
						.append(" INTEGER DEFAULT 0,")
						.append(DLBooks_Columns.DATA0)
						.append(" TEXT,")
						.append(DLBooks_Columns.DATA1)
						.append(" TEXT,")
						.append(DLBooks_Columns.DATA2)
						.append(" TEXT,")
						.append(DLBooks_Columns.DATA3)
						.append(" TEXT,")
						.append(DLBooks_Columns.DATA4)
						.append(" TEXT,")
						.append(DLBooks_Columns.DATA5)
						.append(" TEXT,")
						.append(DLBooks_Columns.DATA6)
						.append(" TEXT,")
						.append(DLBooks_Columns.DATA7)
						.append(" TEXT,")
						.append(DLBooks_Columns.DATA8)
						.append(" TEXT,")
						.append(DLBooks_Columns.DATA9)
						.append(" TEXT,")
						.append(DLBooks_Columns.DATA10)
						.append(" TEXT,")
						.append(DLBooks_Columns.DATA11)
						.append(" TEXT");
			build.append(");");
			db.execSQL(build.toString());
		} catch (Exception e) {
			// Any failure while building or running the statement is turned into false rather than
			// thrown.
			return false;
		}
		
		return true;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int type, Uri uri,
			String selection, String[] selectionArgs) {
		// Returns the number of rows removed; a null selection removes every row in the table.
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
		// raw is the new row id, or -1 when SQLiteDatabase.insert fails, so the returned Uri is
		// just that number, e.g. "42" or "-1".
		return Uri.parse(String.valueOf(raw));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int type, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// No grouping or having clause is applied; the caller owns the returned Cursor and must
		// close it.
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int type, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		// Returns the count of rows changed; a null selection applies values to every row.
		return db.update(table, values, selection, selectionArgs);
	}

	/**
	 * Column names shared by createTable and by callers that fill ContentValues or build
	 * selections; _ID comes from BaseColumns as "_id".
	 */
	public class DLBooks_Columns implements BaseColumns {
		public static final String DOWNLOAD_URL = "download_url";
		public static final String FILE_PATH = "file_path";
		public static final String FILE_NAME = "file_name";
		public static final String STATE = "state";
		public static final String FILE_BYTE_SIZE = "file_byte_size";
		public static final String FILE_BYTE_CURRENT_SIZE ="file_byte_current_size";
		public static final String TIME_TAMP = "time_tamp";
		public static final String DELETE = "_DELETE";
		public static final String DATA0 = "data0";
		public static final String DATA1 = "data1";
		public static final String DATA2 = "data2";
		public static final String DATA3 = "data3";
		public static final String DATA4 = "data4";
		public static final String DATA5 = "data5";
		public static final String DATA6 = "data6";
		public static final String DATA7 = "data7";
		public static final String DATA8 = "data8";
		public static final String DATA9 = "data9";
		public static final String DATA10 = "data10";
		public static final String DATA11 = "data11";
	}

}
