/*
 * Runs HttpRunnable against a JDK HttpServer on a free local port. The server records each request
 * and answers a fixed XML body with a chosen status and result-code header. The platform URL
 * property points at that server during each test and is cleared afterwards. Each test runs the
 * runnable, idles the main looper so that anything posted there runs, then checks the recorded
 * request and the Task's parse and callback state. The last test holds HttpLoader's pause lock to
 * show that a runnable blocked on the pause finishes once it is released.
 */
package com.pelrotra.sfreader.http.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.net.HttpConnect;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * HttpRunnable sends a task as BasicInfo describes it (URL, encoded parameters, headers) to the
 * platform address set in sfreader.platform.url, and hands the reply, or the server's error, to
 * the task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class HttpRunnableTest {

	private HttpServer server;
	/**
	 * volatile because the server's handler thread writes these and the test thread reads them.
	 */
	private volatile String requestUri;
	private volatile Headers requestHeaders;
	/**
	 * JUnit makes a new instance for each test, so a change made in one test does not reach
	 * another.
	 */
	private volatile int replyStatus = 200;
	private volatile String replyResultCode = "0";

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back at the end of setup.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The raw path and query keep the encoding the client sent, so the check sees the
			// query exactly as sent.
			requestUri = exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery();
			requestHeaders = exchange.getRequestHeaders();
			byte[] body = "<Rsp><Name>book</Name></Rsp>".getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "application/xml");
			exchange.getResponseHeaders().add("result-code", replyResultCode);
			// Giving the body length up front makes the reply carry a fixed Content-Length.
			exchange.sendResponseHeaders(replyStatus, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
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

	private static class Task extends BasicInfo {
		final StringBuilder text = new StringBuilder();
		/**
		 * Stays null until a callback runs, so the checks can tell a missing callback from
		 * onError.
		 */
		Boolean succeeded;

		@Override
		public void fillInParams(HashMap<String, String> params) {
			// "a b&c" exercises escaping of a space and an ampersand, and the empty value is
			// expected to be dropped from the query.
			params.put("q", "a b&c");
			params.put("empty", "");
		}

		@Override
		public void fillInHeaders(HashMap<String, String> headers) {
			headers.put(HttpConst.KEY_ACTION, "testAction");
		}

		@Override
		protected void onCharacters(char[] ch, int start, int length) {
			// BasicInfo keeps mCurrentTag while parsing, so text outside Name is ignored.
			if ("Name".equals(mCurrentTag)) {
				text.append(ch, start, length);
			}
		}

		@Override
		protected void onSuccess(BasicInfo info) {
			succeeded = true;
		}

		@Override
		protected void onError(BasicInfo info) {
			succeeded = false;
		}
	}

	@Test
	public void sendsTaskAndParsesReply() {
		Task task = new Task();
		new HttpRunnable(task).run();
		ShadowLooper.idleMainLooper();

		// The space becomes +, the & becomes %26, and the empty parameter is left out.
		assertEquals(HttpConst.API_URL + "?q=a+b%26c", requestUri);
		assertEquals("testAction", requestHeaders.getFirst("Action"));
		assertEquals(HttpConst.VALUE_CLIENT_AGENT, requestHeaders.getFirst("Client-Agent"));
		assertEquals("1.0.0", requestHeaders.getFirst("APIVersion"));
		assertEquals("book", task.text.toString());
		assertTrue(task.succeeded);
		assertEquals(HttpRunnable.SUCCESS, task.mResultCode);
	}

	@Test
	public void serverErrorsGoToOnError() {
		// A result-code of 5 on a 200 reply goes to onError, with 5 as mResultCode.
		replyResultCode = "5";
		Task task = new Task();
		new HttpRunnable(task).run();
		ShadowLooper.idleMainLooper();
		assertEquals(Boolean.FALSE, task.succeeded);
		assertEquals(5, task.mResultCode);

		replyResultCode = "0";
		// A 500 status with result-code 0 gives INTERFACE_ERROR instead.
		replyStatus = 500;
		task = new Task();
		new HttpRunnable(task).run();
		ShadowLooper.idleMainLooper();
		assertEquals(Boolean.FALSE, task.succeeded);
		assertEquals(HttpRunnable.INTERFACE_ERROR, task.mResultCode);
	}

	@Test
	public void taskWaitingOnThePauseRunsWhenResumed() throws Exception {
		AtomicBoolean pause = HttpLoader.getInstance().getPause();
		Task task = new Task();
		Thread worker = new Thread(new HttpRunnable(task));
		// While the test holds the pause monitor, the worker blocks on entry, so its BLOCKED state
		// shows it has reached the pause.
		synchronized (pause) {
			pause.set(true);
			worker.start();
			while (worker.getState() != Thread.State.BLOCKED) {
				Thread.sleep(1);
			}
			// The flag is cleared and waiters notified before the monitor is released, so the
			// worker finds the pause off once it enters.
			pause.set(false);
			pause.notifyAll();
		}
		// The join is bounded, and the interrupt ends a worker still waiting so that the check
		// below reports instead of hanging.
		worker.join(5000);
		worker.interrupt();
		ShadowLooper.idleMainLooper();
		assertEquals(Boolean.TRUE, task.succeeded);
	}
}
