/*
 * Plain holder with public mutable fields and no logic; callers fill it and read the body buffer.
 */
package com.quavivex.android.sfreader.net.data;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Reply of the reader platform: HTTP status, the result-code header and the body.
 */
public class ResponseData {
	public int statusCode;
	/** Value of the result-code header; "0" means success. */
	public String resultCode;
	public ByteArrayBuffer resultContent;
}
