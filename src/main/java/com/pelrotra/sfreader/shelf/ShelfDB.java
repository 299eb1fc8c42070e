/*
 * Stores every user's shelf items in one SQLite table reached through a single process-wide
 * instance, with the pair of content id and user id as the key. toValues and read map a
 * ShelfItemInfo to a row and back. updateRecord and updateGuestId write rows by replacing on that
 * key, and queryRecordsByUser returns a user's rows together with all guest rows. Guest rows are
 * those whose user id is the guest id, NULL or empty, and every query that concerns them tests all
 * three forms. All access methods are synchronized.
 */
package com.pelrotra.sfreader.shelf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.pelrotra.sfreader.http.GetSystemBookmarkNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf items of every user, in shelf.db: one row per content id and user with the item's
 * content information and its place on the shelf. Guest rows carry the guest id (or none).
 */
public class ShelfDB extends SQLiteOpenHelper {

	/**
	 * The table is built only in onCreate, and onUpgrade does nothing; a schema change therefore
	 * needs a new version together with upgrade code.
	 */
	private static final int DB_VERSION = 1;
	public static final String DB_NAME = "shelf.db";
	public static final String TABLE_NAME = "shelf_item";

	public static final String _ID = "_id";
	public static final String USER_ID = "user_id";
	public static final String CONTENT_ID = "content_id";
	public static final String CONTENT_NAME = "content_name";
	public static final String CONTENT_TYPE = "content_type";
	public static final String AUTHOR_NAME = "author_name";
	public static final String BOOKMARK_ID = "bookmark_id";
	public static final String CHAPTER_ID = "chapter_id";
	public static final String CURRENT_CHAPTER = "current_chapter";
	public static final String CHAPTER_NAME = "chapter_name";
	public static final String ADD_BOOKMARK_TIME = "add_bookmark_time";
	public static final String UPDATE_TIME = "update_time";
	public static final String LOGO_URL = "logo_url";
	public static final String POSITION = "position";
	public static final String BOOK_STATUS = "book_status";
	public static final String BOOK_TYPE = "book_type";
	public static final String LAST_TIME = "last_time";
	public static final String SERIES_ID = "series_id";
	public static final String SERIES_NAME = "series_name";
	/**
	 * Defaults to -1 when a row is inserted without it.
	 */
	public static final String ITEM_POSITION = "item_position";
	public static final String ITEM_FOLDER = "item_folder";
	public static final String ITEM_TYPE = "item_type";
	/**
	 * Booleans are stored as 1 or 0 and read back as true for any non-zero value.
	 */
	public static final String ITEM_NEED_UPLOAD = "item_need_upload";
	public static final String ITEM_EXCLUDE_FROM_RECENT = "item_exclude_from_recent";
	public static final String ITEM_HIDDEN = "item_hidden";

	private static ShelfDB sInstance;

	/**
	 * Built on the application context, so it outlives any activity.
	 */
	public static synchronized ShelfDB getInstance() {
		if (sInstance == null) {
			sInstance = new ShelfDB(ZQReaderApp.getInstance());
		}
		return sInstance;
	}

