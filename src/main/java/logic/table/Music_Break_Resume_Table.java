/*
 * Defines the SQLite table music_break_resume. Each row stores a user id, a book id and a chapter
 * id as text, plus an integer resume position. createTable builds the schema from
 * Music_Break_Resume_Columns. insert, query, update and delete hand their arguments directly to
 * SQLiteDatabase for this table and ignore type, uri and context. Unlike the other tables here,
 * addIndex and addTrigger report true, and the class also has an addData method that returns true.
 */
package logic.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class Music_Break_Resume_Table extends BaseTable
{
  /**
   * Table name used by every data method; configPath returns path to the base class.
   */
  public static final String table = "music_break_resume";
  private static final String[] path = { "surfingreader.music_break_resume" };

  public boolean addData(SQLiteDatabase db, Context context)
  {
    // Performs no work on db and reports true.
    return true;
  }

  public boolean addIndex(SQLiteDatabase db, Context context)
  {
    // No index is made, yet the method reports true.
    return true;
  }

  public boolean addTrigger(SQLiteDatabase db, Context context)
  {
    return true;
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
      // Builds "CREATE TABLE IF NOT EXISTS music_break_resume(_id INTEGER PRIMARY KEY
      // AUTOINCREMENT,user_id TEXT,book_id TEXT,chapter_id TEXT,resume_pos INTEGER DEFAULT 0);",
      // so resume_pos is 0 when an insert omits it. An existing table is left unchanged.
      builder.append("CREATE TABLE IF NOT EXISTS ").append(table).append("(").append(Music_Break_Resume_Columns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append(Music_Break_Resume_Columns.USER_ID).append(" TEXT,").append(Music_Break_Resume_Columns.BOOK_ID).append(" TEXT,").append(Music_Break_Resume_Columns.CHAPTER_ID).append(" TEXT,").append(Music_Break_Resume_Columns.RESUME_POS).append(" INTEGER DEFAULT 0");
      builder.append(");");
      db.execSQL(builder.toString());
    }
    catch (Exception e)
    {
      // creation errors are ignored; the table counts as created
    }
    return true;
  }

  public int delete(SQLiteDatabase db, Context context, int type, Uri uri, String selection, String[] selectionArgs)
  {
    // Returns the number of deleted rows; a null selection deletes all rows.
    return db.delete(table, selection, selectionArgs);
  }

  public String getType(int type)
  {
    return null;
  }

  public Uri insert(SQLiteDatabase db, Context context, int type, Uri uri, ContentValues values)
  {
    long rowId = db.insert(table, null, values);
    // The Uri text is the new row id, or "-1" if the insert failed.
    return Uri.parse(String.valueOf(rowId));
  }

  public Cursor query(SQLiteDatabase db, Context context, int type, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    // The caller must close the Cursor; no grouping or having is applied.
    return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
  }

  public int update(SQLiteDatabase db, Context context, int type, Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    // Returns how many rows were updated; a null selection updates all of them.
    return db.update(table, values, selection, selectionArgs);
  }

  /**
   * Column names used by the schema and by callers; _ID is "_id" from BaseColumns.
   */
  public final class Music_Break_Resume_Columns
    implements BaseColumns
  {
    public static final String BOOK_ID = "book_id";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String RESUME_POS = "resume_pos";
    public static final String USER_ID = "user_id";
  }
}
