/*
 * Opens a DRMDataDB, saves a content ticket and a product ticket for the same content, and reads
 * each back separately; a content with no ticket gives null. The second test saves in the reverse
 * order to show that either order works.
 */
package com.quavivex.android.sfreader.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tickets stored for a content are read back; the two ticket columns stay apart. */
@RunWith(RobolectricTestRunner.class)
public class DRMDataDBTest {

	@Test
	public void storesAndReadsBackTicketsPerContent() {
		DRMDataDB db = new DRMDataDB(RuntimeEnvironment.getApplication());
		// open() must come before any save or read, and close() ends each test.
		db.open();
		byte[] content = { 1, 2, 3 };
		byte[] product = { 9, 8 };
		db.saveContentTicket("c1", content);
		db.saveProductTicket("c1", product);
		assertArrayEquals(content, db.getContentTicket("c1"));
		assertArrayEquals(product, db.getProductTicket("c1"));
		// An id that was never saved reads as null, not as an empty array.
		assertNull(db.getContentTicket("c2"));

		// After deletion, the content ticket reads null again.
		db.deleteContentTicket("c1");
		assertNull(db.getContentTicket("c1"));
		db.close();
	}

	@Test
	public void contentTicketSavedAfterProductTicketIsReadBack() {
		DRMDataDB db = new DRMDataDB(RuntimeEnvironment.getApplication());
		db.open();
		byte[] content = { 4, 5 };
		byte[] product = { 7 };
		db.saveProductTicket("c3", product);
		// The content ticket goes to a content that already has a product ticket, and both must
		// still read back.
		db.saveContentTicket("c3", content);
		assertArrayEquals(content, db.getContentTicket("c3"));
		assertArrayEquals(product, db.getProductTicket("c3"));
		db.close();
	}
}
