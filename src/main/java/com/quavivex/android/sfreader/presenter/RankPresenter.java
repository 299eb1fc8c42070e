/*
 * Pages rank content through the shared paging base, cached under one group key with a key per
 * filter. Callers set the rank type, rank time and catalog through loadData(String, String,
 * String), which then reloads from page 1.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.data.RankContent;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

/**
 * 排行页面加载presenter
 */
public class RankPresenter extends PagingLoadPresenter<RankContent>{
	
	public static final String VIEW_DATA_CACHE_GROUP_KEY = "RankCatalogView_VIEW_DATA_CACHE_GROUP_KEY";
	public static final String RANK_TYPE_VOICES = "rank_type_voices";
	//父类别ID
	private String catalogId;
	//排行时间Id
	private String rankTimeId;
	//排行类型
	private String rankType;

	public RankPresenter(int pageSize,
			IPagingLoadStateListener<RankContent> iPagingLoadState) {
		super(pageSize,iPagingLoadState);
	}

	/**
	 * The fields are set before loading, so the cache key built when the result is saved matches
	 * this filter.
	 */
	public void loadData(String rankType, String rankTimeId, String catalogId) {
		this.rankTimeId = rankTimeId;
		this.catalogId = catalogId;
		this.rankType = rankType;
		super.loadData();
	}

	@Override
	protected String getGroupKey() {

		return VIEW_DATA_CACHE_GROUP_KEY;
	}

	/**
	 * Example: rankType r, rankTimeId t and catalogId c give voice_r_t_c; a field never set
	 * appears as null.
	 */
	@Override
	protected String getKey() {
		// The key depends on the rank type, rank time and catalog being loaded.
		return "voice_" + rankType + "_" + rankTimeId + "_" + catalogId;
	}

	/**
	 * Entries are stored bare, not inside a ValidPeriodCache.
	 */
	@Override
	protected boolean isValidDataCacheEnabled() {
		return false;
	}

	@Override
	protected boolean isDataCacheEnabled() {
		return true;
	}

	/**
	 * A null result finishes each load as an empty success.
	 */
	@Override
	protected DataInfo<RankContent> getData(int loadPage, int pageSize)
			throws ResultCodeException, ServerErrException {
		return null;
	}
}
