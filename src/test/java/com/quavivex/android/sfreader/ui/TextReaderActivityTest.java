/*
 * Opens locally generated TXT files the way the shelf does and drives TextReaderActivity with
 * volume keys, screen taps and direct page calls. It checks page numbers, part boundaries, edge
 * toasts and what is stored on the shelf. The static block points every service URL at port 9 on
 * localhost. Each test writes its book into a TemporaryFolder and opens it with open, which keeps
 * the ActivityController in a field so a test can tear the activity down and reopen it. view then
 * finds the BookTextView inside the reading area.
 */
package com.quavivex.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.pelrotra.sfreader.shelf.ShelfManager;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.widgets.BookTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A local TXT opened as the shelf opens it: paging, chapter (part) change, stored position and progress. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextReaderActivityTest {

	static {
		// The cover request and the rest go to a closed port on this machine.
		for (String key : new String[] { "zqsw", "portal", "platform", "wap", "drm", "static" }) {
			// This runs when the class loads, so the properties are already set before any
			// activity in any test is built.
			System.setProperty("sfreader." + key + ".url", "http://127.0.0.1:9/");
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by open and by the no-book test, so a test can drive the rest of the lifecycle, such as
	 * pause, stop and destroy, on the activity it last built.
	 */
	private ActivityController<TextReaderActivity> controller;

	/** Lines of 44 characters; the TXT plugin cuts a part every 256,000 characters. */
	private String book(int lines) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines; i++) {
			// Each line is exactly 44 characters. That is "Line " (5), the zero-padded number (5),
			// " of the book, some words to read." (33) and the newline (1). So 300 lines make
			// 13,200 characters.
			sb.append(String.format("Line %05d of the book, some words to read.\n", i));
		}
		// The file name carries the line count, so each book size gets its own file in the folder.
		File f = tmp.newFile("b" + lines + ".txt");
		FileOutputStream out = new FileOutputStream(f);
		// Every character is ASCII, so the UTF-8 byte count equals the character count the
		// assertions use.
		out.write(sb.toString().getBytes("UTF-8"));
		out.close();
		return f.getPath();
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// This helper polls more often than the network tests' version. It allows up to 250 rounds
		// of 20 ms real sleep, and each round advances the main looper by a full second.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the file as a local book (type "10"), as the shelf does, and waits for its first page. */
	private TextReaderActivity open(String path) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		// The started intent is captured instead of launched, so its Book extra can be checked for
		// the file path before the reader is built.
		assertEquals(BaseReaderActivity.OPEN_BOOK_RESULT_SUCCEED,
				BaseReaderActivity.openReader(shelf, path, "book", "10", "", false, null));
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		Book book = (Book) intent.getSerializableExtra(BaseReaderActivity.EXTRA_NAME_BOOK);
		assertEquals(path, book.filePath);
		controller = Robolectric.buildActivity(TextReaderActivity.class, intent).setup();
		final TextReaderActivity reader = controller.get();
		// A page count above zero means the first part has been laid out.
		waitFor(() -> reader.getPageNums() > 0);
		return reader;
	}

	private static BookTextView view(TextReaderActivity reader) {
		ViewGroup content = (ViewGroup) reader.findViewById(R.id.reader_content_lay);
		// Returns the first BookTextView child of the reading area. If none is found, an
		// AssertionError names the miss instead of the test failing later on a null.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof BookTextView) {
				return (BookTextView) content.getChildAt(i);
			}
		}
		throw new AssertionError("no text view in the reading area");
	}

	private static void tap(TextReaderActivity reader, float x, float y) {
		// Both events share down time t, and the up event comes 50 ms later, which makes a short
		// press. The looper is then idled so any page change posted by the handler has run before
		// the caller asserts.
		long t = SystemClock.uptimeMillis();
		reader.handlerTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.handlerTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void key(TextReaderActivity reader, int code) {
		// onKeyDown is called directly with a fresh down event. Whether volume keys turn pages
		// depends on the setVolumeBut preference the tests set first.
		reader.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** Progress stored on the shelf for the book. */
	private static String ratio(String path) {
		// The shelf item's contentInfo.currentChapter holds progress as a percent string, such as
		// " 0%" or "49%".
		return ShelfManager.getInstance().findAllItem(path, null, ShelfManager.SHELF_ITEM_TYPE_BOOK).contentInfo.currentChapter;
	}

	@Test
	public void showsTheTextAndTurnsPagesByKeysAndTaps() throws Exception {
		String path = book(300);
		TextReaderActivity reader = open(path);
		BookTextView view = view(reader);
		assertTrue(view.isShown());
		// 300 lines times 44 characters is 13,200, so the whole file is one part.
		assertEquals(300 * 44, view.getContentText().length());
		assertTrue(view.getCurLineString().startsWith("Line 00000 of the book"));
		assertTrue(reader.getPageNums() > 3);
		assertEquals(1, reader.getCurPage());

		// With volume paging on, each down key moves one page forward and the up key moves one
		// back: 1 to 3, then back to 2.
		PreferencesUtil.getInstance(reader).setVolumeBut(true);
		key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(3, reader.getCurPage());
		key(reader, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(2, reader.getCurPage());

		float w = reader.screenWidth, h = reader.screenHeight;
		// A tap 5 pixels from the right edge at mid height turns forward, and one 5 pixels from
		// the left edge turns back.
		tap(reader, w - 5, h / 2);
		assertEquals(3, reader.getCurPage());
		tap(reader, 5, h / 2);
		tap(reader, 5, h / 2);
		assertEquals(1, reader.getCurPage());
		// before the first page of the first part: a tip, no move
		tap(reader, 5, h / 2);
		assertEquals(1, reader.getCurPage());
		assertEquals(reader.getString(R.string.tip_reach_top), ShadowToast.getTextOfLatestToast());
		// the middle of the screen opens the menu
		tap(reader, w / 2, h / 2);
		assertTrue(reader.menuPopupWindow.isShowing());
	}

	@Test
	public void turnsIntoTheNextOrPreviousPartAndStoresProgress() throws Exception {
		// 6000 lines: 264,000 characters, two parts
		String path = book(6000);
		final TextReaderActivity reader = open(path);
		// chapterMax is 1 for two parts, which matches the zero-based part index returned by
		// getCurrentCatalog.
		assertEquals(1, reader.chapterMax);
		assertEquals(" 0%", ratio(path));
		final int pagesOfFirst = reader.getPageNums();
		float w = reader.screenWidth, h = reader.screenHeight;

		reader.gotoPage(pagesOfFirst);
		assertEquals("49%", ratio(path));
		tap(reader, w - 5, h / 2);
		// The wait needs both the new part index and a page count that differs from the first
		// part's, because the second part is laid out after the tap returns.
		waitFor(() -> reader.getCurrentCatalog() == 1 && reader.getPageNums() != pagesOfFirst);
		assertEquals(1, reader.getCurPage());
		assertEquals("50%", ratio(path));
		// the second part starts at character 256,000, inside line 5818
		assertEquals("18 of the book, some words to read.", view(reader).getCurLineString());

		// back from the first page of the second part: the last page of the first
		tap(reader, 5, h / 2);
		// Turning back from page 1 of part 1 lands on page pagesOfFirst of part 0.
		waitFor(() -> reader.getCurrentCatalog() == 0 && reader.getCurPage() == pagesOfFirst);

		// past the last page of the last part: a tip, no move
		reader.selectCatalog(1);
		waitFor(() -> reader.getCurrentCatalog() == 1 && reader.getPageNums() != pagesOfFirst);
		reader.gotoPage(reader.getPageNums());
		// On the last page of the last part, a forward tap leaves both part and page unchanged and
		// only shows tip_reach_bottom.
		tap(reader, w - 5, h / 2);
		assertEquals(1, reader.getCurrentCatalog());
		assertEquals(reader.getPageNums(), reader.getCurPage());
		assertEquals(reader.getString(R.string.tip_reach_bottom), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reopensAtTheStoredPosition() throws Exception {
		String path = book(300);
		TextReaderActivity reader = open(path);
		PreferencesUtil.getInstance(reader).setVolumeBut(true);
		key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		// The character position of the current place in the text after moving to page 3; it must
		// be past the very start.
		int position = view(reader).getWordPositionByPageNumAndLineNum();
		assertTrue(position > 1);
		// The bookmark found by the file path holds part "0" and that same position, and reopening
		// reads them back.
		Bookmark mark = ShelfManager.getInstance().findBookmark(path);
		assertEquals("0", mark.chapterID);
		assertEquals(position, mark.position);
		// Ends the first reader's lifecycle before open builds a second one into the same
		// controller field.
		controller.pause().stop().destroy();

		reader = open(path);
		// The second reader resumes on page 3 at exactly the stored character position.
		assertEquals(3, reader.getCurPage());
		assertEquals(position, view(reader).getWordPositionByPageNumAndLineNum());
	}

	@Test
	public void startedWithoutABookClosesCleanly() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only create runs, with an Intent that carries no Book extra. The activity is already
		// finishing when create returns, and destroy then closes its lifecycle.
		controller = Robolectric.buildActivity(TextReaderActivity.class, new Intent()).create();
		assertTrue(controller.get().isFinishing());
		controller.destroy();
	}
}
