/*
 * Robolectric test that runs a local HttpServer, points the platform URL property at it, records
 * two analytics events and forces an upload. The handler keeps the body of the request whose
 * Action header is uploadLogsNew and releases a latch. The test waits on that latch, un-gzips the
 * body, and checks the batch's sid length and its user-defined event rows in order. Server and
 * property are set up and removed around each test.
 */
package com.pelrotra.sfreader.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.net.HttpConnect;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * Analytics events are kept as user-defined rows of the OfflineRecord batch, which goes to the
 * platform (sfreader.platform.url) as gzipped JSON under the uploadLogsNew action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class OfflineRecordTest {

	private HttpServer server;
	/**
	 * Count of one: the server thread releases it when the upload arrives, and the test thread
	 * waits on it for up to 10 s.
	 */
	private final CountDownLatch uploaded = new CountDownLatch(1);
	/**
	 * volatile because it is written on the server's thread and read on the test thread.
	 */
	private volatile byte[] uploadBody;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the platform URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = readAll(exchange.getRequestBody());
			// Every request gets 200 with no body (-1 length) before it is inspected, so the
			// client never hangs; requests with other Action headers are answered and then
			// ignored.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			if ("uploadLogsNew".equals(exchange.getRequestHeaders().getFirst("Action"))) {
				uploadBody = body;
				uploaded.countDown();
			}
		});
		server.start();
		System.setProperty(HttpConnect.PLATFORM_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		System.clearProperty(HttpConnect.PLATFORM_URL_PROPERTY);
		server.stop(0);
	}

	@Test
	public void eventsAreUploadedAsGzippedJsonRows() throws Exception {
		// Turns the upload flag on before recording events, so the forced upload has logs to send.
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setNeedUploadLogs(true);
		BookshelfAnalysts.clickBook(0);
		CommonAnalysts.sendAnalysts("BookReaderActivity", "volumeTurnPage", "nextPage", "");
		OfflineRecord.uploadIfNeeded(true);

		assertTrue(uploaded.await(10, TimeUnit.SECONDS));
		JSONObject batch = new JSONObject(new String(readAll(new GZIPInputStream(
				new java.io.ByteArrayInputStream(uploadBody))), "UTF-8"));
		// The sid must be exactly 32 characters long; rows of any type other than user-defined
		// events are skipped below.
		assertEquals(32, batch.getString("sid").length());
		JSONArray rows = batch.getJSONArray("list");
		List<String> events = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (OfflineRecord.RECORD_TYPE_USER_DEFINED_EVENT.equals(row.getString("type"))) {
				assertEquals(BaseClientAnalysts.EVENT_ID, row.getString("name"));
				events.add(row.getString("param"));
			}
		}
		// clickBook(0) comes out as contCover-1, one above the index passed. The four-argument
		// event joins its parts with dashes and drops the empty last part.
		assertEquals("[mainPage-bookShelf-bookList-contCover-1, BookReaderActivity-volumeTurnPage-nextPage]",
				events.toString());
	}

	/**
	 * Copies the stream in 4 KB chunks until read returns -1, then returns all bytes read.
	 */
	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
