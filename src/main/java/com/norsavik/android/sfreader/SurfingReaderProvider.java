/*
 * Configures the reader's SQLite-backed content provider on top of BaseProvider: its authority,
 * database file name, schema version and table classes. customsTable hands the database name,
 * version 8 and the list of table classes to the config. upgrade brings an older database up to
 * date using fall-through steps of added tables and ALTER TABLE statements. Raising the version
 * requires a matching new case in upgrade.
 */
package com.norsavik.android.sfreader;

import android.database.sqlite.SQLiteDatabase;


import logic.external.base.BaseProvider;
import logic.external.base.BaseProviderConfig;
import logic.table.BookMarks_Table;
import logic.table.DownLoadBooks_Table;
import logic.table.DownLoadList_Table;
import logic.table.Downloads_Table;
import logic.table.Drm_Table;
import logic.table.Message_Table;
import logic.table.Music_Break_Resume_Table;
import logic.table.ReadTime_Table;
import logic.table.SoundRead_Table;
import logic.table.User_Table;

public class SurfingReaderProvider extends BaseProvider {
    @Override
    protected String getAuthority() {
        // Distinct from the SharedPreferencesProvider authority, so the two providers are
        // addressed separately.
        return "com.norsavik.android.sfreader10000186.PROVIDER_READER";
    }

    @Override
    protected void customsTable(BaseProviderConfig config) throws Exception {
        String ddName = "surfingreader.db";
        // upgrade's switch covers old versions 1 through 7, so it matches this value.
        int version = 8;
        config.setDdName(ddName);
        config.setDdVersion(version);

        // An exception from any addNewTable is printed, and the tables after it are skipped. It is
        // not rethrown, despite the throws clause.
        try {
            // add table
            config.addNewTable(BookMarks_Table.class);
            config.addNewTable(Downloads_Table.class);
            config.addNewTable(DownLoadBooks_Table.class);
            config.addNewTable(User_Table.class);
            config.addNewTable(Message_Table.class);
            config.addNewTable(Drm_Table.class);
            config.addNewTable(ReadTime_Table.class);
            config.addNewTable(DownLoadList_Table.class);
            config.addNewTable(Music_Break_Resume_Table.class);
            config.addNewTable(SoundRead_Table.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: oldVersion 4 runs update4, update5, then adds the DownLoadList and SoundRead
     * tables; versions 2 and 3 both start at update3. Any other value changes nothing. Only the
     * two reflection exceptions are caught, so an SQL error from execSQL propagates. Otherwise the
     * method always returns true.
     */
    @Override
    protected boolean upgrade(SQLiteDatabase db, int oldVersion, int targetVersion, BaseProviderConfig config) {
        try {
            // each step falls through to the later ones
            switch (oldVersion) {
                case 1:
                    config.addNewTable(Message_Table.class);
                    config.addNewTable(Drm_Table.class);
                    config.addNewTable(ReadTime_Table.class);
                case 2:
                case 3:
                    update3(db);
                case 4:
                    update4(db);
                case 5:
                    update5(db);
                case 6:
                    config.addNewTable(DownLoadList_Table.class);
                case 7:
                    config.addNewTable(SoundRead_Table.class);
                    break;
                default:
                    break;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Each column gets a default, so existing bookmark rows read isOnline 1 and 0 for the rest.
     * SQLite rejects adding a column that already exists, so this must run only once per database.
     */
    private void update3(SQLiteDatabase db) {
        //同步书签字段
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN isOnline INTEGER DEFAULT 1");
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN syncStatus INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN server_id BIGINT DEFAULT 0");
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN server_chapterid BIGINT DEFAULT 0");
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN startTime BIGINT DEFAULT 0");
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN endTime BIGINT DEFAULT 0");
    }

    private void update4(SQLiteDatabase db) {
        // No default is given, so existing readtime rows read null for status.
        db.execSQL("ALTER TABLE readtime ADD COLUMN status TEXT");
    }

    private void update5(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE user ADD COLUMN login_token TEXT");
    }
}
