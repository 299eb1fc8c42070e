/*
 * onCreate asks the subclass for its config and registers every path of every table in one
 * UriMatcher, under the code tableIndex*100+pathIndex. It then sets up an inner SQLiteOpenHelper.
 * Each CRUD call decodes the code back into a table and a path index, hands the work to that table
 * with the readable or writable database, then notifies observers of the uri. Helper creates all
 * tables when the database is first made. On a version change it either lets upgrade do the work
 * or has every table alter itself.
 */
package logic.external.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

import logic.table.BaseTable;

/**
 * A content provider over one SQLite database whose tables are {@link BaseTable}s: each table
 * answers at content://authority/path for each of its paths, and does the work itself.
 */
public abstract class BaseProvider extends ContentProvider {

	/**
	 * A table may have at most 100 paths, or its codes run into the next table's. Example: table
	 * 2, path 3 gives code 203, which decodes as 203/100 = 2 and 203%100 = 3.
	 */
	private static final int PATHS_PER_TABLE = 100;

	private BaseProviderConfig config;
	private List<BaseTable> tables;
	private UriMatcher matcher;
	private SQLiteOpenHelper helper;

	/** Names the database and adds its tables. */
	protected abstract void customsTable(BaseProviderConfig config) throws Exception;

	protected abstract String getAuthority();

	/**
	 * Upgrades the database from oldVersion; tables added to config here are created after. The
	 * default (false) drops and recreates every table.
	 *
	 * @return true when the upgrade was done
	 */
	protected boolean upgrade(SQLiteDatabase db, int oldVersion, int targetVersion, BaseProviderConfig config) {
		return false;
	}

	@Override
	public boolean onCreate() {
		config = new BaseProviderConfig();
		try {
			customsTable(config);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Tables added during setup are already known here; resetting the added list means it
		// records only later additions.
		config.takeAdded();
		// A copy taken once: a table first added to config inside upgrade is created in the
		// database but gets no uri.
		tables = config.getTables();
		matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// A table's index in this list is its code base, so the order in which tables were added
		// to config, which the LinkedHashMap keeps, fixes the codes.
		for (int i = 0; i < tables.size(); i++) {
			String[] paths = tables.get(i).paths;
			// A table whose paths are null gets no uri.
			for (int j = 0; paths != null && j < paths.length; j++)
				matcher.addURI(getAuthority(), paths[j], i * PATHS_PER_TABLE + j);
		}
		// The database is not opened here; it is created or upgraded on the first
		// getReadableDatabase or getWritableDatabase call.
		helper = new Helper(getContext(), config.getDdName(), config.getDdVersion());
		return true;
	}

	private final class Helper extends SQLiteOpenHelper {

		Helper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet, and covers every configured
			// table.
			for (BaseTable t : tables)
				create(t, db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drained again here so that takeAdded after upgrade returns only the tables that
			// upgrade added.
			config.takeAdded();
			if (upgrade(db, oldVersion, newVersion, config)) {
				for (BaseTable t : config.takeAdded())
					create(t, db);
			} else {
				// Otherwise each table's alterTable handles the version change on its own.
				for (BaseTable t : tables)
					t.alterTable(db, getContext());
			}
		}

		private void create(BaseTable t, SQLiteDatabase db) {
			Context c = getContext();
			// The steps stop at the first false: a failed createTable skips the index, the trigger
			// and the seed data, and data is added only when all three succeed.
			if (t.createTable(db, c) && t.addIndex(db, c) && t.addTrigger(db, c))
				t.addData(db, c);
		}
	}

	/** The table a uri names (its path index set), or an IllegalArgumentException. */
	private BaseTable table(Uri uri) {
		// match returns NO_MATCH (-1) for an unknown uri.
		int code = matcher.match(uri);
		if (code < 0)
			throw new IllegalArgumentException("Unknown uri " + uri);
		BaseTable t = tables.get(code / PATHS_PER_TABLE);
		// The path index is also left on the shared table object in mPathIndex, and each call
		// through here overwrites it.
		t.mPathIndex = code % PATHS_PER_TABLE;
		return t;
	}

	private int pathIndex(Uri uri) {
		// Matches the uri a second time; the remainder is the path's index in its table's paths
		// array.
		return matcher.match(uri) % PATHS_PER_TABLE;
	}

	@Override
	public String getType(Uri uri) {
		return table(uri).getType(pathIndex(uri));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		BaseTable t = table(uri);
		Cursor c = t.query(helper.getReadableDatabase(), getContext(), pathIndex(uri), uri, projection, selection, selectionArgs, sortOrder);
		// The cursor watches this uri, so the notifyChange calls below make it refresh.
		if (c != null)
			c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		BaseTable t = table(uri);
		Uri result = t.insert(helper.getWritableDatabase(), getContext(), pathIndex(uri), uri, values);
		// Insert notifies even when the table returns null, unlike delete and update, which notify
		// only when at least one row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		BaseTable t = table(uri);
		int n = t.delete(helper.getWritableDatabase(), getContext(), pathIndex(uri), uri, selection, selectionArgs);
		if (n > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		BaseTable t = table(uri);
		int n = t.update(helper.getWritableDatabase(), getContext(), pathIndex(uri), uri, values, selection, selectionArgs);
		if (n > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}
}
