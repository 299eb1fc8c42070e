/*
 * Defines the SQLite table readtime. Each row records an enterprise id, an account, a book id and
 * name, a chapter id and name, a startTime, a timeLength and a status. createTable writes the
 * schema from ReadTimeColumns. The data methods forward straight to SQLiteDatabase on this table
 * and never read type, uri or context.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class ReadTime_Table extends BaseTable {
	/**
	 * configPath returns this array; table is the target of createTable and of each data call.
	 */
	private static final String[] path = { "surfingreader.readtime"};
	public static final String table = "readtime";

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
		// Creates no index and reports false.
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
			// The columns are _id, enterpriseId, account, bookid, bookName, chapterid,
			// chaptername, startTime as BIGINT, timeLength as INTEGER, and status. SQLite gives
			// BIGINT and INTEGER the same integer affinity. None of the columns has a default, so
			// any an insert omits are NULL. IF NOT EXISTS keeps an existing table as it is.
			build.append("CREATE TABLE IF NOT EXISTS ").append(table).append("(").append(ReadTimeColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append(ReadTimeColumns.ENTERPRISEID).append(" INTEGER,").append(ReadTimeColumns.ACCOUNT).append(" TEXT,").append(ReadTimeColumns.BOOKID).append(" TEXT, ").append(ReadTimeColumns.BOOKNAME).append(" TEXT,").append(ReadTimeColumns.CHHAPTERID).append(" TEXT, ").append(ReadTimeColumns.CHAPTERNAME).append(" TEXT,").append(ReadTimeColumns.STARTTIME).append(" BIGINT,").append(ReadTimeColumns.TIMELENGTH).append(" INTEGER,").append(ReadTimeColumns.STATUS).append(" TEXT");
			build.append(");");
			db.execSQL(build.toString());
		} catch (Exception e) {
			// Any exception is swallowed and reported as false.
			return false;
		}
		
		return true;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int type, Uri uri,
			String selection, String[] selectionArgs) {
		// Returns the number of rows removed; a null selection clears the table.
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
		// The Uri holds the new row id as text, or "-1" when the insert failed.
		return Uri.parse(String.valueOf(raw));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int type, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The caller owns and must close the Cursor; groupBy and having are null.
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int type, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		// Returns the count of changed rows; a null selection updates every row.
		return db.update(table, values, selection, selectionArgs);
	}

	
	/**
	 * Name constants for the schema and for callers. SQLite compares column names without regard
	 * to case, so a selection on "bookId" still matches the bookid column.
	 */
	public final class ReadTimeColumns implements BaseColumns
    {
		   public static final String ENTERPRISEID = "enterpriseId";
	       public static final String ACCOUNT = "account";
		   public static final String BOOKID = "bookid";
		   public static final String BOOKNAME = "bookName";
		   public static final String CHHAPTERID = "chapterid";
		   public static final String CHAPTERNAME = "chaptername";
		   public static final String STARTTIME = "startTime";
		   public static final String TIMELENGTH = "timeLength";
		   public static final String STATUS = "status";
    }
}
