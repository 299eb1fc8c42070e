/*
 * Holds a value that never changes, together with an absolute due time fixed at construction;
 * isPastDue turns true once the clock passes that time or the refresh flag is set.
 */
package com.quavivex.android.sfreader.cache;

/**
 * A cached value with a time of validity: past that time (or once marked for refresh) it is
 * past due and must be loaded again.
 */
public class ValidPeriodCache<T> {

	/** Validity used when none is given: 30 minutes. */
	public static final long DEFAULT_VALID_TIME = 30 * 60 * 1000L;

	private final T data;
	private final long dueTime;
	private boolean needRefresh;

	public ValidPeriodCache(T data) {
		this(data, DEFAULT_VALID_TIME);
	}

	/** validTime: how long, in milliseconds from now, the value stays valid. */
	public ValidPeriodCache(T data, long validTime) {
		this.data = data;
		// The default, started at time t, gives a due time of t + 1,800,000 ms; a negative
		// validTime makes the value past due at once.
		this.dueTime = System.currentTimeMillis() + validTime;
	}

	public ValidPeriodCache(T data, boolean needRefresh) {
		this(data, DEFAULT_VALID_TIME);
		this.needRefresh = needRefresh;
	}

	public T getData() {
		return data;
	}

	public boolean isPastDue() {
		return needRefresh || System.currentTimeMillis() > dueTime;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
}
