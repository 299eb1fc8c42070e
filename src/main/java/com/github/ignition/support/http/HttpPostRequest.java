/*
 * Builds a POST from a url, optional headers and an optional entity, and keeps, as its url, a
 * cache key made from the url, the headers and the body text the caller derived.
 */
package com.github.ignition.support.http;

import com.github.ignition.support.http.cache.CacheKey;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * A POST; its responses are cached under {@link CacheKey} of its url, headers and body text.
 */
class HttpPostRequest extends IgnitedHttpRequestBase {

	private final String cacheKey;

	HttpPostRequest(IgnitedHttp ignitedHttp, String url, HttpEntity entity, String bodyText, HashMap<String, String> headers) {
		super(ignitedHttp);
		HttpPost post = new HttpPost(url);
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet())
				post.addHeader(h.getKey(), h.getValue());
		}
		// A null entity sends the POST with no body.
		if (entity != null)
			post.setEntity(entity);
		request = post;
		// bodyText comes from IgnitedHttp.bodyText and is null when the entity is absent or not
		// repeatable; the key then depends only on the url and headers.
		cacheKey = CacheKey.build(CacheKey.METHOD.POST, url, headers, bodyText);
	}

	/** The cache key, under which handleResponse caches the answer. */
	@Override
	public String getRequestUrl() {
		return cacheKey;
	}
}
