/*
 * Saves one digest for book b1 through BookDigestsDB and reads it back by content id. It then
 * saves the digest again after a change and deletes it by its note ids, checking after each step
 * that b1 has the expected single entry or none.
 */
package com.quavivex.android.sfreader.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavivex.android.sfreader.entity.BookDigests;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookDigestsDBTest {

	@Test
	public void storesUpdatesAndDeletesDigestsPerBook() {
		// The instance comes from getInstance, so the same database serves every step below.
		BookDigestsDB db = BookDigestsDB.getInstance(RuntimeEnvironment.getApplication());
		BookDigests digest = new BookDigests();
		digest.contentId = "b1";
		digest.chaptersId = 4;
		digest.position = 120;
		digest.content = "a marked line";
		digest.msg = "my remark";
		digest.date = 1000L;
		digest.noteId = "n1";
		digest.noteDetailId = "d1";
		db.saveOrUpdateBookDigest(digest);

		ArrayList<BookDigests> stored = db.getListBookDigests("b1");
		assertEquals(1, stored.size());
		assertEquals("a marked line", stored.get(0).getContent());
		assertEquals("my remark", stored.get(0).getMsg());
		assertEquals(4, stored.get(0).getChaptersId());
		assertEquals(120, stored.get(0).getPosition());
		// Digests are listed per content id; another book sees none.
		assertEquals(0, db.getListBookDigests("b2").size());

		stored.get(0).setAuthor("Ann");
		// Saving a digest that was read back updates it in place: there is still one entry, now
		// with the author.
		db.saveOrUpdateBookDigest(stored.get(0));
		stored = db.getListBookDigests("b1");
		assertEquals(1, stored.size());
		assertEquals("Ann", stored.get(0).author);

		// Deletion is keyed by the note id and note detail id that were set before the first save.
		db.deleteBookDigestWithNoteId("n1", "d1");
		assertEquals(0, db.getListBookDigests("b1").size());
	}
}
