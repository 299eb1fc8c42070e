/*
 * Wraps an HttpClient response and copies its whole body into memory when it is constructed;
 * status, result code and format are read from the status line and headers on each call.
 */
package com.github.ignition.support.http;

import com.pelrotra.sfreader.http.common.HttpConst;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * A response read off the network. The body is read at once, as the connection is handed back
 * when the response handler returns.
 */
public class IgnitedHttpResponseImpl implements IgnitedHttpResponse {

	private final HttpResponse response;
	private final byte[] body;

	public IgnitedHttpResponseImpl(HttpResponse response) throws IOException {
		this.response = response;
		HttpEntity entity = response.getEntity();
		// No entity leaves body null, and both body getters then return null.
		this.body = entity == null ? null : EntityUtils.toByteArray(entity);
	}

	@Override
	public int getStatusCode() {
		return response.getStatusLine().getStatusCode();
	}

	@Override
	public int getResultCode() {
		Header h = response.getFirstHeader("result-code");
		if (h == null)
			return 0;
		try {
			// Surrounding blanks are trimmed, so a header " 7 " gives 7, while a non-numeric value
			// such as "ok" gives 0, the same as no header.
			return Integer.parseInt(h.getValue().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public int getResponseFormat() {
		Header h = response.getFirstHeader("Content-Type");
		// Lower-casing lets "Application/JSON; charset=UTF-8" match; a missing header or value
		// becomes "" and ends at 0.
		String type = h == null || h.getValue() == null ? "" : h.getValue().toLowerCase();
		// XML is checked first, so a type naming both formats is reported as XML.
		if (type.contains("application/xml"))
			return HttpConst.FORMAT_XML_INT;
		if (type.contains("application/json"))
			return HttpConst.FORMAT_JSON_INT;
		return 0;
	}

	@Override
	public InputStream getResponseBody() throws IOException {
		return body == null ? null : new ByteArrayInputStream(body);
	}

	@Override
	public byte[] getResponseBodyAsBytes() throws IOException {
		// Returns the stored array itself, so a caller that changes it changes what later calls
		// return.
		return body;
	}
}
