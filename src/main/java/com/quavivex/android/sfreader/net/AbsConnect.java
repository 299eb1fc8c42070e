/*
 * Gives callers connections that share one pair of timeouts, either as an Apache DefaultHttpClient
 * or as a java.net HttpURLConnection. Each factory returns a fresh object on every call, so no
 * connection state is shared between requests.
 */
package com.quavivex.android.sfreader.net;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Common connection set-up of the platform connections: HTTP clients and URL connections with
 * the same timeouts.
 */
public abstract class AbsConnect {

	/** Connect timeout, in milliseconds. */
	protected static final int CONNECT_TIMEOUT = 30 * 1000;
	/** Read timeout, in milliseconds. */
	protected static final int READ_TIMEOUT = 60 * 1000;

	/** A new client with the connect and read timeouts set. The caller shuts it down. */
	public static DefaultHttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		// setConnectionTimeout bounds the TCP connect, and setSoTimeout bounds each wait for data,
		// so a stalled server fails after 60 s instead of hanging.
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		return new DefaultHttpClient(params);
	}

	/**
	 * The context is ignored, so this returns the same kind of fresh client as getHttpClient.
	 */
	public static DefaultHttpClient getDefaultHttpClient(Context context) {
		return getHttpClient();
	}

	/** An unconnected connection to url with the same timeouts. */
	protected static HttpURLConnection getURLConnection(Context context, URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		return connection;
	}
}
