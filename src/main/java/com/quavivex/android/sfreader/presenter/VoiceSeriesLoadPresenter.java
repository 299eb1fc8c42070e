/*
 * Pages ProductInfo items through PagingLoadPresenter. The constructor hands the page size and
 * listener to the base, then sets the number of pages with setPagesNum.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.entity.ProductInfo;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

/**
 * 语音系列列表业务类
 */
public class VoiceSeriesLoadPresenter extends PagingLoadPresenter<ProductInfo>{

	public VoiceSeriesLoadPresenter(String productID, int pageSize, int pagesNum,
			IPagingLoadStateListener<ProductInfo> stateListener) {
		super(pageSize, stateListener);
		// pagesNum passes to setPagesNum unchanged, with no range check here.
		setPagesNum(pagesNum);
	}

	@Override
	protected DataInfo<ProductInfo> getData(int pageIndex, int pageSize) throws ResultCodeException, ServerErrException {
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
