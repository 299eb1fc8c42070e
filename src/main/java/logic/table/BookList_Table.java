/*
 * Defines the booklist table of local books, with path, name, author, cover, charset, type and
 * last-reading-position columns. addData, the last step of BaseTable.alterTable, seeds it with one
 * sample row. The query, insert, update and delete overrides pass selection, values and sort order
 * directly to SQLiteDatabase on the fixed table name, without looking at the uri match or uri.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;

public class BookList_Table extends BaseTable {

	private static final String path[] = { "surfingreader.booklist" };

	public static final String table = "booklist";

	@Override
	protected String[] configPath() {
		return path;
	}

	@Override
	public boolean addData(SQLiteDatabase db, Context context) {
		try {
			String strPath;

			ContentValues cv = new ContentValues();
			cv.put(GlobalBookList.COLUMN_AUTHOR, "佚名");
			// The path is built from the external storage root plus a fixed folder and file name.
			// The row is inserted whether or not that file exists, since nothing checks for it.
			strPath = Environment.getExternalStorageDirectory()
					+ "/dracomreader/books/最后一个道士1.epub";
			cv.put(GlobalBookList.COLUMN_PATH, strPath);
			cv.put(GlobalBookList.COLUMN_NAME, "最后一个道士1");
			// The type, chapter and time values go in as strings. SQLite's integer affinity on the
			// INTEGER and BIGINT columns stores them as numbers, for example "1" as 1.
			cv.put(GlobalBookList.COLUMN_TYPE, "1");
			cv.put(GlobalBookList.COLUMN_LAST_CHAPTER, "0");
			cv.put(GlobalBookList.COLUMN_LAST_TIME,
					String.valueOf(System.currentTimeMillis()));
			db.insert("booklist", null, cv);
		} catch (Exception e) {
			// Failures are only printed. The method returns true either way, so alterTable reports
			// success even when no seed row was written.
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder create = new StringBuilder();
			StringBuilder buffer = create.append(
					"CREATE TABLE IF NOT EXISTS " + table + "(")
					.append(GlobalBookList._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
					.append(GlobalBookList.COLUMN_PATH + " TEXT,")
					.append(GlobalBookList.COLUMN_NAME + " TEXT, ")
					.append(GlobalBookList.COLUMN_AUTHOR + " TEXT,")
					.append(GlobalBookList.COLUMN_COVER + " TEXT,")
					.append(GlobalBookList.COLUMN_CHARSET + " TEXT,")
					.append(GlobalBookList.COLUMN_TYPE + " INTEGER,")
					.append(GlobalBookList.COLUMN_LAST_PAGE + " INTEGER,")
					.append(GlobalBookList.COLUMN_LAST_TITLE + " TEXT,")
					.append(GlobalBookList.COLUMN_LAST_TIME + " BIGINT,")
					.append(GlobalBookList.COLUMN_LAST_CHAPTER + " INTEGER")
					.append(");");
			db.execSQL(buffer.toString());
		} catch (Exception e) {
			// An exception while creating the table becomes a false result, which ends
			// alterTable's chain before seeding.
			return false;
		}
		return true;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		// Returning true, like addTrigger, lets alterTable continue on to addData's seed row.
		return true;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int uriMatch,
			Uri uri, String selection, String[] selectionArgs) {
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
	public Uri insert(SQLiteDatabase db, Context context, int uriMatch,
			Uri uri, ContentValues values) {
		long i = db.insert(table, null, values);
		return Uri.parse(String.valueOf(i));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int uriMatch,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return db.query(table, projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int uriMatch,
			Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return db.update(table, values, selection, selectionArgs);
	}
	
	/**
	 * Column names shared by createTable, addData and callers; COLUMN_LAST_TITLE maps to the
	 * column last_page_title.
	 */
	final public class GlobalBookList implements BaseColumns {

		public static final String COLUMN_PATH = "path";

		public static final String COLUMN_NAME = "name";

		public static final String COLUMN_AUTHOR = "author";

		public static final String COLUMN_COVER = "cover";

		public static final String COLUMN_CHARSET = "charset";

		public static final String COLUMN_TYPE = "type";

		public static final String COLUMN_LAST_PAGE = "last_page";

		public static final String COLUMN_LAST_TITLE = "last_page_title";

		public static final String COLUMN_LAST_TIME = "last_time";

		public static final String COLUMN_LAST_CHAPTER = "last_chapter";

	}

}
