/*
 * Base class owning a DBHelper: open fills the protected db that subclasses query, and close
 * closes the helper along with its database.
 */
package com.quavivex.android.sfreader.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table helpers over the app database (DBHelper): open() before use, close() after.
 */
public abstract class DBHandler {

	private final DBHelper helper;
	protected SQLiteDatabase db;

	public DBHandler(Context context) {
		helper = new DBHelper(context);
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}
}
