/*
 * Pages over a ContentInfo list supplied at construction instead of fetching one. The page count
 * is given up front. Each getData call returns the whole list with a zero count, or null when the
 * list is null or empty. Caching is off and both keys are null.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

import java.util.ArrayList;

public class CartoonLoadPresenter extends PagingLoadPresenter<ContentInfo> {

	private ArrayList<ContentInfo> mContentInfoList;

	public CartoonLoadPresenter(int pageSize, int pageCount,
			IPagingLoadStateListener<ContentInfo> listener,
			ArrayList<ContentInfo> contentInfoList) {
		super(pageSize, listener);
		// Set here because getData never reports a count of its own.
		setPagesNum(pageCount);
		mContentInfoList = contentInfoList;
	}

	@Override
	protected DataInfo<ContentInfo> getData(int star, int pageSize)
			throws ResultCodeException, ServerErrException {
		if (mContentInfoList != null && mContentInfoList.size() > 0) {
			return new DataInfo<ContentInfo>(mContentInfoList, 0);
		}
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
