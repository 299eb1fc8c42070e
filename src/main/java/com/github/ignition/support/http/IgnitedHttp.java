/*
 * Wraps one DefaultHttpClient, with a thread-safe connection manager and 30-second timeouts,
 * behind factory methods that choose between a network request and a cached one. Each get or post
 * first builds the same CacheKey that HttpGetRequest or HttpPostRequest would build. It returns a
 * CachedHttpRequest when the cache holds that key (readCached overloads) or holds it fresh enough
 * (validTime overloads), and otherwise a new network request bound to this client. The response
 * cache is null until enableResponseCache is called, and every lookup checks for that.
 */
package com.github.ignition.support.http;

import android.content.Context;

import com.github.ignition.support.http.cache.CacheKey;
import com.github.ignition.support.http.cache.CachedHttpRequest;
import com.github.ignition.support.http.cache.HttpResponseCache;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * An HTTP client shared by the requests it makes, with an optional response cache: a request
 * allowed to read the cache, or whose cached answer is still valid, is answered from it.
 */
public class IgnitedHttp {

	public static final String LOG_TAG = "IgnitedHttp";
	/**
	 * Milliseconds; used for both the connect and the socket timeout until a setter changes them.
	 */
	public static final int DEFAULT_TIMEOUT = 30000;

	private final DefaultHttpClient httpClient;
	private HttpResponseCache responseCache;

	public IgnitedHttp() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_TIMEOUT);
		// Only http on port 80 and https on port 443 are registered, so urls with any other scheme
		// have no socket factory.
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// ThreadSafeClientConnManager lets requests on several threads share this one client and
		// its connection pool.
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
	}

	/** Caches successful responses: maxEntries in memory, up to maxSize bytes in the app's cache folder. */
	public void enableResponseCache(Context context, int maxEntries, long maxSize, int version) {
		// Replaces any earlier cache; the disk part is enabled right after, in the app's cache
		// folder taken from the context.
		responseCache = new HttpResponseCache(maxEntries, maxSize, version);
		responseCache.enableDiskCache(context);
	}

	public HttpResponseCache getResponseCache() {
		return responseCache;
	}

	public AbstractHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Changes the shared client parameters, so it affects every request sent after the call, not
	 * one request.
	 */
	public void setConnectionTimeout(int ms) {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), ms);
	}

	public void setSocketTimeout(int ms) {
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), ms);
	}

	/** A GET, answered from the cache when readCached and an answer is there. */
	public IgnitedHttpRequest get(String url, HashMap<String, String> headers, boolean readCached) {
		// The key must match the one HttpGetRequest stores under, or cached answers would never be
		// found.
		String key = CacheKey.build(CacheKey.METHOD.GET, url, headers, null);
		// With readCached false the cache is skipped even when it holds the key, and the request
		// goes over the network.
		if (readCached && responseCache != null && responseCache.containsKey(key))
			return new CachedHttpRequest(responseCache, key);
		return new HttpGetRequest(this, url, headers);
	}

	/** A GET, answered from the cache when an answer younger than validTime ms is there. */
	public IgnitedHttpRequest get(String url, HashMap<String, String> headers, long validTime) {
		String key = CacheKey.build(CacheKey.METHOD.GET, url, headers, null);
		// An entry older than validTime ms does not count, so for example validTime 60000 accepts
		// only answers stored within the last minute.
		if (responseCache != null && responseCache.containsFreshKey(key, validTime))
			return new CachedHttpRequest(responseCache, key);
		return new HttpGetRequest(this, url, headers);
	}

	public IgnitedHttpRequest post(String url, HashMap<String, String> headers, boolean readCached) {
		// The no-entity overloads pass a null entity, so the key holds no body text.
		return post(url, null, headers, readCached);
	}

	public IgnitedHttpRequest post(String url, HashMap<String, String> headers, long validTime) {
		return post(url, null, headers, validTime);
	}

	public IgnitedHttpRequest post(String url, HttpEntity entity, HashMap<String, String> headers, boolean readCached) {
		// Read before the request is built, so the same text goes into both the lookup key here
		// and the key HttpPostRequest stores under.
		String body = bodyText(entity);
		String key = CacheKey.build(CacheKey.METHOD.POST, url, headers, body);
		if (readCached && responseCache != null && responseCache.containsKey(key))
			return new CachedHttpRequest(responseCache, key);
		return new HttpPostRequest(this, url, entity, body, headers);
	}

	public IgnitedHttpRequest post(String url, HttpEntity entity, HashMap<String, String> headers, long validTime) {
		String body = bodyText(entity);
		String key = CacheKey.build(CacheKey.METHOD.POST, url, headers, body);
		if (responseCache != null && responseCache.containsFreshKey(key, validTime))
			return new CachedHttpRequest(responseCache, key);
		return new HttpPostRequest(this, url, entity, body, headers);
	}

	/** The body as text, for the cache key; null for none or a body that can be read only once. */
	private static String bodyText(HttpEntity entity) {
		// A non-repeatable entity is not read, since reading it here would leave nothing to send.
		if (entity == null || !entity.isRepeatable())
			return null;
		try {
			return EntityUtils.toString(entity);
		} catch (IOException e) {
			// A read failure is treated like no body: the key is built without body text.
			return null;
		}
	}
}
