/*
 * Pages Audio items for one product through PagingLoadPresenter, storing the product ID and a page
 * count given at construction.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.entity.Audio;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

public class VoiceAudioLoadPresenter extends PagingLoadPresenter<Audio> {
	
	/**
	 * 产品编号
	 */
	private String mProductID ;
	
	public VoiceAudioLoadPresenter(int pageSize, String productID, IPagingLoadStateListener<Audio> stateListener) {
		// Delegates with pagesNum set to -1, which the other constructor hands to setPagesNum.
		this(pageSize, productID, -1, stateListener);
	}

	public VoiceAudioLoadPresenter(int pageSize, String productID, int pagesNum, IPagingLoadStateListener<Audio> stateListener) {
		super(pageSize, stateListener);
		mProductID = productID;
		// Runs after super, so the page count is set on a base that already has its page size and
		// listener.
		setPagesNum(pagesNum);
	}

	@Override
	protected DataInfo<Audio> getData(int pageIndex, int pageSize) throws ResultCodeException, ServerErrException {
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
