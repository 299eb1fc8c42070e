/*
 * Checks a cartoon series and a magazine series served by StandInServer, using the same start-once
 * server and polling waitFor as the other screen tests. The cartoon test opens a content id
 * through BaseReaderActivity.openReader and builds CartoonReaderActivity from the intent it
 * started. It then waits for pages and starts the catalogue from that reader, reading the period
 * names off its grid adapter. The magazine test skips the UI and asks DataSaxParser directly for a
 * period's series list and for the content that follows it.
 */
package com.quavivex.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.pelrotra.sfreader.ui.CartoonReaderCatalogActivity;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The data set's cartoon (column 8) and magazine (column 9) series, two periods each, from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeriesReadersTest {
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Keeps the periods' contentName values in their original order, so the assertions can compare
	 * plain name lists.
	 */
	private static List<String> names(List<ContentInfo> periods) {
		List<String> names = new ArrayList<String>();
		for (ContentInfo period : periods) {
			names.add(period.contentName);
		}
		return names;
	}

	@Test
	public void aCartoonOpensInItsReaderAndItsCatalogueListsThePeriods() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A bare Activity acts as the caller so that the intent openReader starts can be taken
		// from its shadow and handed to buildActivity.
		Activity info = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(BaseReaderActivity.OPEN_BOOK_RESULT_SUCCEED,
				BaseReaderActivity.openReader(info, "100101", "小站四季", "2", "", false, null));
		CartoonReaderActivity reader = Robolectric.buildActivity(CartoonReaderActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		// stubs/server/data/books/100101: two pages
		waitFor(() -> reader.getPageNums() > 0 || reader.isFinishing());
		// The wait above also ends if the reader is finishing, so a failed load does not spin for
		// the whole timeout; this assertion then tells the two outcomes apart.
		assertFalse(reader.isFinishing());

		// The catalogue is started for a result from the reader, so its intent is taken from the
		// reader's shadow rather than from the first activity's.
		CartoonReaderCatalogActivity.openActivityForResult(reader, "8", "100101", 1);
		CartoonReaderCatalogActivity catalogue = Robolectric.buildActivity(CartoonReaderCatalogActivity.class,
				shadowOf(reader).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) catalogue.findViewById(R.id.gridview_cartoon_catalog);
		// A finishing catalogue also ends this wait. In that case the adapter stays null and the
		// getItem calls below fail the test.
		waitFor(() -> grid.getAdapter() != null || catalogue.isFinishing());
		// Only the first two grid items are read and cast to ContentInfo; their names must be the
		// two periods, in order.
		assertEquals(Arrays.asList("第1话", "第2话"), names(Arrays.asList((ContentInfo) grid.getAdapter().getItem(0),
				(ContentInfo) grid.getAdapter().getItem(1))));
	}

	@Test
	public void aMagazinePeriodNamesItsSeriesPeriodsAndTheNextOne() throws Exception {
		// The parser is fetched with the ZQReaderApp instance that the class config installs as
		// the application.
		DataSaxParser platform = DataSaxParser.getInstance(ZQReaderApp.getInstance());
		ContentInfo period = platform.getContentInfoNoCatalog("100201");
		// The fetched period's periodContentList holds both periods of its series, including the
		// period itself.
		assertEquals(Arrays.asList("2025年第1期", "2025年第2期"), names(period.periodContentList));
		// For 100201, the first entry of the series answer is 100202, the period after it.
		assertEquals("100202", platform.getContentFromSeries("100201").contentInfoList.get(0).contentID);
	}
}
