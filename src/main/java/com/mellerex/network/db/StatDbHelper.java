/*
 * Creates the statistics database, named action_stat.db, on first open with all seven tables.
 * Every value column is TEXT, matching the encrypted text written into them.
 */
package com.mellerex.network.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics database. Every value but IMSI is stored encrypted as text, so all columns are
 * TEXT; base_info_table and app_use_table keep the column order their readers index by.
 */
public class StatDbHelper extends SQLiteOpenHelper {

	private static final String NAME = "action_stat.db";
	/**
	 * onUpgrade does nothing, so raising this number leaves the existing tables as they are.
	 */
	private static final int VERSION = 1;

	public StatDbHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Holds one row per app run. IF NOT EXISTS makes a repeated onCreate harmless, and the
		// column names, including provice, must stay as written because the column order is what
		// readers index by.
		db.execSQL("CREATE TABLE IF NOT EXISTS app_use_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, runStartTime TEXT,"
				+ " runEndTime TEXT, access_type TEXT, transmit_bytes TEXT, receive_bytes TEXT, subnet_type TEXT, run_flag TEXT,"
				+ " cur_tx_bytes TEXT, cur_rx_bytes TEXT, provice TEXT, city TEXT, area TEXT, address TEXT, dimension TEXT,"
				+ " longitude TEXT)");
		// Holds one row per EventInfo: the event id, the message, the creation time in ms, and the
		// sub-event.
		db.execSQL("CREATE TABLE IF NOT EXISTS event_action_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT,"
				+ " otherMsg TEXT, create_time TEXT, subEvent TEXT)");
		// Holds one row per screen visit, with start and end times stored as millisecond text.
		db.execSQL("CREATE TABLE IF NOT EXISTS activity_action_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " activity_name TEXT, starttime TEXT, endtime TEXT)");
		// Holds one row per FlowLimit, with the month and its allowed traffic.
		db.execSQL("CREATE TABLE IF NOT EXISTS flow_limit (_id INTEGER PRIMARY KEY AUTOINCREMENT, month TEXT, flow TEXT)");
		// The BaseInfo row, with the same column-order rule as app_use_table; IMSI is the one
		// column kept unencrypted.
		db.execSQL("CREATE TABLE IF NOT EXISTS base_info_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, appid TEXT, IMSI TEXT,"
				+ " IMEI TEXT, model TEXT, clientOsVersion TEXT, pixel TEXT, appVersion TEXT, reportTime TEXT, reportPeroid TEXT,"
				+ " MAX_SEND_FLOW TEXT, calllog_reportTime TEXT, mac_address TEXT, system_id TEXT)");
		// emptied with the others after a report; nothing in the app writes them
		db.execSQL("CREATE TABLE IF NOT EXISTS flow_action_table (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS all_apps_table_yun (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
