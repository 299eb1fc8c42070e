/*
 * Decides, for each IOException HttpClient reports, whether to run the request again, and counts
 * how far retrying went.
 */
package com.github.ignition.support.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Retries a failed request up to a number of times, unless the failure won't go away by
 * retrying (unknown host, SSL error, interruption).
 */
public class IgnitedHttpRequestRetryHandler implements HttpRequestRetryHandler {

	private final int maxRetries;
	/**
	 * Guarded by this object's lock, like retryRequest, because the handler may be queried from a
	 * thread other than the one retrying.
	 */
	private int timesRetried;

	public IgnitedHttpRequestRetryHandler(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	@Override
	public synchronized boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		// With maxRetries 3, failures after executions 1, 2 and 3 are retried and the one after
		// execution 4 is not, giving at most three retries.
		if (executionCount > maxRetries)
			return false;
		if (exception instanceof UnknownHostException || exception instanceof SSLException
				|| exception instanceof InterruptedIOException)
			return false;
		// Records the latest execution count that led to a retry; stays 0 when nothing was
		// retried.
		timesRetried = executionCount;
		return true;
	}

	public synchronized int getTimesRetried() {
		return timesRetried;
	}
}
