/*
 * Keeps the downloadable-font list in a SQLite table reached through a single process-wide
 * instance. Rows are keyed by font name: updateRecord inserts or replaces a row by name,
 * deleteRecord removes it, and queryAllRecords reads them all in list order. All access methods
 * are synchronized, so calls through the shared instance run one at a time.
 */
package com.pelrotra.sfreader.font;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloadable fonts, in font.db: one row per font name with its file and preview addresses,
 * size, download state (0 not downloaded, 1 downloaded, 2 downloading) and list order.
 */
public class FontDB extends SQLiteOpenHelper {

	/**
	 * The table is built only in onCreate, and onUpgrade does nothing; a schema change therefore
	 * needs a new version together with upgrade code.
	 */
	private static final int DB_VERSION = 1;
	public static final String DB_NAME = "font.db";
	public static final String TABLE_NAME = "font";

	public static final String _ID = "_id";
	public static final String NAME = "name";
	public static final String SIZE = "size";
	public static final String URL = "url";
	public static final String PREVIEW_DAY_URL = "preview_day_url";
	public static final String PREVIEW_NIGHT_URL = "preview_night_url";
	public static final String STATE = "state";
	/**
	 * The column is named order_index, not ORDER, because ORDER is an SQL keyword; the same name
	 * serves as the sort column of queryAllRecords.
	 */
	public static final String ORDER = "order_index";

	/**
	 * One font of the list. isValid: it has a name, the key of the font in the list and the table.
	 */
	public static class FontRecord implements Cloneable {
		public String name;
		public int size;
		public String url;
		public String previewDayUrl;
		public String previewNightUrl;
		public int state;
		public int order;
		/**
		 * Held only in memory: it is never written to the table, so records read back have 0.
		 */
		public float downloadRatio;

		public boolean isValid() {
			// Records with no name are ignored by updateRecord and deleteRecord.
			return !TextUtils.isEmpty(name);
		}

		@Override
		public FontRecord clone() {
			FontRecord record = new FontRecord();
			record.name = name;
			record.size = size;
			record.url = url;
			record.previewDayUrl = previewDayUrl;
			record.previewNightUrl = previewNightUrl;
			record.state = state;
			record.order = order;
			record.downloadRatio = downloadRatio;
			return record;
		}
	}

	private static FontDB sInstance;

	/**
	 * Built on the application context, so it outlives any activity.
	 */
	public static synchronized FontDB getInstance() {
		if (sInstance == null) {
			sInstance = new FontDB(ZQReaderApp.getInstance());
		}
		return sInstance;
	}

	private FontDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		sb.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// UNIQUE on the name is what lets updateRecord's conflict-replace swap out an existing row
		// of the same name.
		sb.append(NAME).append(" TEXT UNIQUE, ");
		sb.append(SIZE).append(" INTEGER DEFAULT 0, ");
		sb.append(URL).append(" TEXT, ");
		sb.append(PREVIEW_DAY_URL).append(" TEXT, ");
		sb.append(PREVIEW_NIGHT_URL).append(" TEXT, ");
		sb.append(STATE).append(" INTEGER DEFAULT 0, ");
		sb.append(ORDER).append(" INTEGER DEFAULT 0");
		sb.append(");");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized List<FontRecord> queryAllRecords() {
		List<FontRecord> list = new ArrayList<FontRecord>();
		// A null column list returns every column; rows come back in ascending order_index.
		Cursor c = getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, ORDER);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				FontRecord record = new FontRecord();
				record.name = c.getString(c.getColumnIndex(NAME));
				record.size = c.getInt(c.getColumnIndex(SIZE));
				record.url = c.getString(c.getColumnIndex(URL));
				record.previewDayUrl = c.getString(c.getColumnIndex(PREVIEW_DAY_URL));
				record.previewNightUrl = c.getString(c.getColumnIndex(PREVIEW_NIGHT_URL));
				record.state = c.getInt(c.getColumnIndex(STATE));
				record.order = c.getInt(c.getColumnIndex(ORDER));
				list.add(record);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Inserts the record, or replaces the row of the same name. */
	public synchronized void updateRecord(FontRecord record) {
		if (record == null || !record.isValid()) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(NAME, record.name);
		values.put(SIZE, record.size);
		values.put(URL, record.url);
		values.put(PREVIEW_DAY_URL, record.previewDayUrl);
		values.put(PREVIEW_NIGHT_URL, record.previewNightUrl);
		values.put(STATE, record.state);
		values.put(ORDER, record.order);
		// On a name conflict SQLite deletes the old row and inserts a new one, so the row gets a
		// new _id.
		getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void deleteRecord(FontRecord record) {
		if (record == null || !record.isValid()) {
			return;
		}
		// Deletes by name, the same key that updateRecord replaces on.
		getWritableDatabase().delete(TABLE_NAME, NAME + "=?", new String[] { record.name });
	}
}
