package com.quavivex.android.update;

import android.content.Context;

import org.apache.http.HttpResponse;

/**
 * Makes the request that downloads the update package.
 */
public interface IHttpFactory {

	IHttpController createHttp(Context context, String url);

	/** One request: execute it, or shut it down to abort it. */
	interface IHttpController {
		HttpResponse execute() throws Exception;

		void shutdown();
	}
}
