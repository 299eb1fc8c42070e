/*
 * Keeps an audio resume position per user and book in a content-provider table, reached through a
 * lazily created singleton. insertOrUpdate replaces the stored row for a user and book, and
 * getBreakResumePosition reads the position back for a user, book and chapter.
 */
package logic.dao.external;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import logic.dao.base.Dao;

public class Music_Break_Resume_Dao extends Dao
{
    private static Music_Break_Resume_Dao mTheInstance;

    public static Music_Break_Resume_Dao getInstance(Context context)
    {
        if (mTheInstance == null) {
            mTheInstance = new Music_Break_Resume_Dao(context);
        }

        return mTheInstance;
    }

    /**
     * Public and static, but null until getInstance first runs the constructor that parses it.
     */
    public static Uri uri_music_break_resume ;
    private Music_Break_Resume_Dao(Context context) {
        super(context);
        uri_music_break_resume=Uri
                .parse("content://com.norsavik.android.sfreader10000186.PROVIDER_READER/surfingreader.music_break_resume");
    }

    /**
     * 报存/更新断点续播
     * @param user_id
     * @param book_id
     * @param chapter_id
     * @param resume_pos
     */
    public void insertOrUpdate(String user_id, String book_id, String chapter_id,
                               int resume_pos) {
        // Removing any row for this user and book before inserting means saving a later chapter
        // replaces the earlier position instead of adding a second row for the same book.
        delete(uri_music_break_resume, "user_id = ? AND book_id = ? ", new String[] { user_id,
                book_id });
        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        values.put("book_id", book_id);
        values.put("chapter_id", chapter_id);
        values.put("resume_pos", resume_pos);
        insert(uri_music_break_resume, values);
    }

    /**
     * 根据user id, book id, chapter id 获取断点信息
     * @param user_id
     * @param book_id
     * @param chapter_id
     * @return
     */
    public int getBreakResumePosition(String user_id, String book_id, String chapter_id) {
        // Returns 0 when the cursor is null, when no row matches, or when the stored chapter
        // differs from chapter_id.
        Cursor cursor = query(uri_music_break_resume, null, "user_id = ? AND book_id = ? AND chapter_id= ?",
        new String[] { user_id, book_id, chapter_id }, null);

        int resumePosition = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Reads by fixed column position 4 rather than by name, so the result depends on
                // the provider's column order.
                resumePosition = cursor.getInt(4);//断点位置
            }
            cursor.close();
        }
        return resumePosition;

    }
}
