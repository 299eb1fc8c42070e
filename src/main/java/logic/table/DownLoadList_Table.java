/*
 * Defines the SQLite table downdload_list. Each row carries a book id, a chapter id and name, a
 * download URL, a file path, name and extension, kbps, a total and a current size, a duration, a
 * listen position, a time_tamp, a state and a user id. createTable assembles the schema from
 * DLList_Columns, and the insert, query, update and delete methods forward directly to
 * SQLiteDatabase on this table. None of them looks at type, uri or context.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class DownLoadList_Table extends BaseTable
{
  /**
   * Table name used by createTable and by each data call; configPath returns path to the base
   * class.
   */
  public static final String table = "downdload_list";
  private static final String[] path = { "surfingreader.downdload_list" };

  public boolean addIndex(SQLiteDatabase db, Context context)
  {
    // Creates no index and reports false.
    return false;
  }

  public boolean addTrigger(SQLiteDatabase db, Context context)
  {
    return false;
  }

  protected String[] configPath()
  {
    return path;
  }

  protected String configTableName()
  {
    return table;
  }

  public boolean createTable(SQLiteDatabase db, Context context)
  {
    try
    {
      StringBuilder builder = new StringBuilder();
      // The columns run in the order _id, book_id, chapter_id, chapter_name, dl_url, file_path,
      // file_name, ext_name, kbps, total_size, current_size, duration, listen_pos, time_tamp,
      // state, user_id. The numeric ones after ext_name default to 0 when an insert omits them.
      // user_id is last, so it carries no trailing comma. IF NOT EXISTS leaves an existing table
      // untouched.
      builder.append("CREATE TABLE IF NOT EXISTS ").append(table).append("(").append(DLList_Columns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append(DLList_Columns.BOOK_ID).append(" TEXT,").append(DLList_Columns.CHAPTER_ID).append(" TEXT,").append(DLList_Columns.CHAPTER_NAME).append(" TEXT,").append(DLList_Columns.DL_URL).append(" TEXT,").append(DLList_Columns.FILE_PATH).append(" TEXT,").append(DLList_Columns.FILE_NAME).append(" TEXT,").append(DLList_Columns.EXT_NAME).append(" TEXT,").append(DLList_Columns.KBPS).append(" INTEGER DEFAULT 0,").append(DLList_Columns.TOTAL_SIZE).append(" BIGINT DEFAULT 0,").append(DLList_Columns.CURRENT_SIZE).append(" BIGINT DEFAULT 0,").append(DLList_Columns.DURATION).append(" INTEGER DEFAULT 0,").append(DLList_Columns.LISTEN_POS).append(" INTEGER DEFAULT 0,").append(DLList_Columns.TIME_TAMP).append(" INTEGER DEFAULT 0,").append(DLList_Columns.STATE).append(" INTEGER DEFAULT 0,").append(DLList_Columns.USER_ID).append(" TEXT");
      builder.append(");");
      db.execSQL(builder.toString());
      // true is reached only when execSQL returned without throwing; the catch falls through to
      // false.
      return true;
    }
    catch (Exception ex)
    {
      
    }
    return false;
  }

  public int delete(SQLiteDatabase db, Context context, int type, Uri uri, String selection, String[] selectionArgs)
  {
    // Returns how many rows were deleted; a null selection clears the table.
    return db.delete(table, selection, selectionArgs);
  }

  public String getType(int type)
  {
    return null;
  }

  public Uri insert(SQLiteDatabase db, Context context, int type, Uri uri, ContentValues values)
  {
    // rowId is the id of the new row, or -1 if the insert failed; the Uri holds only that number
    // as text.
    long rowId = db.insert(table, null, values);
    return Uri.parse(String.valueOf(rowId));
  }

  public Cursor query(SQLiteDatabase db, Context context, int type, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    // Passes null for groupBy and having; the Cursor must be closed by the caller.
    return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
  }

  public int update(SQLiteDatabase db, Context context, int type, Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    // Returns the number of rows updated; a null selection updates every row.
    return db.update(table, values, selection, selectionArgs);
  }

  /**
   * Column name constants, plus _ID from BaseColumns, used both in the CREATE statement and by
   * callers building ContentValues.
   */
  public class DLList_Columns
    implements BaseColumns
  {
    public static final String BOOK_ID = "book_id";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String CHAPTER_NAME = "chapter_name";
    public static final String CURRENT_SIZE = "current_size";
    public static final String DL_URL = "dl_url";
    public static final String DURATION = "duration";
    public static final String EXT_NAME = "ext_name";
    public static final String FILE_NAME = "file_name";
    public static final String FILE_PATH = "file_path";
    public static final String KBPS = "kbps";
    public static final String LISTEN_POS = "listen_pos";
    public static final String STATE = "state";
    public static final String TIME_TAMP = "time_tamp";
    public static final String TOTAL_SIZE = "total_size";
    public static final String USER_ID = "user_id";
  }
}
