/*
 * Starts a StandInServer for the class, opens book 100001 from a plain host activity through
 * BaseReaderActivity.openReader, and builds BookReaderActivity from the intent that call started.
 * Content arrives asynchronously, so waitFor alternates real sleeps with advancing the main
 * looper's clock until a condition holds. The first test taps near the right edge to reach the
 * next chapter. The second test taps the middle to open the menu, then works through the
 * interaction panel and the catalog's bookmark and digest tabs three times; the bookmark state
 * from one round carries into the next.
 */
package com.quavivex.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.widgets.BookReaderView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Online reading against the stand-in: a server book opens at its first chapter and turns to the next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderActivityTest {
	/**
	 * Shared by both tests; opened in startServer and closed in stopServer.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	/**
	 * Up to 100 rounds, each a 100 ms real sleep plus 200 ms of looper time; fails the test if the
	 * condition still does not hold.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.getAsBoolean());
	}

	private static String text(BookReaderActivity reader) throws Exception {
		// bookReaderView is private, so it is read by reflection; String.valueOf turns null
		// content into the text "null" rather than throwing.
		Field f = BookReaderActivity.class.getDeclaredField("bookReaderView");
		f.setAccessible(true);
		return String.valueOf(((BookReaderView) f.get(reader)).getContentText());
	}

	@Test
	public void opensAServerBookAndTurnsToTheNextChapter() throws Exception {
		Activity info = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(BaseReaderActivity.OPEN_BOOK_RESULT_SUCCEED,
				BaseReaderActivity.openReader(info, "100001", "book", "1", "", false, null));
		BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		// stubs/server/data/books/100001: 01.txt and 02.txt, one page each
		waitFor(() -> reader.getPageNums() > 0);
		assertTrue(text(reader).startsWith("天还没亮"));

		long t = SystemClock.uptimeMillis();
		// 5 px from the right edge at half height; each chapter is one page, so turning forward
		// moves curChapter from 0 to 1.
		float x = reader.screenWidth - 5, y = reader.screenHeight / 2;
		reader.handlerTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.handlerTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Wraps the checked exception from text, since a BooleanSupplier cannot throw one.
		waitFor(() -> {
			try {
				return reader.curChapter == 1 && text(reader).startsWith("雨从半夜");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** The menu's more button opens the interaction panel (book info, bookmark) every time, and the
	 *  catalog's bookmark and digest tabs open after it. */
	@Test
	public void menuOpensItsBookmarkAndDigestPanelsAgainAndAgain() throws Exception {
		Activity info = Robolectric.buildActivity(Activity.class).setup().get();
		BaseReaderActivity.openReader(info, "100001", "book", "1", "", false, null);
		BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		waitFor(() -> reader.getPageNums() > 0);
		// Three rounds because the panel's bookmark toggles: round 0 adds it, round 1 removes it,
		// round 2 adds it again.
		for (int round = 0; round < 3; round++) {
			tapMiddle(reader);
			View menu = reader.menuPopupWindow.getContentView();
			menu.findViewById(R.id.menu_read_top_more).performClick();
			TextView bookInfo = (TextView) menu.findViewById(R.id.interaction_bookInfo);
			assertEquals(reader.getString(R.string.catalog_book_info), bookInfo.getText().toString());
			View bookmark = menu.findViewById(R.id.interaction_bookmark_lay);
			assertTrue(bookmark.isShown());
			bookmark.performClick();
			// more is clicked again after the bookmark tap, then the popup is dismissed, so the
			// next tap starts from a closed menu.
			menu.findViewById(R.id.menu_read_top_more).performClick();
			reader.menuPopupWindow.dismiss();

			tapMiddle(reader);
			GridView items = (GridView) reader.menuPopupWindow.getContentView().findViewById(R.id.reader_menu_gv);
			// Item 0 of the menu grid opens the catalog, whose bookmark tab must then be shown.
			items.performItemClick(null, 0, 0);
			assertTrue(reader.findViewById(R.id.lay_catalog_title_bookmark).isShown());
			reader.findViewById(R.id.lay_catalog_title_bookmark).performClick();
			ListView list = (ListView) reader.findViewById(R.id.reader_catalog_lv);
			TextView prompt = (TextView) reader.findViewById(R.id.prompt_part1);
			// the bookmark added by the panel in rounds 0 and 2, removed in round 1
			boolean marked = round % 2 == 0;
			// With a bookmark, the list shows exactly one row besides its footer views; without
			// one, the list is hidden and the prompt shows the bookmark prompt text.
			waitFor(() -> marked ? list.isShown() && list.getAdapter().getCount() - list.getFooterViewsCount() == 1
					: !list.isShown() && reader.getString(R.string.reader_bookmark_prompt_part1).equals(prompt.getText().toString()));
			reader.findViewById(R.id.lay_catalog_title_bookdigest).performClick();
			assertEquals(reader.getString(R.string.reader_bookdigest_prompt_part1), prompt.getText().toString());
			// Back leaves the catalog, so the middle tap in the next round opens the menu again.
			reader.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Taps the centre of the screen, then advances the looper by one second so the menu popup has
	 * time to show before it is asserted.
	 */
	private static void tapMiddle(BookReaderActivity reader) {
		long t = SystemClock.uptimeMillis();
		float x = reader.screenWidth / 2, y = reader.screenHeight / 2;
		reader.handlerTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.handlerTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(reader.menuPopupWindow.isShowing());
	}
}
