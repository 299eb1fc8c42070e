/*
 * Paging presenter for Audio items, built with a page size, an id and a filter flag that are kept
 * in fields. Both cache switches report false and both cache keys are null.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.entity.Audio;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

public class AudioListPresenter extends PagingLoadPresenter<Audio>{
	private String aId;
	private boolean isFilterOrdered = false;
	public AudioListPresenter(int pageSize, String aId,boolean isFilterOrdered,
			IPagingLoadStateListener<Audio> listener) {
		super(pageSize, listener);
		this.aId = aId;
		this.isFilterOrdered = isFilterOrdered;
	}

	@Override
	protected DataInfo<Audio> getData(int star, int pageSize)
			throws ResultCodeException, ServerErrException {
		return null;
		}

	@Override
	protected boolean isDataCacheEnabled() {
		return false;
	}

	@Override
	protected boolean isValidDataCacheEnabled() {
		return false;
	}

	@Override
	protected String getKey() {
		return null;
	}

	@Override
	protected String getGroupKey() {
		return null;
	}

}
