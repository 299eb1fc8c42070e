/*
 * Defines the SQLite table soundread, with the same column layout as readtime: an enterprise id,
 * an account, a book id and name, a chapter id and name, a startTime, a timeLength and a status.
 * createTable builds the schema from SoundReadColumns. insert, query, update and delete pass
 * directly to SQLiteDatabase on this table and ignore type, uri and context.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class SoundRead_Table extends BaseTable {
	/**
	 * configPath returns this array; table names the table every method below uses.
	 */
	private static final String[] path = { "surfingreader.soundread"};
	public static final String table = "soundread";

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
		// Leaves the database alone and reports false, so no index exists.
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
			// Produces "CREATE TABLE IF NOT EXISTS soundread(_id INTEGER PRIMARY KEY
			// AUTOINCREMENT,enterpriseId INTEGER,account TEXT,bookId TEXT, ...,status TEXT);".
			// startTime is BIGINT, which SQLite stores with integer affinity like INTEGER. No
			// defaults are declared, so omitted columns are NULL. An existing table is left
			// unchanged.
			build.append("CREATE TABLE IF NOT EXISTS ").append(table).append("(").append(SoundReadColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append(SoundReadColumns.ENTERPRISEID).append(" INTEGER,").append(SoundReadColumns.ACCOUNT).append(" TEXT,").append(SoundReadColumns.BOOKID).append(" TEXT, ").append(SoundReadColumns.BOOKNAME).append(" TEXT,").append(SoundReadColumns.CHHAPTERID).append(" TEXT, ").append(SoundReadColumns.CHAPTERNAME).append(" TEXT,").append(SoundReadColumns.STARTTIME).append(" BIGINT,").append(SoundReadColumns.TIMELENGTH).append(" INTEGER,").append(SoundReadColumns.STATUS).append(" TEXT");
			build.append(");");
			db.execSQL(build.toString());
		} catch (Exception e) {
			// Errors come back as false; the exception is not passed on.
			return false;
		}
		
		return true;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int type, Uri uri,
			String selection, String[] selectionArgs) {
		// Returns how many rows were deleted; a null selection deletes every row.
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
		// The Uri text is the new row id, or "-1" on failure.
		return Uri.parse(String.valueOf(raw));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int type, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// No grouping or having is applied; the caller must close the Cursor.
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int type, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		// Returns the number of rows updated; a null selection updates all rows.
		return db.update(table, values, selection, selectionArgs);
	}

	
	/**
	 * Column names for the schema and for callers. They differ from ReadTimeColumns only in case,
	 * such as bookId and chapterId, and SQLite treats column names case-insensitively.
	 */
	public final class SoundReadColumns implements BaseColumns
    {
		   public static final String ENTERPRISEID = "enterpriseId";
	       public static final String ACCOUNT = "account";
		   public static final String BOOKID = "bookId";
		   public static final String BOOKNAME = "bookName";
		   public static final String CHHAPTERID = "chapterId";
		   public static final String CHAPTERNAME = "chapterName";
		   public static final String STARTTIME = "startTime";
		   public static final String TIMELENGTH = "timeLength";
		   public static final String STATUS = "status";
    }
}
