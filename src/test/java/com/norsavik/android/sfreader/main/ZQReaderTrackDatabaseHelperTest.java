/*
 * Opens the reader-track database through ZQReaderTrackDatabaseHelper, which must create the
 * zq_reader_track_db table on first open, then inserts one row with only name and create_time set
 * and reads all three columns back.
 */
package com.norsavik.android.sfreader.main;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZQReaderTrackDatabaseHelperTest {

    @Test
    public void createsTheTrackTableAndKeepsATrack() {
        SQLiteDatabase db = new ZQReaderTrackDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", "book");
        // 1234567890123 is larger than 2^31, so reading it back unchanged shows the column keeps a
        // full 64-bit value.
        values.put("create_time", 1234567890123L);
        db.insert("zq_reader_track_db", null, values);
        Cursor c = db.rawQuery("SELECT name, create_time, visible FROM zq_reader_track_db", null);
        c.moveToFirst();
        assertEquals("book", c.getString(0));
        assertEquals(1234567890123L, c.getLong(1));
        // visible is not set by the insert, so this checks the value the table gives a column left
        // unset.
        assertEquals(0, c.getInt(2));
        c.close();
    }
}
