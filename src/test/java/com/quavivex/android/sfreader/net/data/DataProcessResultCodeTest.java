/*
 * Runs a local server that answers every request with an empty Response body and a result-code
 * header taken from the resultCode field. The platform address is pointed at that server, and the
 * tests call DataSaxParser methods. Code 0 makes the call succeed, while the other codes surface
 * as ResultCodeException carrying the code and the string resource tip for it. With the server
 * stopped, the call fails with ServerErrException.
 */
package com.quavivex.android.sfreader.net.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.HttpConnect;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform's result code becomes the exception DataProcess's callers catch. */
@RunWith(RobolectricTestRunner.class)
public class DataProcessResultCodeTest {

	private HttpServer server;
	/**
	 * Volatile because the handler thread reads it; each step sets it before the call it steers.
	 */
	private volatile String resultCode;
	private Context context;

	@Before
	public void startPlatform() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("result-code", resultCode);
			byte[] body = "<Response/>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			// Closing the exchange ends the reply, so the client is not left waiting.
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty(HttpConnect.PLATFORM_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopPlatform() {
		server.stop(0);
		System.clearProperty(HttpConnect.PLATFORM_URL_PROPERTY);
	}

	@Test
	public void resultCodesBecomeResultCodeExceptionsWithTheirTips() throws Exception {
		DataSaxParser parser = DataSaxParser.getInstance(context);
		resultCode = "0";
		// Result code 0 makes submitVote return true.
		assertTrue(parser.submitVote("b1", "5"));

		resultCode = "2030";
		try {
			parser.submitVote("b1", "5");
			fail();
		} catch (ResultCodeException e) {
			// The exception keeps the code as a string and uses the tip for it as its message,
			// here result_code_had_voted.
			assertEquals("2030", e.getResultCode());
			assertEquals(context.getString(R.string.result_code_had_voted), e.getMessage());
		}

		resultCode = "2028";
		try {
			parser.addFavorite("b1");
			fail();
		} catch (ResultCodeException e) {
			assertEquals("2028", e.getResultCode());
			// addFavorite with 2028 maps to the result_code_add_favorite_over_limit tip.
			assertEquals(context.getString(R.string.result_code_add_favorite_over_limit), e.getMessage());
		}
	}

	@Test(expected = ServerErrException.class)
	public void noReplyBecomesServerErrException() throws Exception {
		// Stopping the server before the call leaves nothing at the platform address, which the
		// parser reports as ServerErrException rather than as a result code.
		server.stop(0);
		DataSaxParser.getInstance(context).addFavorite("b1");
	}
}
