/*
 * Defines the SQLite table downloads. Each row stores a uid, a uri, a hint, a _date, a mime type,
 * visibility and status integers, a lastmod, cookie data, a total and a current byte count, a
 * title, an author, is_order, a price, a content type, a ticket URL and a description. createTable
 * builds the schema from the DownLoads_Colums names. The other data methods send their arguments
 * straight to SQLiteDatabase for this table and ignore type, uri and context.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class Downloads_Table extends BaseTable {
	/**
	 * configPath returns this array; table is the name every method below works on.
	 */
	private static final String[] path = { "surfingreader.downloads"};
	public static final String table = "downloads";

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
		// Leaves the database unchanged and reports false, so no index is made.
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
			// Produces "CREATE TABLE IF NOT EXISTS downloads(_id INTEGER PRIMARY KEY
			// AUTOINCREMENT,uid TEXT,uri TEXT, hint TEXT,..." and ends with description, which is
			// the only column without a trailing comma. No column here has a DEFAULT, so columns
			// an insert leaves out are stored as NULL. An existing downloads table is kept as is,
			// whatever this list says.
			build.append("CREATE TABLE IF NOT EXISTS ").append(table)
						.append("(")
						.append(DownLoads_Colums._ID)
						.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
						.append(DownLoads_Colums.UID)
						.append(" TEXT,")
						.append(DownLoads_Colums.URI)
						.append(" TEXT, ")
						.append(DownLoads_Colums.HINT)
						.append(" TEXT,")
						.append(DownLoads_Colums._DATE)
						.append(" TEXT,")
						.append(DownLoads_Colums.MIMETYPE)
						.append(" TEXT,")
						.append(DownLoads_Colums.VISIBILITY)
						.append(" INTEGER,")
						.append(DownLoads_Colums.STATUS)
						.append(" INTEGER,")
						.append(DownLoads_Colums.LASTMOD)
						.append(" TEXT,")
						.append(DownLoads_Colums.COOKIEDATA)
						.append(" TEXT,")
						.append(DownLoads_Colums.TOTAL_BYTES)
						.append(" INTEGER,")
						.append(DownLoads_Colums.CURRENT_BYTES)
						.append(" INTEGER,")
						.append(DownLoads_Colums.TITLE)
						.append(" TEXT,")
						.append(DownLoads_Colums.AUTHOR)
						.append(" TEXT,")
						.append(DownLoads_Colums.IS_ORDER)
						.append(" TEXT,")
						.append(DownLoads_Colums.PRICE)
						.append(" TEXT,")
						.append(DownLoads_Colums.CONTENT_TYPE)
						.append(" TEXT,")
						.append(DownLoads_Colums.TICKET_URL)
						.append(" TEXT,")
						.append(DownLoads_Colums.DESCRIPTION)
						.append(" INTEGER");
			build.append(");");
			db.execSQL(build.toString());
		} catch (Exception e) {
			// A failure from execSQL or the builder comes back as false; the exception itself is
			// dropped.
			return false;
		}
		
		return true;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int type, Uri uri,
			String selection, String[] selectionArgs) {
		// Returns the deleted-row count; a null selection deletes all rows.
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
		// raw is the new row id or -1 on failure, and the Uri text is that bare number, e.g. "7".
		return Uri.parse(String.valueOf(raw));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int type, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The caller must close the returned Cursor; grouping and having are always null here.
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int type, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		// Returns how many rows changed; a null selection touches every row.
		return db.update(table, values, selection, selectionArgs);
	}

	/**
	 * Names used for both the schema and for caller-side ContentValues keys; _ID is "_id" from
	 * BaseColumns.
	 */
	public class DownLoads_Colums implements BaseColumns{
		public static final String UID = "uid";
		public static final String URI = "uri";
		public static final String HINT = "hint";
		public static final String _DATE = "_date";
		public static final String MIMETYPE = "mimetype";
		public static final String VISIBILITY = "visibility";
		public static final String STATUS = "status";
		public static final String LASTMOD = "lastmod";
		public static final String COOKIEDATA = "cookiedata";
		public static final String TOTAL_BYTES = "total_bytes";
		public static final String CURRENT_BYTES = "current_bytes";
		public static final String TITLE = "title";
		public static final String AUTHOR = "author";
		public static final String	IS_ORDER = "is_order";
		public static final String PRICE = "price";
		public static final String CONTENT_TYPE = "content_type";
		public static final String TICKET_URL = "ticket_url";
		public static final String DESCRIPTION = "description";
	}

}
