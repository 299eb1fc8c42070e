package com.quavivex.android.download;

import com.quavivex.android.sfreader.net.DownloadInputStream;

/**
 * Opens the data of a download task for the download service (set in DownloadAPI.Setting).
 */
public abstract class HttpHandler {

	/**
	 * The stream of task downloadTaskRid's file from reqUrl, skipping the downloadedByte bytes
	 * already stored; null when it cannot be had.
	 */
	public abstract DownloadInputStream getDownloadFileStream(String reqUrl, long downloadedByte,
			long downloadTaskRid);
}
