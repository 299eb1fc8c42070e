/*
 * Runs ZQSearchHistoryDb's history rules in one sequence: newest first, a repeated word moved to
 * the front, only the latest thirty kept, long words cut to 64 characters, and clearing. The plain
 * Application replaces the manifest's application class, so only the history code under test runs.
 * close() uninitialises the database after the test.
 */
package com.norsavik.android.sfreader.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZQSearchHistoryDbTest {

    @After
    public void close() {
        ZQSearchHistoryDb.uninit();
    }

    private static void add(Context c, String word) throws InterruptedException {
        ZQSearchHistoryDb.addHistroy(c, word);
        Thread.sleep(2); // each word gets its own time
    }

    @Test
    public void historyListsNewestFirstOnceEachAndKeepsTheLatestThirty() throws InterruptedException {
        Context c = RuntimeEnvironment.getApplication();
        ZQSearchHistoryDb.cleanAllHistory(c); // the stored count outlives a test
        add(c, "a");
        add(c, "b");
        add(c, "a"); // searched again: moves to the front, no second row
        assertEquals(List.of("a", "b"), ZQSearchHistoryDb.getAllHistroy(c));

        // Thirty new distinct words after a and b make 32 words in all. Only the newest thirty
        // remain, with w29 first and w0 last, so a and b drop out.
        for (int i = 0; i < 30; i++) {
            add(c, "w" + i);
        }
        List<String> all = ZQSearchHistoryDb.getAllHistroy(c);
        assertEquals(30, all.size());
        assertEquals("w29", all.get(0));
        assertEquals("w0", all.get(29));
        assertFalse(all.contains("a"));
        assertFalse(all.contains("b"));

        StringBuilder longWord = new StringBuilder();
        for (int i = 0; i < 70; i++) {
            longWord.append('x');
        }
        add(c, longWord.toString());
        // A 70-character word comes back as 64 characters.
        assertEquals(64, ZQSearchHistoryDb.getAllHistroy(c).get(0).length());

        ZQSearchHistoryDb.cleanAllHistory(c);
        assertTrue(ZQSearchHistoryDb.getAllHistroy(c).isEmpty());
        // Adding after a clear still works, and the list restarts with one entry.
        add(c, "again");
        assertEquals(List.of("again"), ZQSearchHistoryDb.getAllHistroy(c));
    }
}
