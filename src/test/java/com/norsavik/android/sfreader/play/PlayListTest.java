/*
 * Walks PlayList through a three-chapter book. Results arrive through the OnChapterLoaded
 * callback, which records the chapter and result type in two fields that expect then checks. The
 * walk goes forward past the tail, back past the head, and finally starts a book at a chosen
 * chapter.
 */
package com.norsavik.android.sfreader.play;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import logic.hzdracom.reader.bean.AudioBookChapter;
import logic.hzdracom.reader.bean.AudioBookInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The play list's walk: current, next and previous chapter, and its two ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayListTest {

    private AudioBookChapter got;
    /**
     * Starts at -1 so a callback that never fires fails expect's type check.
     */
    private int result = -1;

    /**
     * Runs synchronously in this test: each expect call right after a get call relies on the
     * callback having fired already.
     */
    private final PlayList.OnChapterLoaded callback = new PlayList.OnChapterLoaded() {
        @Override
        public void onChapterLoaded(AudioBookChapter chapter, int type) {
            got = chapter;
            result = type;
        }
    };

    /**
     * count is kept equal to the number of chapters, since the list is built from the given ids.
     */
    private static AudioBookInfo book(int... ids) {
        AudioBookInfo book = new AudioBookInfo();
        book.id = "b1";
        book.list = new ArrayList<AudioBookChapter>();
        for (int id : ids) {
            AudioBookChapter c = new AudioBookChapter();
            c.id = id;
            book.list.add(c);
        }
        book.count = ids.length;
        return book;
    }

    private void expect(int chapterId, int type) {
        assertEquals(type, result);
        // A negative id means the callback is expected to report no chapter at all.
        if (chapterId < 0) {
            assertNull(got);
        } else {
            assertEquals(chapterId, got.id);
        }
    }

    @Test
    public void walksTheListAndStopsAtBothEnds() {
        PlayList list = new PlayList(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        // The second argument matches a chapter id: 0 matches none and the list starts on the
        // first chapter, 11, while 12 further down starts on chapter 12.
        list.setBook(book(11, 12, 13), 0);

        list.getCurrChapter(callback);
        expect(11, PlayList.LOAD_OK);
        list.getNextChapter(callback);
        expect(12, PlayList.LOAD_OK);
        list.getNextChapter(callback);
        expect(13, PlayList.LOAD_OK);
        list.getNextChapter(callback);
        // Going past the tail reports no chapter and LOAD_REACHED_TAIL, and the current chapter
        // stays at 13.
        expect(-1, PlayList.LOAD_REACHED_TAIL);
        assertEquals(13, list.getCurrChapter().id);

        list.getPrevChapter(callback);
        expect(12, PlayList.LOAD_OK);
        list.getPrevChapter(callback);
        expect(11, PlayList.LOAD_OK);
        list.getPrevChapter(callback);
        // From 11, another step back reports no chapter and LOAD_REACHED_HEAD.
        expect(-1, PlayList.LOAD_REACHED_HEAD);

        // Setting a book again replaces where the walk stands, here starting directly on chapter
        // 12.
        list.setBook(book(11, 12, 13), 12);
        list.getCurrChapter(callback);
        expect(12, PlayList.LOAD_OK);
    }
}
