/*
 * Pages ContentInfo items through the PagingLoadPresenter base, which receives the page size and
 * state listener at construction. Alongside it sit the count limits for hot search keys and the
 * IGetHotKey callback type.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.HotSearchItem;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

import java.util.ArrayList;

/**
 * 搜索排行加载器<br>
 * 用于读取和语音热词排行
 */
public class SearchRankLoadPresenter extends PagingLoadPresenter<ContentInfo>{
	
	public static final int MIN_READ_HOT_KEY_NUM = 7;//阅读最少的热词个数
	
	public static final int MIN_VOICE_HOT_KEY_NUM = 3;//语音最少的热词个数
	
	public static final int MAX_HOT_KEY_SHOW_NUM = 10;//最大的热词显示个数
	
	/**
	 * Receives hot keys as a list of HotSearchItem in a single call.
	 */
	public interface IGetHotKey{
		
		public void getHotKey(ArrayList<HotSearchItem> hotKeys);
		
	}
	
	public SearchRankLoadPresenter(int pageSize, IPagingLoadStateListener<ContentInfo> stateListener,
			IGetHotKey hotKeyGetter) {
		// pageSize and stateListener go straight to the PagingLoadPresenter constructor, where the
		// paging state is held.
		super(pageSize, stateListener);
		
	}

	@Override
	protected DataInfo<ContentInfo> getData(int pageIndex, int pageSize) throws ResultCodeException, ServerErrException {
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
