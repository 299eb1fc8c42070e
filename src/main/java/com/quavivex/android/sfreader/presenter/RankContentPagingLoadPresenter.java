/*
 * Pages rank content through the shared paging base, keeping a rank id and type from the
 * constructor and letting callers seed the loaded-page window and the total page count directly.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.data.RankContent;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

/**
 * 排行页面分页加载presenter
 */
public class RankContentPagingLoadPresenter extends PagingLoadPresenter<RankContent> {
	// 排行类型ID
	private String mRankId;
	private String mRankType;
	
	public RankContentPagingLoadPresenter(int pageSize,IPagingLoadStateListener<RankContent> iPagingLoadState,String rankId,String rankType) {
		super(pageSize,iPagingLoadState);
		this.mRankId = rankId;
		this.mRankType = rankType;
	}

	/**
	 * 设置最后缓存页
	 * @param lastCachePageNum
	 */
	public void setLastCachePageNum(int lastCachePageNum){
		// Negative values become 0, so loadNextPage then asks for page 1 when pagesNum is at least
		// 1.
		setLastPage(Math.max(0, lastCachePageNum));
	}
	/**
	 * 设置最总页数
	 * @param cachePageNum
	 */
	public void setCachePageNum(int cachePageNum){
		// A total above lastPage lets loadNextPage keep requesting pages.
		setPagesNum(cachePageNum);
	}
	
	@Override
	protected String getGroupKey() {
		
		return null;
	}

	@Override
	protected String getKey() {
		
		return null;
	}

	@Override
	protected boolean isValidDataCacheEnabled() {
		
		return false;
	}

	/**
	 * With caching off, loads never save an entry.
	 */
	@Override
	protected boolean isDataCacheEnabled() {
		
		return false;
	}

	/**
	 * A null result makes each load finish as a success with no items, since the base class only
	 * reads data when it is non-null.
	 */
	@Override
	protected DataInfo<RankContent> getData(int loadPage, int pageSize) throws ResultCodeException, ServerErrException {
		
		return null;
	}

}
