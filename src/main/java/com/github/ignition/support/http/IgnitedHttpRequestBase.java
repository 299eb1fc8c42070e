/*
 * Sends an Apache HttpClient request set up by subclasses and turns the reply into an
 * IgnitedHttpResponse, caching successful bodies. Callers configure it with expecting, retries and
 * withTimeout, then call send. send runs the request with this object as the response handler, so
 * handleResponse checks the status and writes to the shared response cache. Failures that escape
 * HttpClient go through the same retry handler, and once it gives up a ConnectException is thrown
 * with the last IOException as its cause.
 */
package com.github.ignition.support.http;

import android.util.Log;

import com.github.ignition.support.http.cache.CachedHttpResponse;
import com.github.ignition.support.http.cache.HttpResponseCache;
import com.pelrotra.sfreader.http.common.HttpConst;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 真正发送请求的地方
 *
 */

public abstract class IgnitedHttpRequestBase implements IgnitedHttpRequest,
		ResponseHandler<IgnitedHttpResponse> {

	/**
	 * Upper bound for retries; retries() clamps any larger value down to this.
	 */
	private static final int MAX_RETRIES = 1;
	protected static final String HTTP_CONTENT_TYPE_HEADER = "Content-Type";

	protected HttpUriRequest request;
	protected IgnitedHttp ignitedHttp;
	protected AbstractHttpClient httpClient;
	/**
	 * Status codes the reply must have; while empty, any status is accepted.
	 */
	protected Set<Integer> expectedStatusCodes = new HashSet<Integer>();
	protected int maxRetries = MAX_RETRIES;

	private boolean timeoutChanged;
	private int oldSocketTimeout;
	private int oldConnTimeout;
	/**
	 * Attempt count kept across send's own loop, so the retry handler sees a growing attempt
	 * number.
	 */
	private int executionCount;

	IgnitedHttpRequestBase(IgnitedHttp ignitedHttp) {
		this.ignitedHttp = ignitedHttp;
		this.httpClient = ignitedHttp.getHttpClient();
	}

	/**
	 * 获取底层的请求对象
	 */
	@Override
	public HttpUriRequest unwrap() {
		return request;
	}

	/**
	 * 获取请求的地址
	 */
	@Override
	public String getRequestUrl() {
		return request.getURI().toString();
	}

	@Override
	public IgnitedHttpRequestBase expecting(Integer... httpStatusCodes) {
		expectedStatusCodes.addAll(Arrays.asList(httpStatusCodes));
		return this;
	}

	@Override
	public IgnitedHttpRequestBase retries(int times) {
		// Clamps into 0..MAX_RETRIES: retries(5) gives 1 and retries(-2) gives 0.
		if (times < 0) {
			maxRetries = 0;
		} else if (times > MAX_RETRIES) {
			maxRetries = MAX_RETRIES;
		} else {
			maxRetries = times;
		}
		return this;
	}

	/**
	 * 设置超时
	 */
	@Override
	public IgnitedHttpRequest withTimeout(int msTimeout) {
		// Saves the client's current timeouts, or 30000 ms if unset, so that send can put them
		// back.
		oldSocketTimeout = httpClient.getParams().getIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, 30000);
		oldConnTimeout = httpClient.getParams().getIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);

		ignitedHttp.setSocketTimeout(msTimeout);
		ignitedHttp.setConnectionTimeout(msTimeout);

		timeoutChanged = true;

		return this;
	}

	/**
	 * 真正发起请求之处
	 */
	@Override
	public IgnitedHttpResponse send() throws ConnectException {
		IgnitedHttpRequestRetryHandler retryhandler = new IgnitedHttpRequestRetryHandler(
				maxRetries);
		// Installs the handler on the shared client, so retries inside HttpClient and the loop
		// below share one limit.
		httpClient.setHttpRequestRetryHandler(retryhandler);
		BasicHttpContext httpcontext = new BasicHttpContext();
		IOException exception = null;
		boolean retry = true;
		while (retry) {
			try {
				// Because this object is the ResponseHandler, handleResponse runs on the reply
				// before execute returns.
				return httpClient.execute(request, this, httpcontext);
			} catch (IOException e) {
				exception = e;
				retry = retryRequest(retryhandler, exception, httpcontext);
			} catch (NullPointerException e) {
				// HttpClient 内部抛出的 NPE 按 IOException 处理并重试
				exception = new IOException("NPE in HttpClient" + e.getMessage());
				retry = retryRequest(retryhandler, exception, httpcontext);
			} finally {
				// Runs after every attempt, whether it returned or threw, so the shared client
				// gets its saved timeouts back.
				if (timeoutChanged) {
					ignitedHttp.setConnectionTimeout(oldConnTimeout);
					ignitedHttp.setSocketTimeout(oldSocketTimeout);
				}
			}
		}
		// Reached only when the handler refuses another retry.
		ConnectException ex = new ConnectException();
		ex.initCause(exception);
		throw ex;
	}

	private boolean retryRequest(
			IgnitedHttpRequestRetryHandler retryhandler, IOException exception,
			HttpContext httpcontext) {
		Log.e(IgnitedHttp.LOG_TAG,
				"Intercepting exception that wasn't handled by HttpClient");
		// Takes the larger of this count and the handler's own count, then adds one; for example,
		// 0 here and 1 inside HttpClient gives attempt 2.
		executionCount = Math.max(executionCount, retryhandler.getTimesRetried());
		return retryhandler.retryRequest(exception, ++executionCount, httpcontext);
	}

	/**
	 * 根据http的状态码处理获取到的响应
	 * 如果状态码是200，则先将数据缓存起来
	 */
	@Override
	public IgnitedHttpResponse handleResponse(HttpResponse response)
			throws IOException {
		int status = response.getStatusLine().getStatusCode();
		// A non-empty expected set rejects any other code. HttpResponseException is an
		// IOException, so send retries it like a network failure.
		if (expectedStatusCodes != null && !expectedStatusCodes.isEmpty()
				&& !expectedStatusCodes.contains(status)) {
			throw new HttpResponseException(status, "Unexpected status code: "
					+ status);
		}
		IgnitedHttpResponse ignitedResponse = new IgnitedHttpResponseImpl(
				response);		
		HttpResponseCache responseCache = ignitedHttp.getResponseCache();
		if (status == 200) {
			// 缓存响应结果
			int responseFormat = 0;
			if (response.containsHeader(HTTP_CONTENT_TYPE_HEADER)) {
				String contenttype = response.getFirstHeader(
						HTTP_CONTENT_TYPE_HEADER).getValue();
				if (contenttype != null) {
					// Lowercasing lets a header such as Application/JSON; charset=utf-8 match; any
					// other type leaves the format at 0.
					contenttype = contenttype.toLowerCase();
					if (contenttype.contains("application/xml")) {
						responseFormat = HttpConst.FORMAT_XML_INT;
					} else if (contenttype.contains("application/json")) {
						responseFormat = HttpConst.FORMAT_JSON_INT;
					}
				}
			}

			int resultCode = ignitedResponse.getResultCode();
			// Stores the body only when its result code is 0 and a body exists. The key is the
			// request URL, not a CacheKey.
			if (resultCode == 0 
					&& responseCache != null
					&& ignitedResponse.getResponseBody() != null) {
				CachedHttpResponse.ResponseData responseData = new CachedHttpResponse.ResponseData(status,
						ignitedResponse.getResponseBodyAsBytes(),
						responseFormat, resultCode);
				responseCache.put(getRequestUrl(),responseData);
			}
		}
		return ignitedResponse;
	}
}
