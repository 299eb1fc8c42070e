/*
 * Base class for presenters that load data in pages. It keeps a loading flag and a reference to
 * another LoadDataPresenter passed in at construction, and leaves subclasses to fetch the first
 * page through getData and the later pages through postData.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

/**
 * 加载数据类，用于封装加载数据过程中的一些逻辑处理
 * 
 * @param <T>
 *            数据来源类型
 */
public abstract class LoadDataPresenter<T> extends BasePresenter {
	/** 正在加载数据的标志位 */
	protected boolean isLoading = false;
	/**
	 * Holds the second constructor argument; the page size argument is not stored.
	 */
	protected LoadDataPresenter<T> mLoadDataState;

	public LoadDataPresenter(int mPageSize, LoadDataPresenter<T> listener) {
		mLoadDataState = listener;
		init();
	}

	private void init() {
		isLoading = false;
	}

	/**
	 * 获取分页数据，第一页数据调用该方法
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	protected abstract PagingLoadPresenter.DataInfo<T> getData() throws ResultCodeException, ServerErrException;

	/**
	 * 获取分页数据，非第一页数据调用该方法
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	protected abstract PagingLoadPresenter.DataInfo<T> postData() throws ResultCodeException, ServerErrException;
}
