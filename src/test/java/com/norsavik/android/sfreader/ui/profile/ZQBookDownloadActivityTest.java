/*
 * End-to-end Robolectric test against a StandInServer shared by the class. It logs in, opens a
 * book page, downloads the book through a confirm dialog, then opens the book from the downloads
 * list and checks that the reader shows the first chapter's text. Each step sets off background
 * work, so waitFor polls a condition while advancing the main looper. Each screen is built from
 * the intent that the previous screen started.
 */
package com.norsavik.android.sfreader.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.info.ZQBookInfoActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.quavivex.android.sfreader.ui.BookReaderActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A book downloaded from its page (portal downloadContent, a CEB file) opens from the downloads list in the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZQBookDownloadActivityTest {
	/**
	 * Started once before the first test and closed after the last, so every test in the class
	 * talks to the same server.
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
	 * Polls up to 100 times. Each round sleeps 100 ms of real time for background threads, then
	 * runs 200 ms of main-looper time for posted callbacks, so the worst case is about 10 s of
	 * wall time. The final assertTrue fails the test if the condition never became true.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.getAsBoolean());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aDownloadedBookOpensInTheReaderWithItsChapters() throws Exception {
		// From here on, Robolectric reports external storage as mounted for the download and the
		// downloads list.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ZQLoginActivity login = Robolectric.buildActivity(ZQLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_accout_autotv)).setText("13800000001");
		((EditText) login.findViewById(R.id.user_password_et)).setText("reader1");
		// Login completes asynchronously, and success shows up as the login screen starting
		// another activity. That intent is then used to build ZQMainActivity, so its setup runs as
		// it would after a real login.
		login.findViewById(R.id.login_tv).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Robolectric.buildActivity(ZQMainActivity.class, shadowOf(login).getNextStartedActivity()).setup();

		ZQBookInfo book = new ZQBookInfo();
		book.bookId = "100002";
		book.name = "旧城灯火";
		book.bookType2 = 1;
		// A plain Activity serves as the launching screen, so the intent that ZQUtils builds for
		// the book page can be captured from it.
		Activity store = Robolectric.buildActivity(Activity.class).setup().get();
		ZQUtils.startZQBookInfoActivity(store, new ZQBinder.BinderData().setString("BOOKCITY;").setObject(book));
		ZQBookInfoActivity page = Robolectric.buildActivity(ZQBookInfoActivity.class,
				shadowOf(store).getNextStartedActivity()).setup().get();
		// The catalog layout gaining a click listener is taken as the sign that the book's details
		// have loaded, and the download button is pressed only after that.
		waitFor(() -> page.findViewById(R.id.zqBookInfoCatalogLayout).hasOnClickListeners());
		// Keeps the current latest dialog so the next wait can tell when a new dialog, the confirm
		// dialog, has appeared, even if one was already showing.
		Dialog before = ShadowDialog.getLatestDialog();
		page.findViewById(R.id.zqBookInfoActionDownload).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_ok).performClick();
		// The transfer runs in the background; the test treats the download button's label
		// changing to this text as the end of the download.
		waitFor(() -> "已下载".equals(text(page, R.id.zqBookInfoActionDownload)));

		ZQBookDownloadActivity downloads = Robolectric.buildActivity(ZQBookDownloadActivity.class).setup().get();
		GridView grid = (GridView) downloads.findViewById(R.id.read_shelf_grid);
		// Waits until the downloads grid has an adapter holding exactly one entry, the book just
		// downloaded.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// Passing the first child view, position 0 and id 0 calls the grid's item click listener
		// as a tap on that cell would.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitFor(() -> shadowOf(downloads).peekNextStartedActivity() != null);
		Intent open = shadowOf(downloads).getNextStartedActivity();
		assertEquals(BookReaderActivity.class.getName(), open.getComponent().getClassName());
		BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, open).setup().get();
		// bookReaderView is private, so it is read by reflection; the chapter text appears
		// asynchronously, hence the poll that follows.
		Field view = BookReaderActivity.class.getDeclaredField("bookReaderView");
		view.setAccessible(true);
		// stubs/server/data/books/100002/01.txt, from the CEB file's first chapter
		waitFor(() -> {
			try {
				return String.valueOf(((BookReaderView) view.get(reader)).getContentText()).startsWith("巷口的第一盏灯");
			} catch (IllegalAccessException e) {
				// BooleanSupplier cannot throw checked exceptions, so the reflection failure is
				// rethrown as an AssertionError.
				throw new AssertionError(e);
			}
		});
	}
}
