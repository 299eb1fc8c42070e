/*
 * Pages the books of one series through PagingLoadPresenter, with the series id kept in sId and a
 * callback for series information held in getSeriesProductInfo. Calling loadData with a new id
 * replaces sId and then starts the inherited paging load. Both cache switches return false, so
 * every page is requested again, and getData returns null for every offset and count.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.entity.ProductInfo;
import com.quavivex.android.sfreader.entity.SeriesProductInfo;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

/**
 *
 *加载系列图书更多的presenter
 */
public class MoreSeriesBookPresenter extends PagingLoadPresenter<ProductInfo>{
	/**
	 * 获取SeriesProductInfo信息
	 */
	public interface IGetSeriesProductInfo{
		void getSeriesProductInfo(SeriesProductInfo seriesProductInfo);
	}

	/**
	 * Replaced on each loadData call, so the next load uses the most recent series id.
	 */
	private String sId;
	private IGetSeriesProductInfo getSeriesProductInfo;

	/**
	 * @param pageSize 每页加载数据大小
	 * @param sId
	 * @param l
	 * @param g
	 */
	public MoreSeriesBookPresenter(int pageSize, String sId,
								   IPagingLoadStateListener<ProductInfo> l,
								   IGetSeriesProductInfo g) {
		super(pageSize, l);
		this.sId = sId;
		this.getSeriesProductInfo = g;
	}

	/**
	 * 设置系列Id后加载数据
	 * @param groupKey 未使用
	 * @param sId 系列Id
     */
	public void loadData(String groupKey, String sId) {
		// The id is stored before the inherited load starts, so the first page request already
		// sees it.
		this.sId = sId;
		super.loadData();
	}

	@Override
	protected DataInfo<ProductInfo> getData(int offset, int count) throws ResultCodeException, ServerErrException {
		return null;
	}

	/**
	 * Returning false here and in isValidDataCacheEnabled turns off both caches, so getGroupKey
	 * and getKey returning null give no cache key.
	 */
	@Override
	protected boolean isDataCacheEnabled() {
		return false;
	}

	@Override
	protected boolean isValidDataCacheEnabled() {
		return false;
	}

	@Override
	protected String getGroupKey() {
		return null;
	}

	@Override
	protected String getKey() {
		return null;
	}
}
