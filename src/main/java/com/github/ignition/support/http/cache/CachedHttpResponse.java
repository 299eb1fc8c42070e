/*
 * Answers the IgnitedHttpResponse calls from a ResponseData held in the cache, with no network
 * access.
 */
package com.github.ignition.support.http.cache;

import com.github.ignition.support.http.IgnitedHttpResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A response answered from the cache.
 */
public class CachedHttpResponse implements IgnitedHttpResponse {

	/** What the cache keeps of a response. */
	public static class ResponseData {
		private final int statusCode;
		/**
		 * Stored as given, without copying.
		 */
		private final byte[] responseBody;
		private final int responseFormat;
		private final int resultCode;

		public ResponseData(int statusCode, byte[] responseBody, int responseFormat, int resultCode) {
			this.statusCode = statusCode;
			this.responseBody = responseBody;
			this.responseFormat = responseFormat;
			this.resultCode = resultCode;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public byte[] getResponseBody() {
			return responseBody;
		}

		public int getResponseFormat() {
			return responseFormat;
		}

		public int getResultCode() {
			return resultCode;
		}
	}

	/**
	 * Shared with the cache entry it came from; the getters return its fields directly.
	 */
	private final ResponseData data;

	public CachedHttpResponse(ResponseData data) {
		this.data = data;
	}

	@Override
	public int getStatusCode() {
		return data.getStatusCode();
	}

	@Override
	public int getResultCode() {
		return data.getResultCode();
	}

	@Override
	public int getResponseFormat() {
		return data.getResponseFormat();
	}

	@Override
	public InputStream getResponseBody() throws IOException {
		// A new stream over the same bytes on every call, so each call reads the body from its
		// start.
		return new ByteArrayInputStream(data.getResponseBody());
	}

	@Override
	public byte[] getResponseBodyAsBytes() throws IOException {
		// The cached array itself is returned; changing it changes the cached answer.
		return data.getResponseBody();
	}
}
