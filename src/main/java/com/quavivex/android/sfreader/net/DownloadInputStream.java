/*
 * Wraps a download's body stream and passes every read straight through FilterInputStream. It adds
 * two fixed facts the caller needs in order to size the data and decide where to write it.
 */
package com.quavivex.android.sfreader.net;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The stream of one download, with the size of the whole file and whether the server resumed
 * from the bytes already downloaded (so the data is appended to the partial file).
 */
public class DownloadInputStream extends FilterInputStream {

	/**
	 * Set once at construction and never updated by reads, so it is not the number of bytes still
	 * to come.
	 */
	private final long totalSize;
	private final boolean supportBreakpoint;

	public DownloadInputStream(InputStream in, long totalSize, boolean supportBreakpoint) {
		super(in);
		this.totalSize = totalSize;
		this.supportBreakpoint = supportBreakpoint;
	}

	/** Size of the whole file in bytes; 0 or less when unknown. */
	public long getTotalSize() {
		return totalSize;
	}

	public boolean isSupportBreakpoint() {
		return supportBreakpoint;
	}
}
