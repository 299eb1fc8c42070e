/*
 * Singleton SQLite helper on the application context, with one table of digests keyed by an
 * autoincrement row id and looked up by content id or by the server note pair. Reads build a
 * BookDigests from every column, saves write every column but the id, and all methods lock the
 * instance, so calls from several threads run one at a time. onUpgrade does nothing, so raising
 * the version alone leaves the table as it is.
 */
package com.quavivex.android.sfreader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivex.android.sfreader.entity.BookDigests;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the book digests (marked passages with their remarks), per book. A digest read
 * from here carries its row id, so saving it again updates that row.
 */
public final class BookDigestsDB extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "book_digests.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "book_digests";

	private static BookDigestsDB instance;

	private BookDigestsDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized BookDigestsDB getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding on to an activity.
			instance = new BookDigestsDB(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, content_id text, "
				+ "content_name text, author text, chapters_id integer, chapters_name text, position integer, "
				+ "content text, msg text, url text, date integer, note_id text, note_detail_id text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The digests of a book, oldest first; empty when there are none. */
	public synchronized ArrayList<BookDigests> getListBookDigests(String contentId) {
		ArrayList<BookDigests> list = new ArrayList<BookDigests>();
		// Sorting by date ascending gives oldest first; rows with equal dates come back in no set
		// order.
		Cursor c = getReadableDatabase().query(TABLE, null, "content_id = ?", new String[] { contentId },
				null, null, "date ASC");
		while (c.moveToNext()) {
			BookDigests digest = new BookDigests();
			// getColumnIndexOrThrow throws IllegalArgumentException for a column the table lacks,
			// so these names have to match the ones created in onCreate.
			digest.id = c.getLong(c.getColumnIndexOrThrow("_id"));
			digest.contentId = c.getString(c.getColumnIndexOrThrow("content_id"));
			digest.contentName = c.getString(c.getColumnIndexOrThrow("content_name"));
			digest.author = c.getString(c.getColumnIndexOrThrow("author"));
			digest.chaptersId = c.getInt(c.getColumnIndexOrThrow("chapters_id"));
			digest.chaptersName = c.getString(c.getColumnIndexOrThrow("chapters_name"));
			digest.position = c.getInt(c.getColumnIndexOrThrow("position"));
			digest.content = c.getString(c.getColumnIndexOrThrow("content"));
			digest.msg = c.getString(c.getColumnIndexOrThrow("msg"));
			digest.url = c.getString(c.getColumnIndexOrThrow("url"));
			digest.date = c.getLong(c.getColumnIndexOrThrow("date"));
			digest.noteId = c.getString(c.getColumnIndexOrThrow("note_id"));
			digest.noteDetailId = c.getString(c.getColumnIndexOrThrow("note_detail_id"));
			list.add(digest);
		}
		c.close();
		return list;
	}

	/** Inserts a new digest (and sets its id), or rewrites the stored one with the same id. */
	public synchronized void saveOrUpdateBookDigest(BookDigests digest) {
		ContentValues values = new ContentValues();
		values.put("content_id", digest.contentId);
		values.put("content_name", digest.contentName);
		values.put("author", digest.author);
		values.put("chapters_id", digest.chaptersId);
		values.put("chapters_name", digest.chaptersName);
		values.put("position", digest.position);
		values.put("content", digest.content);
		values.put("msg", digest.msg);
		values.put("url", digest.url);
		values.put("date", digest.date);
		values.put("note_id", digest.noteId);
		values.put("note_detail_id", digest.noteDetailId);
		SQLiteDatabase db = getWritableDatabase();
		// Ids above 0 are updated first; if no row has that id, because it was deleted or never
		// saved, the update returns 0 and the row is inserted, with the new row id replacing
		// digest.id. A digest with id 7 whose row was deleted is therefore saved as a new row
		// under a new id.
		if (digest.id <= 0
				|| db.update(TABLE, values, "_id = ?", new String[] { String.valueOf(digest.id) }) == 0) {
			digest.id = db.insert(TABLE, null, values);
		}
	}

	public synchronized void deleteBookDigestAll(List<BookDigests> digests) {
		SQLiteDatabase db = getWritableDatabase();
		for (BookDigests digest : digests) {
			// One delete per digest by row id; a digest never saved, with id 0, matches no row.
			db.delete(TABLE, "_id = ?", new String[] { String.valueOf(digest.id) });
		}
	}

	/** Deletes the digest that the server's note noteId holds as noteDetailId. */
	public synchronized void deleteBookDigestWithNoteId(String noteId, String noteDetailId) {
		// Matches the server note pair rather than the row id, so every row sharing that pair is
		// removed.
		getWritableDatabase().delete(TABLE, "note_id = ? AND note_detail_id = ?",
				new String[] { noteId, noteDetailId });
	}
}
