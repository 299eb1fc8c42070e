/*
 * Defines the SQLite table message, which holds a book id, a message id, isdelete and isread
 * flags, a message type, and text fields for an address URL, the last message time, the content,
 * an image URL, a short form, a phone number and a title. createTable builds the schema from
 * DLMessage_Columns. The data methods pass through to SQLiteDatabase on this table without reading
 * type, uri or context. The schema declares no _id column, so rows are told apart by SQLite's
 * implicit rowid.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class Message_Table extends BaseTable {
	/**
	 * configPath returns this array; table is used by createTable and every data call.
	 */
	private static final String[] path = { "surfingreader.message"};
	public static final String table = "message";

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
		// Creates no index and returns false.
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
			// The column list opens with bookId rather than an _id primary key, and ends with
			// title, which has no trailing comma. isdelete and isread default to 0 when an insert
			// omits them. IF NOT EXISTS keeps an existing table unchanged.
			build.append("CREATE TABLE IF NOT EXISTS ").append(table)
						.append("(").append(DLMessage_Columns.BookId)
						.append(" INTEGER,")
						.append(DLMessage_Columns.MsgId)
						.append(" INTEGER,")
						.append(DLMessage_Columns.Delete)
						.append(" INTEGER DEFAULT 0,")
						.append(DLMessage_Columns.Read)
						.append(" INTEGER DEFAULT 0,")
						.append(DLMessage_Columns.MsgType)
						.append(" INTEGER,")
						.append(DLMessage_Columns.AddressUrl)
						.append(" TEXT,")
						.append(DLMessage_Columns.LastMsgTime)
						.append(" TEXT,")
						.append(DLMessage_Columns.MsgContent)
						.append(" TEXT,")
						.append(DLMessage_Columns.MsgImgUrl)
						.append(" TEXT,")
						.append(DLMessage_Columns.ShortMsg)
						.append(" TEXT,")
						.append(DLMessage_Columns.Phone_number)
						.append(" TEXT,")
						.append(DLMessage_Columns.Title)
						.append(" TEXT");
			build.append(");");
			db.execSQL(build.toString());
		} catch (Exception e) {
			// Failures are reduced to a false result and the exception is dropped.
			return false;
		}
		
		return true;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int type, Uri uri,
			String selection, String[] selectionArgs) {
		// Returns how many rows were deleted; a null selection removes them all.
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
		// With no declared key, raw is the implicit rowid of the new row, or -1 on failure; the
		// Uri is that number as text.
		return Uri.parse(String.valueOf(raw));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int type, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// groupBy and having are null; the returned Cursor is the caller's to close.
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int type, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		// Returns the number of rows changed; a null selection updates every row.
		return db.update(table, values, selection, selectionArgs);
	}

	
	/**
	 * Name constants for the message columns, used when building the schema and by callers filling
	 * ContentValues.
	 */
	public class DLMessage_Columns implements BaseColumns{
		public static final String MsgID = "msgID";
		public static final String Title = "title";
		public static final String BookId = "bookId";
		public static final String MsgId = "msgId";
		public static final String MsgImgUrl = "msgImgUrl";
		public static final String LastMsgTime = "lastMsgTime";
		public static final String Read = "isread";
		public static final String Delete = "isdelete";
		public static final String AddressUrl = "addressUrl";
		public static final String MsgType = "msgType";
		public static final String  MsgContent = "msgContent";
		public static final String ShortMsg = "shortMsg";
		public static final String Phone_number = "phone_number";
				
	}
}
