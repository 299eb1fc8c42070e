/*
 * Gives read access to one HTTP answer, whether it came from the network or from the response
 * cache.
 */
package com.github.ignition.support.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * A response: its HTTP status, the server's result code (header result-code, 0 when absent),
 * the body's format (HttpConst.FORMAT_*) and the body.
 */
public interface IgnitedHttpResponse {

	int getStatusCode();

	int getResultCode();

	int getResponseFormat();

	InputStream getResponseBody() throws IOException;

	byte[] getResponseBodyAsBytes() throws IOException;
}
