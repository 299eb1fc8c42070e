/*
 * Raw-typed paging presenter that only passes page size and listener to its superclass. getData
 * yields null, both cache switches are false and both keys are null.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

public class ChannelVoiceCommonPresenter extends PagingLoadPresenter {

	public ChannelVoiceCommonPresenter(int pageSize,
			IPagingLoadStateListener listener) {
		super(pageSize, listener);
	}

	@Override
	protected DataInfo getData(int star, int pageSize)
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
