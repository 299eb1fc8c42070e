/*
 * Imports two local paths with BookShelfUtil.importBookShelf and reads the order back from
 * ShelfManager's shown list. That list is held by a singleton shared by every test in the run. The
 * test then removes and re-imports a path to check where it lands. The @After step takes both
 * paths off the shelf so later tests start without them.
 */
package com.quavivex.android.sfreader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelrotra.sfreader.shelf.ShelfManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local files put on the shelf go to its head, newest first, under their path and file name. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfUtilTest {

	private static final String ALPHA = "/sdcard/books/Alpha.txt";
	private static final String BETA = "/sdcard/books/Beta.umd";

	@After
	public void takeThemOffTheSharedShelf() {
		// Removing a path that is not on the shelf just returns false, so cleanup is harmless
		// whatever the test left behind.
		BookShelfUtil.removeBookshelf(RuntimeEnvironment.getApplication(), ALPHA);
		BookShelfUtil.removeBookshelf(RuntimeEnvironment.getApplication(), BETA);
	}

	@Test
	public void importedFilesLeadTheShelfNewestFirstAndComeBackToTheHead() {
		Context app = RuntimeEnvironment.getApplication();
		String alpha = ALPHA;
		String beta = BETA;
		assertTrue(BookShelfUtil.importBookShelf(app, alpha));
		assertTrue(BookShelfUtil.importBookShelf(app, beta));
		// Importing a path already on the shelf returns false and does not move it, so beta stays
		// at the head.
		assertFalse(BookShelfUtil.importBookShelf(app, alpha));
		List<ShelfManager.ShelfItemInfo> shown = ShelfManager.getInstance().getShownItemList();
		assertEquals(beta, shown.get(0).contentInfo.contentID);
		// The shown name is the file name without its extension.
		assertEquals("Beta", shown.get(0).contentInfo.contentName);
		assertEquals(alpha, shown.get(1).contentInfo.contentID);
		assertEquals("Alpha", shown.get(1).contentInfo.contentName);
		// itemPositionInContainer counts from zero: beta is at 0 and alpha at 1.
		assertEquals(1, shown.get(1).itemPositionInContainer);

		assertTrue(BookShelfUtil.removeBookshelf(app, alpha));
		assertFalse(ShelfManager.getInstance().isAlreadyOnShelf(alpha, ShelfManager.SHELF_ITEM_TYPE_BOOK));
		// A second removal of the same path returns false.
		assertFalse(BookShelfUtil.removeBookshelf(app, alpha));
		assertTrue(BookShelfUtil.importBookShelf(app, alpha));
		// shown is the list reference read earlier. These checks see the re-import only because
		// the same list is updated in place, with alpha back at index 0.
		assertEquals(alpha, shown.get(0).contentInfo.contentID);
		assertEquals(beta, shown.get(1).contentInfo.contentID);
	}
}
