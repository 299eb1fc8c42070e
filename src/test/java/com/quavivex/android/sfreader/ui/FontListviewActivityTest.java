/*
 * Writes a text book to a temporary file, opens it in TextReaderActivity and waits until
 * FontManager holds one font record. It then opens FontListviewActivity from the reader and
 * searches the adapter for the row named AndroidClock. Clicking that row's download button and
 * confirming the dialog starts the download. The test waits for the record's state to reach 1 and
 * checks the size of the file at the font's path.
 */
package com.quavivex.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.pelrotra.sfreader.font.FontDB;
import com.pelrotra.sfreader.font.FontManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The reader's font screen lists the platform's font (getFontInfoList on the stand-in) and downloads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class FontListviewActivityTest {
	/**
	 * Started once for the class and closed after it.
	 */
	private static StandInServer server;
	/**
	 * Holds the book file and is deleted after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	/**
	 * Up to 100 rounds, each a 100 ms real sleep plus 200 ms of looper time; asserts the condition
	 * at the end.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void thePlatformsFontIsListedAndDownloads() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a local book opened as the shelf opens it; the reader asks the platform for its fonts
		File txt = tmp.newFile("book.txt");
		// One chapter line repeated 100 times, written as UTF-8.
		Files.write(txt.toPath(), "第一章 字体\n".repeat(100).getBytes(StandardCharsets.UTF_8));
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(BaseReaderActivity.OPEN_BOOK_RESULT_SUCCEED,
				BaseReaderActivity.openReader(shelf, txt.getPath(), "book", "10", "", false, null));
		// openReader only starts the reader, so the activity is built from the intent the shelf
		// started.
		TextReaderActivity reader = Robolectric.buildActivity(TextReaderActivity.class,
				shadowOf(shelf).getNextStartedActivity()).setup().get();
		waitFor(() -> FontManager.getInstance().getFontRecordList().size() == 1);
		FontListviewActivity.openFontListviewActivity(reader, false);
		FontListviewActivity fonts = Robolectric.buildActivity(FontListviewActivity.class,
				shadowOf(reader).getNextStartedActivity()).setup().get();
		ListView list = (ListView) fonts.findViewById(R.id.listView);
		View row = null;
		// Builds every adapter row and keeps the last one named AndroidClock; row stays null if
		// none matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			if ("AndroidClock".equals(((TextView) view.findViewById(R.id.font_name)).getText().toString())) {
				row = view;
			}
		}
		// stubs/server/data/fonts.tsv
		assertTrue(row != null);
		row.findViewById(R.id.download_btn).performClick();
		// on the test host's mobile network the download asks first
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// Record 0 is taken now because its path is needed after the download; the wait reads the
		// list afresh each round.
		FontDB.FontRecord font = FontManager.getInstance().getFontRecordList().get(0);
		waitFor(() -> FontManager.getInstance().getFontRecordList().get(0).state == 1);
		// The downloaded file's length must match the served font exactly.
		assertEquals(4608, new File(FontManager.getFontPathByUrl(font)).length());
	}
}
