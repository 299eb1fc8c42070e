/*
 * Keeps stored user accounts in one SQLite table and passes generic delete, insert, query and
 * update calls straight to it. The type and uri arguments are accepted but never read, so each
 * operation is scoped only by the caller's selection. createTable must run before the data
 * methods, and it reports any SQL error as false instead of throwing.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table about user, one to identify user, two restore accounts and their
 * corresponding passwords
 */
public class User_Table extends BaseTable {

	public final static String table = "user";
	
    /**
     * Values for is_last_login; an inserted row that does not set the column gets 0
     * (IS_NOT_LAST_LOGIN) from the column default.
     */
    public final static int IS_LAST_LOGIN = 1;
    public final static int IS_NOT_LAST_LOGIN = 0;

    /**
     * Values for login_status; the column default of 0 means a new row reads as
     * LOGIN_STATUS_LOGOUT.
     */
    public final static int LOGIN_STATUS_LOGOUT = 0;
    public final static int LOGIN_STATUS_LOGIN = 1;

	private final static String[] path = new String[] { "surfingreader.user" };

	/**
	 * Implementing BaseColumns supplies _ID, which createTable makes the autoincrement primary
	 * key.
	 */
	public final class UserColumns implements BaseColumns {
		/** User id */

		public final static String COLUMN_USER_ID = "userid";
		/** Sound id */
		public final static String COLUMN_SOUND_ID = "soundid";

		/** Account number */
		public final static String COLUMN_ACCOUNT = "account";

		/** Password */
		public final static String COLUMN_PASSWORD = "password";

		/** IMSI of the user's SIM card */
		public final static String COLUMN_IMSI = "imsi";

		/** Picture portraitURL */
		public final static String COLUMN_HEAD_URL = "head_url";
		/** Nick name */
		public final static String COLUMN_NICK_NAME = "nick_name";
		/** gender */
		public final static String COLUMN_SEX = "sex";

		/** Birthday */
		public final static String COLUMN_BIRTHDAY = "birthday";

		/**
		 * Is the final landing
		 */
		public final static String COLUMN_IS_LAST_LOGIN = "is_last_login";
		/**
		 * Whether or not to save the password
		 */
		public final static String COLUMN_IS_KEEEP_PWD = "is_keep_pwd";
		/**
		 * Login token
		 */
		public final static String COLUMN_LOGIN_TOKEN = "login_token";
		/**
		 * Current user login status
		 */
		public final static String COLUMN_LOGIN_STATUS = "login_status";

	}

	@Override
	public String getType(int type) {
		return null;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		// Starts true and turns false only when execSQL throws, so the caller gets a boolean and
		// never an exception.
		boolean b = true;
		try {
			// IF NOT EXISTS turns a repeat call into a no-op rather than an error; is_keep_pwd
			// defaults to 1, so a row keeps its password unless the insert sets 0.
			db.execSQL(new StringBuilder()
					.append("CREATE TABLE IF NOT EXISTS ").append(table)
					.append("(")
					.append(UserColumns._ID)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
					.append(UserColumns.COLUMN_USER_ID).append(" BIGINT,")
					.append(UserColumns.COLUMN_SOUND_ID).append(" TEXT,")
					.append(UserColumns.COLUMN_ACCOUNT).append(" TEXT, ")
					.append(UserColumns.COLUMN_PASSWORD).append(" TEXT,")
					.append(UserColumns.COLUMN_IMSI).append(" TEXT,")
					.append(UserColumns.COLUMN_HEAD_URL).append(" TEXT,")
					.append(UserColumns.COLUMN_NICK_NAME).append(" TEXT,")
					.append(UserColumns.COLUMN_SEX).append(" TEXT,")
					.append(UserColumns.COLUMN_BIRTHDAY).append(" TEXT,")
					.append(UserColumns.COLUMN_IS_LAST_LOGIN)
					.append(" INTEGER DEFAULT 0 ,")
					.append(UserColumns.COLUMN_IS_KEEEP_PWD)
					.append(" INTEGER DEFAULT 1 ,")
					.append(UserColumns.COLUMN_LOGIN_STATUS)
					.append(" INTEGER DEFAULT 0,")
					.append(UserColumns.COLUMN_LOGIN_TOKEN).append(" TEXT")
					.append(");").toString());
		} catch (Exception ex) {
			b = false;
		}
		return b;
	}

	@Override
	public boolean addData(SQLiteDatabase db, Context context) {
		// This table needs no seed rows, indexes or triggers, so these three steps report success
		// without touching the database.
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
	public int delete(SQLiteDatabase db, Context context, int type, Uri uri,
			String where, String[] selectionArgs) {
		// A null where removes every row; the result is the number of rows deleted.
		return db.delete(table, where, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int type, Uri uri,
			ContentValues values) {
		// The new row id becomes the Uri text, so id 5 gives "5", and the -1 that
		// SQLiteDatabase.insert returns on failure gives "-1".
		return Uri.parse(String.valueOf(db.insert(table, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int type, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// No GROUP BY or HAVING is applied; the caller owns the returned cursor and must close it.
		return db.query(table, projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int type, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		// Returns the count of changed rows; a null selection updates all of them.
		return db.update(table, values, selection, selectionArgs);
	}

	@Override
	protected String[] configPath() {
		return path;
	}

	@Override
	protected String configTableName() {
		return table;
	}
}