	private ShelfDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		sb.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append(USER_ID).append(" TEXT, ");
		sb.append(CONTENT_ID).append(" TEXT, ");
		sb.append(CONTENT_NAME).append(" TEXT, ");
		sb.append(CONTENT_TYPE).append(" TEXT, ");
		sb.append(AUTHOR_NAME).append(" TEXT, ");
		sb.append(BOOKMARK_ID).append(" TEXT, ");
		sb.append(CHAPTER_ID).append(" TEXT, ");
		sb.append(CURRENT_CHAPTER).append(" TEXT, ");
		sb.append(CHAPTER_NAME).append(" TEXT, ");
		sb.append(ADD_BOOKMARK_TIME).append(" TEXT, ");
		sb.append(UPDATE_TIME).append(" TEXT, ");
		sb.append(LOGO_URL).append(" TEXT, ");
		sb.append(POSITION).append(" INTEGER DEFAULT 0, ");
		sb.append(BOOK_STATUS).append(" INTEGER DEFAULT 0, ");
		sb.append(BOOK_TYPE).append(" INTEGER DEFAULT 0, ");
		sb.append(LAST_TIME).append(" INTEGER DEFAULT 0, ");
		sb.append(SERIES_ID).append(" TEXT, ");
		sb.append(SERIES_NAME).append(" TEXT, ");
		sb.append(ITEM_POSITION).append(" INTEGER DEFAULT -1, ");
		sb.append(ITEM_FOLDER).append(" TEXT, ");
		sb.append(ITEM_TYPE).append(" INTEGER DEFAULT 0, ");
		sb.append(ITEM_NEED_UPLOAD).append(" INTEGER DEFAULT 0, ");
		sb.append(ITEM_EXCLUDE_FROM_RECENT).append(" INTEGER DEFAULT 0, ");
		sb.append(ITEM_HIDDEN).append(" INTEGER DEFAULT 0, ");
		// The replace-on-conflict writes depend on this key. SQLite treats NULLs as distinct here,
		// so rows with a NULL user id never conflict with each other.
		sb.append("UNIQUE (").append(CONTENT_ID).append(", ").append(USER_ID).append(")");
		sb.append(");");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The rows of the user together with the guest rows (the caller takes those over for a
	 * signed-in user); for the guest, the guest rows.
	 */
	public synchronized List<ShelfManager.ShelfItemInfo> queryRecordsByUser(String userId) {
		List<ShelfManager.ShelfItemInfo> list = new ArrayList<ShelfManager.ShelfItemInfo>();
		// The guest forms are matched alongside the given user, so a signed-in user's result also
		// holds the guest rows, in no particular order.
		String where = USER_ID + "=? OR " + USER_ID + "=? OR " + USER_ID + " IS NULL OR " + USER_ID + "=''";
		Cursor c = getReadableDatabase().query(TABLE_NAME, null, where,
				new String[] { String.valueOf(userId), ShelfManager.GUEST_USER_ID }, null, null, null);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				list.add(read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Inserts the item, or replaces the row of the same content id and user. */
	public synchronized void updateRecord(ShelfManager.ShelfItemInfo item) {
		// An item without a content id is skipped, because the id is half of the row key.
		if (item == null || item.contentInfo == null || item.contentInfo.contentID == null) {
			return;
		}
		// Replaces the row of the same content id and user with all of the item's columns; the _id
		// changes, and no column keeps an old value.
		getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, toValues(item), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void deleteRecord(String contentId, String userId) {
		// Both keys go through String.valueOf, so a null never matches a NULL column here.
		getWritableDatabase().delete(TABLE_NAME, CONTENT_ID + "=? AND " + USER_ID + "=?",
				new String[] { String.valueOf(contentId), String.valueOf(userId) });
	}

	/** Moves the guest row of the item's content to the item's (new) user id, with its values. */
	public synchronized void updateGuestId(ShelfManager.ShelfItemInfo item) {
		if (item == null || item.contentInfo == null || item.contentInfo.contentID == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		// The delete and the insert run in one transaction, so the item never ends up both missing
		// and still held as a guest row.
		db.beginTransaction();
		try {
			// Removes the content's rows in all three guest forms before writing the item's own
			// row.
			db.delete(TABLE_NAME, CONTENT_ID + "=? AND (" + USER_ID + "=? OR " + USER_ID + " IS NULL OR " + USER_ID + "='')",
					new String[] { item.contentInfo.contentID, ShelfManager.GUEST_USER_ID });
			// The row is written under the item's own user id, so that id must already be set to
			// the signed-in user.
			db.insertWithOnConflict(TABLE_NAME, null, toValues(item), SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Copies the ContentInfo columns and the item's shelf placement; _id is left out, so SQLite
	 * assigns it.
	 */
	private static ContentValues toValues(ShelfManager.ShelfItemInfo item) {
		GetSystemBookmarkNew.ContentInfo info = item.contentInfo;
		ContentValues values = new ContentValues();
		values.put(USER_ID, info.userId);
		values.put(CONTENT_ID, info.contentID);
		values.put(CONTENT_NAME, info.contentName);
		values.put(CONTENT_TYPE, info.contentType);
		values.put(AUTHOR_NAME, info.authorName);
		values.put(BOOKMARK_ID, info.bookmarkID);
		values.put(CHAPTER_ID, info.chapterID);
		values.put(CURRENT_CHAPTER, info.currentChapter);
		values.put(CHAPTER_NAME, info.chapterName);
		values.put(ADD_BOOKMARK_TIME, info.addBookmarkTime);
		values.put(UPDATE_TIME, info.updateTime);
		values.put(LOGO_URL, info.logoUrl);
		values.put(POSITION, info.position);
		values.put(BOOK_STATUS, info.bookStatus);
		values.put(BOOK_TYPE, info.bookType);
		values.put(LAST_TIME, info.lastTime);
		values.put(SERIES_ID, info.seriesId);
		values.put(SERIES_NAME, info.seriesName);
		values.put(ITEM_POSITION, item.itemPositionInContainer);
		values.put(ITEM_FOLDER, item.itemInWhichFolder);
		values.put(ITEM_TYPE, item.itemType);
		values.put(ITEM_NEED_UPLOAD, item.itemNeedUploadToServer ? 1 : 0);
		values.put(ITEM_EXCLUDE_FROM_RECENT, item.itemExcludeFromRecent ? 1 : 0);
		values.put(ITEM_HIDDEN, item.itemHidden ? 1 : 0);
		return values;
	}

	private static ShelfManager.ShelfItemInfo read(Cursor c) {
		// Fills the contentInfo of a new ShelfItemInfo in place; the row's _id is not read.
		ShelfManager.ShelfItemInfo item = new ShelfManager.ShelfItemInfo();
		GetSystemBookmarkNew.ContentInfo info = item.contentInfo;
		info.userId = c.getString(c.getColumnIndex(USER_ID));
		info.contentID = c.getString(c.getColumnIndex(CONTENT_ID));
		info.contentName = c.getString(c.getColumnIndex(CONTENT_NAME));
		info.contentType = c.getString(c.getColumnIndex(CONTENT_TYPE));
		info.authorName = c.getString(c.getColumnIndex(AUTHOR_NAME));
		info.bookmarkID = c.getString(c.getColumnIndex(BOOKMARK_ID));
		info.chapterID = c.getString(c.getColumnIndex(CHAPTER_ID));
		info.currentChapter = c.getString(c.getColumnIndex(CURRENT_CHAPTER));
		info.chapterName = c.getString(c.getColumnIndex(CHAPTER_NAME));
		info.addBookmarkTime = c.getString(c.getColumnIndex(ADD_BOOKMARK_TIME));
		info.updateTime = c.getString(c.getColumnIndex(UPDATE_TIME));
		info.logoUrl = c.getString(c.getColumnIndex(LOGO_URL));
		info.position = c.getInt(c.getColumnIndex(POSITION));
		info.bookStatus = c.getInt(c.getColumnIndex(BOOK_STATUS));
		info.bookType = c.getInt(c.getColumnIndex(BOOK_TYPE));
		// Read as a long to match a column that holds a whole number.
		info.lastTime = c.getLong(c.getColumnIndex(LAST_TIME));
		info.seriesId = c.getString(c.getColumnIndex(SERIES_ID));
		info.seriesName = c.getString(c.getColumnIndex(SERIES_NAME));
		item.itemPositionInContainer = c.getInt(c.getColumnIndex(ITEM_POSITION));
		item.itemInWhichFolder = c.getString(c.getColumnIndex(ITEM_FOLDER));
		item.itemType = c.getInt(c.getColumnIndex(ITEM_TYPE));
		item.itemNeedUploadToServer = c.getInt(c.getColumnIndex(ITEM_NEED_UPLOAD)) != 0;
		item.itemExcludeFromRecent = c.getInt(c.getColumnIndex(ITEM_EXCLUDE_FROM_RECENT)) != 0;
		item.itemHidden = c.getInt(c.getColumnIndex(ITEM_HIDDEN)) != 0;
		return item;
	}
}
