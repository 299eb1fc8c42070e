/*
 * Defines the bookmarks table, whose rows carry book and chapter identifiers, paragraph and word
 * positions, text fields, server ids, a sync status and start and end times. createTable builds
 * the schema from the column constants. The addData, addIndex and addTrigger hooks add nothing but
 * return true, so BaseTable.alterTable runs every step after recreating the table. The query,
 * insert, update and delete overrides forward to SQLiteDatabase on the fixed table and ignore the
 * uri match and uri.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class BookMarks_Table extends BaseTable {
	private static final String path[] = { "surfingreader.bookmarks" };

	public static final String table = "bookmarks";

	@Override
	protected String[] configPath() {
		return path;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder create = new StringBuilder();
			// SQLite gives VARCHAR(50) text affinity and does not enforce the length, so longer
			// strings are stored whole. Columns with DEFAULT get that value when an insert leaves
			// them out: visible, style_id, syncStatus, the two server ids and the start and end
			// times get 0, and isOnline gets 1.
			create.append("CREATE TABLE IF NOT EXISTS " + table + "(")
					.append(BookMarksColums._ID
							+ " INTEGER PRIMARY KEY AUTOINCREMENT,")
					.append(BookMarksColums.BOOKMARK_ID + " INTEGER,")
					.append(BookMarksColums.NAME + " VARCHAR(50),")
					.append(BookMarksColums.TYPE + " INTEGER,")
					.append(BookMarksColums.PATH + " TEXT,")
					.append(BookMarksColums.CONTENT_INFO_ID + " VARCHAR(50),")
					.append(BookMarksColums.CONTENT_INFO_NAME + " VARCHAR(50),")
					.append(BookMarksColums.CONTENT_INFO_TYPE + " VARCHAR(50),")
					.append(BookMarksColums.AUTHOR + " VARCHAR(50),")
					.append(BookMarksColums.CHAPTER_ID + " INTEGER,")
					.append(BookMarksColums.CHAPTER_NAME + " VARCHAR(50),")
					.append(BookMarksColums.WORD_INDEX + " INTEGER,")
					.append(BookMarksColums.BOOKMARK_ID_SERVER + " VARCHAR(50),")
					.append(BookMarksColums.USER_ID + " VARCHAR(50),")
					.append(BookMarksColums.CREATE_TIME + " VARCHAR(50),")
					.append(BookMarksColums.STATUS + " INTEGER,")
					.append(BookMarksColums.LOGO_URL + " VARCHAR(50),")
					.append(BookMarksColums.ACCESS_COUNTER + " INTEGER,")
					.append(BookMarksColums.BOOKMARK_TEXT + " TEXT,")
					.append(BookMarksColums.BOOKNOTE_TEXT + " TEXT,")
					.append(BookMarksColums.PARAGRAPH + " TEXT,")
					.append(BookMarksColums.END_PARAGRAPH + " INTEGER,")
					.append(BookMarksColums.BOOK_WORD + " INTEGER,")
					.append(BookMarksColums.BOOK_ENDWORD + " INTEGER,")
					.append(BookMarksColums.VISIBLE + " INTEGER DEFAULT 0,")
					.append(BookMarksColums.STYLE_ID + " INTEGER DEFAULT 0,")
					.append(BookMarksColums.ISONLINE + " INTEGER DEFAULT 1,")
					.append(BookMarksColums.SYNCSTATUS + " INTEGER DEFAULT 0,")
					.append(BookMarksColums.SERVER_ID + " BIGINT DEFAULT 0,")
					.append(BookMarksColums.SERVER_CHAPTERID + " BIGINT DEFAULT 0,")
					.append(BookMarksColums.STARTTIME + " BIGINT DEFAULT 0,")
					.append(BookMarksColums.ENDTIME + " BIGINT DEFAULT 0")
					.append(");");
			db.execSQL(create.toString());
			return true;
		} catch (Exception e) {
		}
		// Any exception from building or running the statement is swallowed and reported only by
		// this false result.
		return false;
	}

	@Override
	public boolean addData(SQLiteDatabase db, Context context) {
		// Nothing is seeded; returning true lets alterTable report success once the table is
		// recreated.
		return true;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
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
		// The new row id, or -1 if the insert failed, becomes the whole text of the returned Uri;
		// for example, row 12 yields "12".
		return Uri.parse(String.valueOf(i));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int uriMatch,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Grouping and having are always null, so only projection, filtering and ordering reach
		// the query.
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
	 * Column names shared by createTable and by callers building values or selections; BOOK_WORD
	 * maps to the column word.
	 */
	public final class BookMarksColums implements BaseColumns {

		public static final String BOOKMARK_ID = "bookmark_id";

		public static final String NAME = "name";

		public static final String TYPE = "type";

		public static final String PATH = "path";

		public static final String CONTENT_INFO_ID = "content_info_id";

		public static final String CONTENT_INFO_NAME = "content_info_name";

		public static final String CONTENT_INFO_TYPE = "content_info_type";

		public static final String AUTHOR = "author";

		public static final String CHAPTER_ID = "chapter_id";

		public static final String CHAPTER_NAME = "chapter_name";

		public static final String WORD_INDEX = "word_index";

		public static final String BOOKMARK_ID_SERVER = "bookmark_id_server";

		public static final String USER_ID = "user_id";

		public static final String CREATE_TIME = "create_time";

		public static final String STATUS = "status";

		public static final String LOGO_URL = "logo_url";

		public static final String ACCESS_COUNTER = "access_counter";

		public static final String CHAR = "char";

		public static final String BOOKMARK_TEXT = "bookmark_text";

		public static final String BOOKNOTE_TEXT = "booknote_text";

		public static final String PARAGRAPH = "paragraph";

		public static final String END_PARAGRAPH = "end_paragraph";

		public static final String BOOK_WORD = "word";

		public static final String BOOK_ENDWORD = "end_word";

		public static final String VISIBLE = "visible";

		public static final String STYLE_ID = "style_id";

		public static final String ISONLINE = "isOnline";

		public static final String SYNCSTATUS = "syncStatus";

		public static final String SERVER_ID = "server_id";

		public static final String SERVER_CHAPTERID = "server_chapterid";

		public static final String STARTTIME = "startTime";

		public static final String ENDTIME = "endTime";
	}
}
