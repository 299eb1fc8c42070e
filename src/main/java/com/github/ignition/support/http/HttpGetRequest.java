/*
 * Builds a GET from a url and optional headers and keeps, as its url, the cache key that
 * IgnitedHttp computes for the same GET.
 */
package com.github.ignition.support.http;

import com.github.ignition.support.http.cache.CacheKey;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;

/**
 * A GET; its responses are cached under {@link CacheKey} of its url and headers.
 */
class HttpGetRequest extends IgnitedHttpRequestBase {

	private final String cacheKey;

	HttpGetRequest(IgnitedHttp ignitedHttp, String url, HashMap<String, String> headers) {
		super(ignitedHttp);
		HttpGet get = new HttpGet(url);
		// With null headers no header is added, and the key is built from the url alone.
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet())
				get.addHeader(h.getKey(), h.getValue());
		}
		request = get;
		// Built exactly as IgnitedHttp.get builds its lookup key, so an answer stored under this
		// key is found by a later get with the same url and headers.
		cacheKey = CacheKey.build(CacheKey.METHOD.GET, url, headers, null);
	}

	/** The cache key, under which handleResponse caches the answer. */
	@Override
	public String getRequestUrl() {
		return cacheKey;
	}
}
