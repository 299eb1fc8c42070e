/*
 * Describes a request that is configured through chained calls, each returning the request, and
 * then sent once to produce an IgnitedHttpResponse.
 */
package com.github.ignition.support.http;

import java.net.ConnectException;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * A request that can be tuned, then sent.
 */
public interface IgnitedHttpRequest {

	/** The request's url; a cached request gives its cache key. */
	String getRequestUrl();

	/** Only these status codes count as answers; others fail (and are retried). */
	IgnitedHttpRequest expecting(Integer... httpStatusCodes);

	/**
	 * Sets the most retries the retry handler allows for this request.
	 */
	IgnitedHttpRequest retries(int maxRetries);

	/**
	 * Milliseconds.
	 */
	IgnitedHttpRequest withTimeout(int msTimeout);

	/** The underlying request; null when nothing goes over the network. */
	HttpUriRequest unwrap();

	/**
	 * Declared to throw ConnectException when the request cannot be answered.
	 */
	IgnitedHttpResponse send() throws ConnectException;
}
