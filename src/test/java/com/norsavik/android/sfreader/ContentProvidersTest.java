/*
 * Exercises the app's content providers directly through the application's ContentResolver,
 * registering each provider with Robolectric under its authority before use. Two helpers cover the
 * two insert conventions the providers follow. roundTrip is for a provider whose insert answers a
 * bare row id and which is addressed by selection. rowRoundTrip is for one whose insert answers
 * the row's own uri and which is addressed through that uri. Each helper inserts, reads back,
 * updates, reads the new value and deletes one row, expecting the table to be empty before and
 * after. SharedPreferencesProvider is checked on its own because it keeps typed values by key
 * rather than rows.
 */
package com.norsavik.android.sfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentProvidersTest {

    /**
     * Prefix of the authorities the providers are registered under; each test appends a provider
     * name.
     */
    private static final String APP = "com.norsavik.android.sfreader10000186.";

    private ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** insert, query, update and delete of one row of table uri, keyed on column. */
    private void roundTrip(Uri uri, String column, String first, String second) {
        ContentValues v = new ContentValues();
        v.put(column, first);
        Uri row = resolver().insert(uri, v);
        // The whole returned uri string must parse as a positive row id, such as "1". A uri with a
        // scheme would throw NumberFormatException here.
        assertTrue(Long.parseLong(row.toString()) > 0);

        Cursor c = resolver().query(uri, new String[]{column}, null, null, null);
        // Exactly one row here proves the table started empty.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(first, c.getString(0));
        c.close();

        v.put(column, second);
        // update and delete select by value, so first must match before the update and second
        // after it.
        assertEquals(1, resolver().update(uri, v, column + " = ?", new String[]{first}));
        c = resolver().query(uri, new String[]{column}, column + " = ?", new String[]{second}, null);
        assertEquals(1, c.getCount());
        c.close();

        assertEquals(1, resolver().delete(uri, column + " = ?", new String[]{second}));
        c = resolver().query(uri, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    /** The same on a provider whose insert answers the new row's own uri (collection uri/row id). */
    private void rowRoundTrip(Uri table, String column, String first, String second) {
        ContentValues v = new ContentValues();
        v.put(column, first);
        Uri row = resolver().insert(table, v);
        // For a row uri ending in "/5", for example, cutting at the last '/' must give back the
        // table uri exactly.
        assertEquals(table.toString(), row.toString().substring(0, row.toString().lastIndexOf('/')));

        Cursor c = resolver().query(row, new String[]{column}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(first, c.getString(0));
        c.close();

        v.put(column, second);
        // There is no selection, so the row uri alone decides which row changes.
        assertEquals(1, resolver().update(row, v, null, null));
        // Reads through the table uri to check that the change is visible beyond the row uri.
        c = resolver().query(table, new String[]{column}, null, null, null);
        c.moveToFirst();
        assertEquals(second, c.getString(0));
        c.close();

        assertEquals(1, resolver().delete(row, null, null));
        c = resolver().query(table, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void bookmarkAndDownloadProvidersKeepRowsAtTheirUris() {
        Robolectric.setupContentProvider(BookmarkProvider.class, BookmarkProvider.AUTHORITY);
        rowRoundTrip(BookmarkProvider.BookmarkTableMetaData.CONTENT_URI, "name", "chapter 1", "chapter 2");
        // DownloadProvider is registered under the OldDownloadProvider authority, and its
        // downloads table is used.
        Robolectric.setupContentProvider(DownloadProvider.class, APP + "OldDownloadProvider");
        rowRoundTrip(Uri.parse("content://" + APP + "OldDownloadProvider/downloads"), "title", "book", "book 2");
    }

    @Test
    public void analyticsProviderKeepsRecordsAtItsUri() {
        Robolectric.setupContentProvider(AnalyticsProvider.class, APP + "PROVIDER_ANALYTICS");
        roundTrip(Uri.parse("content://" + APP + "PROVIDER_ANALYTICS/analytics.AnalyticsDate"), "key", "open", "close");
    }

    @Test
    public void surfingReaderProviderServesEveryTableItDeclares() {
        Robolectric.setupContentProvider(SurfingReaderProvider.class, APP + "PROVIDER_READER");
        String base = "content://" + APP + "PROVIDER_READER/surfingreader.";
        roundTrip(Uri.parse(base + "user"), "account", "13800000000", "13900000000");
        // After the user round trip, each remaining table must answer with a non-null, empty
        // cursor, which shows every declared table is created and routed.
        String[] tables = {"bookmarks", "downloads", "downdload_book", "message", "drm_data", "readtime",
                "downdload_list", "music_break_resume", "soundread"};
        for (String t : tables) {
            Cursor c = resolver().query(Uri.parse(base + t), null, null, null, null);
            assertNotNull(t, c);
            assertEquals(t, 0, c.getCount());
            c.close();
        }
    }

    @Test
    public void sharedPreferencesProviderStoresEachTypeByKey() {
        Robolectric.setupContentProvider(SharedPreferencesProvider.class, APP + "SharedPreferencesProvider");
        ContentResolver r = resolver();
        Uri intUri = SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_INT);
        Uri strUri = SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_STRING);
        Uri longUri = SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_LONG);
        Uri floatUri = SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_FLOAT);

        // unknown keys give the default passed as the first selection argument
        Cursor c = r.query(intUri, null, "count", new String[]{"7"}, null);
        c.moveToFirst();
        assertEquals(7, c.getInt(0));
        c.close();
        c = r.query(strUri, null, "name", null, null);
        // Unlike the number types, a missing string key gives no cursor at all.
        assertNull(c);

        assertEquals(1, r.update(intUri, null, "count", new String[]{"3"}));
        assertEquals(1, r.update(strUri, null, "name", new String[]{"reader"}));
        // This value is above the int range, so reading 1234567890123 back intact checks that long
        // storage keeps all its digits.
        assertEquals(1, r.update(longUri, null, "time", new String[]{"1234567890123"}));
        assertEquals(1, r.update(floatUri, null, "size", new String[]{"1.5"}));

        c = r.query(intUri, null, "count", new String[]{"7"}, null);
        c.moveToFirst();
        assertEquals(3, c.getInt(0));
        c.close();
        c = r.query(strUri, null, "name", null, null);
        c.moveToFirst();
        assertEquals("reader", c.getString(0));
        c.close();
        c = r.query(longUri, null, "time", new String[]{"0"}, null);
        c.moveToFirst();
        assertEquals(1234567890123L, c.getLong(0));
        c.close();
        c = r.query(floatUri, null, "size", new String[]{"0"}, null);
        c.moveToFirst();
        // A delta of 0 demands exact equality, which holds because 1.5 is exactly representable as
        // a float.
        assertEquals(1.5f, c.getFloat(0), 0f);
        c.close();

        // insert and delete are not served: values change only through update
        assertNull(r.insert(intUri, new ContentValues()));
        // delete answers 0, and the query below must still give 3, so neither the insert nor the
        // delete changed the stored value.
        assertEquals(0, r.delete(intUri, "count", null));
        c = r.query(intUri, null, "count", new String[]{"7"}, null);
        c.moveToFirst();
        assertFalse(c.isNull(0));
        assertEquals(3, c.getInt(0));
        c.close();
    }
}
