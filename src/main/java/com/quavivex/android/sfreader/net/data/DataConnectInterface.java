/*
 * Single-method contract between the code that builds a request and the transport that sends it.
 */
package com.quavivex.android.sfreader.net.data;

/**
 * Sends a RequestData to the platform. Returns null when no reply was obtained.
 */
public interface DataConnectInterface {
	ResponseData connection(RequestData connectData);
}
