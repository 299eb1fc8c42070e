/*
 * Answers a request from HttpResponseCache under a fixed key instead of the network, so it can be
 * used wherever an IgnitedHttpRequest is expected.
 */
package com.github.ignition.support.http.cache;

import com.github.ignition.support.http.IgnitedHttpRequest;
import com.github.ignition.support.http.IgnitedHttpResponse;

import java.net.ConnectException;

import org.apache.http.client.methods.HttpUriRequest;

public class CachedHttpRequest implements IgnitedHttpRequest {
	
	private HttpResponseCache responseCache;
	private String key;
	
	public CachedHttpRequest(HttpResponseCache responseCache,String key){
		this.responseCache=responseCache;
		this.key=key;
	}

	@Override
	public String getRequestUrl() {
		return key;
	}

	@Override
	public IgnitedHttpResponse send() throws ConnectException {
		// The key is looked up at send time, not at construction, so the result reflects the cache
		// as it is then.
		return new CachedHttpResponse(responseCache.get(key));
	}

	/**
	 * Status, retry and timeout settings have no meaning for a cache read, so these methods change
	 * nothing.
	 */
	@Override
	public IgnitedHttpRequest expecting(Integer... httpStatusCodes) {
		return this;
	}

	@Override
	public IgnitedHttpRequest retries(int maxRetries) {
		return this;
	}

	@Override
	public HttpUriRequest unwrap() {
		// No underlying HTTP request exists, so callers get null.
		return null;
	}

	@Override
	public IgnitedHttpRequest withTimeout(int msTimeout) {
		return this;
	}
}
