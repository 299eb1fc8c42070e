/*
 * Loads a column's first page through CommonCatalogPresenter, either against the server that
 * StandInServer.start() provides or against an address where the load fails. Listener runs the
 * load runnable at once and records the success flag, error text and content ids from
 * onPostLoadData. load() sets the platform address property before creating each presenter, calls
 * loadData and idles the main looper, so the listener has its result before the checks.
 */
package com.quavivex.android.sfreader.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norsavik.android.sfreader.ZQReaderApp;
import android.os.Looper;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A column's first page from the platform (stand-in server): recommendations and books, none, or an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class CommonCatalogPresenterTest {

	private static final String PLATFORM = "sfreader.platform.url";
	/**
	 * Started once for the class and closed after all tests have run.
	 */
	private static StandInServer server;
	private static String serverUrl;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
		// Read after start, so it holds the address that start left in the property; it is kept so
		// that tests pointing elsewhere can switch back.
		serverUrl = System.getProperty(PLATFORM);
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	/**
	 * success stays null until onPostLoadData is called.
	 */
	static class Listener extends PagingLoadPresenter.PagingLoadStateListener<ContentInfo> {
		Boolean success;
		String error;
		List<String> ids = new ArrayList<String>();

		@Override
		public void onLoadData(boolean clearData, Runnable runnable) {
			// Running the runnable on the caller's thread makes loadData finish its whole request
			// before it returns.
			runnable.run();
		}

		@Override
		public void onPostLoadData(boolean isSuccess, String errStr, boolean clearData, boolean isNext,
				ArrayList<ContentInfo> items) {
			success = isSuccess;
			error = errStr;
			for (ContentInfo item : items) {
				ids.add(item.contentID);
			}
		}
	}

	private static CommonCatalogPresenter load(String url, String contentType, String catalogID, Listener listener) {
		// Set on every load because each test may use a different address, and the order of tests
		// is not fixed.
		System.setProperty(PLATFORM, url);
		CommonCatalogPresenter presenter = new CommonCatalogPresenter(contentType, "1", catalogID, "", "", 18, listener);
		presenter.loadData();
		// Idling the main looper lets anything posted there, such as the listener call, run before
		// load returns.
		shadowOf(Looper.getMainLooper()).idle();
		return presenter;
	}

	@Test
	public void firstPageOfABookColumnLeadsWithTheRecommendations() {
		Listener listener = new Listener();
		load(serverUrl, "", "1", listener);
		assertTrue(listener.success);
		// column 1's recommended book (books.tsv: a recommend text), then the books of it and its sub-columns
		assertEquals(Arrays.asList("100001", "100001", "100002", "100101", "100102"), listener.ids);
	}

	@Test
	public void emptyColumnIsASuccessWithNoPages() {
		Listener listener = new Listener();
		// no recommendations for content type 2
		CommonCatalogPresenter presenter = load(serverUrl, "2", "999", listener);
		assertTrue(listener.success);
		assertTrue(listener.ids.isEmpty());
		// No items means zero pages, not one empty page.
		assertEquals(0, presenter.getPagesNum());
	}

	@Test
	public void unreachablePlatformFailsWithTheServerError() {
		Listener listener = new Listener();
		CommonCatalogPresenter presenter = load("http://127.0.0.1:9", "", "1", listener);
		assertFalse(listener.success);
		// A failed load reports the err_tip_server_buy string as its error text.
		assertEquals(ZQReaderApp.getInstance().getString(R.string.err_tip_server_buy), listener.error);
		// Nothing is kept from the failed load.
		assertTrue(presenter.getDatas().isEmpty());
	}
}
