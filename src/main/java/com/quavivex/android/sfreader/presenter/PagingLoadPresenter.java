/*
 * Drives page-by-page loading for a list view. It tracks a window of loaded pages (startPage to
 * lastPage), the page being requested and the total page count, and it reacts to scroll events by
 * requesting the next page at the bottom or the previous page at the top. Each load goes through
 * the listener, and it only proceeds once onLoadData runs the supplied runnable. That runnable
 * fetches with getData off the UI thread, then posts the result back to update the window, the
 * optional cache entry and the listener. isLoading lets one load run at a time, and pagesNum of -1
 * means the total is not yet known.
 */
package com.quavivex.android.sfreader.presenter;

import android.text.TextUtils;
import android.widget.AbsListView;

import com.quavivex.android.sfreader.cache.DataCacheManage;
import com.quavivex.android.sfreader.cache.ValidPeriodCache;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getData and the cache keys; the instance also acts as the list's scroll
 * listener, so scrolling itself triggers page loads.
 */
public abstract class PagingLoadPresenter<T> extends BasePresenter implements
		AbsListView.OnScrollListener {
	/**
	 * 总页数
	 */
	private int pagesNum = -1;
	/**
	 * 最后一次加载成功的页数
	 */
	private int lastPage = 0;
	/**
	 * 最后一次加载的页数
	 */
	private int loadPage = 0;
	/**
	 * 起始页数
	 */
	private int startPage = 0;
	/**
	 * 总记录数
	 */
	private int totalRecordNum = 0;
	/**
	 * 每页大小
	 */
	private int pageSize;
	/**
	 * 是否初始化成功
	 */
	private boolean isInit = false;

	/**
	 * Captured on every scroll-state change before the loading check, so it stays current even
	 * while a load is running.
	 */
	protected int firstShowItem = 0;
	/**
	 * 第一页多的数量（可能header的个数）
	 */
	private int firstPageOffNum = 0;

	/**
	 * 列表数据和缓存的数据
	 */
	private ArrayList<T> mDatas = new ArrayList<T>();

	/**
	 * 是否正在加载数据
	 */
	protected boolean isLoading = false;
	/**
	 * 是否有缓存数据
	 */
	private boolean hasDataCache = false;
	/**
	 * 刚开始加载为false
	 * 当滑动到底部自动加载下一页时为true
	 */
	protected boolean isBottom = false;
	/**
	 * 首次滚动时记录的最后可见项位置，-1表示尚未记录
	 */
	protected int mLastVisibleItem = -1;

	/**
	 * 数据缓存操作相关接口
	 */
	protected IPagingLoadStateListener<T> mPagingLoadState;

	/**
	 * onPreLoadData and onPostLoadData are always posted through runInUI; onLoadData runs on
	 * whichever thread started the load.
	 */
	public interface IPagingLoadStateListener<Data> {
		/** 预加载缓存数据数据 */
		public void onPostloadCacheData();

		/**
		 * 底部
		 */
		public void onOverScrollBottom(boolean isBottom);

		public void onCurPageChanged(int curPage, int totalPageNum);

		/**
		 * 开始加载,在这里开始数据的请求, 可参看已存在的子类实现
		 * 
		 * @param clearData
		 * @param runnable
		 */
		public void onLoadData(boolean clearData, Runnable runnable);

		/**
		 * 加载数据后,改变Adapter
		 * 
		 * @param isSuccess
		 * @param errStr
		 * @param clearData
		 * @param isNext
		 * @param tempContentInfos
		 */
		public void onPostLoadData(boolean isSuccess, String errStr,
				boolean clearData, boolean isNext,
				ArrayList<Data> tempContentInfos);

		/**
		 * 预加载操作,在这里可以处理一些破坏原数据的操作,只需要一次,参照以存在的子类实现
		 * 
		 * @param clearData
		 * @param isNext
		 */
		public void onPreLoadData(boolean clearData, boolean isNext);
	}

	public static abstract class PagingLoadStateListener<Data> implements
			IPagingLoadStateListener<Data> {
		/** 预加载缓存数据数据 */
		@Override
		public void onPostloadCacheData() {
		}

		/**
		 * 底部
		 */
		@Override
		public void onOverScrollBottom(boolean isBottom) {
		}

		@Override
		public void onCurPageChanged(int curPage, int totalPageNum) {
		}

		@Override
		public void onLoadData(boolean clearData, Runnable runnable) {
			// The default runs the loader on a fresh thread; a null runnable is ignored.
			if (runnable != null) {
				new Thread(runnable).start();
			}
		}

		@Override
		public void onPostLoadData(boolean isSuccess, String errStr,
				boolean clearData, boolean isNext,
				ArrayList<Data> tempContentInfos) {
		}

		@Override
		public void onPreLoadData(boolean clearData, boolean isNext) {
		}

	}

	/**
	 * 
	 * @param pageSize
	 *            每页大小
	 */
	public PagingLoadPresenter(int pageSize,
			IPagingLoadStateListener<T> iPagingLoadState) {
		this.mPagingLoadState = iPagingLoadState;
		this.pageSize = pageSize;
		isInit = false;
		// init puts the page window at page 1, while pagesNum stays -1 until the first load
		// answers.
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		// pagesNum and mDatas are left alone, so a re-init keeps the known total and the list.
		lastPage = 1;
		loadPage = lastPage;
		startPage = lastPage;
		isLoading = false;
	}

	/**
	 * 延迟加载下一页的数据 当{@link #lastPage} < {@link #pagesNum}时
	 * 
	 * @param clearData
	 *            是否清楚{@link #mDatas}的数据
	 * @return 返回是否加载数据true:是可以加载,false:此时不允许加载数据
	 */
	public boolean loadNextPage(boolean clearData) {
		// While a load runs, the request is refused with false, not queued.
		if (isLoading) {
			return false;
		}
		// Only pages up to pagesNum are requested, so while pagesNum is -1 or 0 there is no next
		// page. Example: lastPage 2 and pagesNum 5 load page 3 and append it.
		if (lastPage < pagesNum) {
			this.loadPage = lastPage + 1;
			loadData(clearData, true);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 延迟加载下一页的数据
	 * 
	 * @return
	 */
	public boolean loadNextPage() {
		if (isLoading) {
			return false;
		}
		if (lastPage < pagesNum) {
			this.loadPage = lastPage + 1;
			loadData(false, true);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 延迟加载上一页的数据
	 * 
	 * @return
	 */
	public boolean loadPrevPage() {
		if (isLoading) {
			return false;
		}
		// Page 1 is the lowest; page startPage - 1 is loaded with isNext false, so it is prepended
		// and startPage moves down on success.
		if (startPage > 1) {
			this.loadPage = startPage - 1;
			loadData(false, false);
			return true;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		firstShowItem = view.getFirstVisiblePosition();

		// 是否正在加载数据
		if (isLoading) {
			return;
		}
		// Recorded once; the bottom report below fires only when the last visible row differs from
		// this first value.
		if (mLastVisibleItem == -1) {
			mLastVisibleItem = view.getLastVisiblePosition();
		}
		int firstItemNum = view.getFirstVisiblePosition();
		int lastItemNum = view.getLastVisiblePosition();

		// On page 1, header rows counted in firstPageOffNum are removed so they do not shift the
		// page estimate.
		if (startPage == 1) {
			if (firstPageOffNum > 0) {
				lastItemNum = lastItemNum - firstPageOffNum;
			}
		}

		// Example: startPage 3, pageSize 20 and last visible row 45 give 3 + 45/20 = page 5, which
		// is then capped at pagesNum.
		int curPage = startPage + (lastItemNum / pageSize);
		if (curPage >= pagesNum) {
			curPage = pagesNum;
		}

		// At the last row the next page is tried first; the bottom is reported only when no next
		// page can load.
		if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
			if (loadNextPage()) {
				return;
			}

			if (pagesNum >= 1 && mPagingLoadState != null) {
				if (view.getLastVisiblePosition() != mLastVisibleItem) {
					isBottom = true;
					mPagingLoadState.onOverScrollBottom(true);
				}
			}
		}

		// At the top row an earlier page is requested if startPage is above 1.
		if (firstItemNum == 0) {
			if (loadPrevPage()) {
				return;
			}
		}

		/**
		 * 当在顶部的时候，认为是不知道页数的，其余show页数
		 */
		if (view.getLastVisiblePosition() < (view.getCount() - 2)
				&& firstItemNum > 1) {
			// Reported only when neither the first two rows nor the last two rows are visible.
			performCurPageChanged(curPage, pagesNum);

			if (mPagingLoadState != null) {
				mPagingLoadState.onOverScrollBottom(false);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once the last row leaves the view, a pending bottom state is cleared and reported once.
		if (view.getLastVisiblePosition() < (view.getCount() - 1)) {
			if (isBottom) {
				if (mPagingLoadState != null) {
					isBottom = false;
					mPagingLoadState.onOverScrollBottom(false);
				}
			}
		}
	}

	public boolean loadCacheData() {
		return loadCacheData(null);
	}

	/**
	 * A null or empty key falls back to getKey(); the entry may be stored bare or inside a
	 * ValidPeriodCache.
	 */
	public boolean loadCacheData(String key) {
		Object dataCache = null;
		if (TextUtils.isEmpty(key)) {
			key = getKey();
		}
		dataCache = DataCacheManage.getInstance().getData(getGroupKey(),
				key);
		if (dataCache != null) {
			ViewDataCache<T> data = null;
			if (dataCache instanceof ValidPeriodCache) {
				data = (ViewDataCache<T>) ((ValidPeriodCache<?>) dataCache)
						.getData();
			}else {
				data = (ViewDataCache<T>) dataCache;
			}
			// A null payload from the period wrapper counts as no cache.
			if (data == null) {
				return false;
			} else {
				// The whole paging state is restored, including pageSize, so later scroll math
				// uses the cached page size.
				pagesNum = data.pagesNum;
				lastPage = data.lastPage;
				loadPage = data.loadPage;
				startPage = data.startPage;
				totalRecordNum = data.totalRecordNum;
				pageSize = data.pageSize;
				// The list is replaced, not merged, and filled from the entry's items, so later
				// loads do not alter the cached list.
				mDatas.clear();
				if (data.mDatas != null) {
					mDatas.addAll(data.mDatas);
				}
			}
			performPostloadCacheData();
			return true;
		} else {
			return false;
		}
	}

	public void setFirstPageOffNum(int firstPageOffNum) {
		this.firstPageOffNum = firstPageOffNum;
	}

	/**
	 * Reloads from page 1 and clears the list, without checking the page against pagesNum.
	 */
	public void loadData() {
		loadPage = 1;
		loadData(true, true,null);
	}
	
	public void loadData(ILoadPostRunnable runnable){
		loadPage = 1;
		loadData(true, true,runnable);
	}

	public void loadData(int page) {
		loadData(page, true,null);
	}
	
	public void loadData(int page,ILoadPostRunnable runnable){
		loadData(page, true,runnable);
	}

	public void loadData(int page, boolean isCleckPage) {
		loadData(page, isCleckPage,null);
	}

	public void loadData(int page, boolean isCleckPage,ILoadPostRunnable runnable) {
		if (isLoading) {
			return;
		}
		// With the check on, a page above pagesNum is refused; because pagesNum is -1 before the
		// first load, a checked call for page 0 or more is refused then.
		if (isCleckPage) {
			if (page > pagesNum) {
				return;
			}
		}
		this.loadPage = page;
		// Every call here clears the list. Pages above 1 use isNext false, but clearing sets
		// startPage and lastPage to loadPage, so the window becomes that single page either way.
		if (page > 1) {
			loadData(true, false,runnable);
		} else {
			loadData(true, true,runnable);
		}
	}

	private void loadData(boolean clearData, boolean isNext) {
		loadData(clearData, isNext, null);
	}

	private void loadData(final boolean clearData, final boolean isNext,final ILoadPostRunnable loadPostRunnable) {
		if (isLoading) {
			return;
		}
		// Clearing forgets the total so the next response recomputes it; without clearing,
		// pagesNum is only set while it is -1.
		if (clearData) {
			pagesNum = -1;
		}
		// Set before the listener is called, and cleared only in the posted UI step or by
		// stopLoading.
		isLoading = true;
		performLoadData(clearData, new Runnable() {
			// Kept as fields of this runnable so the posted UI step can read the outcome.
			boolean isSuccess = false;
			String errStr = "";

			@Override
			public void run() {
				// Posted, not awaited, so onPreLoadData may run while getData is already fetching.
				runInUI(new Runnable() {
					@Override
					public void run() {
						performPreLoadData(clearData, isNext);
					}
				});
				ArrayList<T> tempContentInfos = new ArrayList<T>();
				DataInfo<T> data = null;

				try {
					// Runs on the listener's thread (a new thread with the default listener), not
					// on the UI thread.
					data = getData(loadPage, pageSize);
					isSuccess = true;
				} catch (ResultCodeException e) {
					// A result code of "2222" counts as a successful empty page with zero records,
					// so a first load sets pagesNum to 0.
					if ("2222".equals(e.getResultCode())) {
						data = new DataInfo<T>(new ArrayList<T>(),0);
						isSuccess = true;							
					}else{
					errStr = e.getMessage();
					}
				} catch (ServerErrException e) {
					// Other failures leave data null, isSuccess false and the message in errStr.
					errStr = e.getMessage();
				}
				if (data != null) {
					// DataInfo.pagesNum carries the total record count. If calculatePageNum gives
					// no positive value, the count is rounded up: 45 records at pageSize 20 give
					// ceil(2.25) = 3 pages. These fields are set on the loader thread, unlike the
					// window fields.
					if (pagesNum == -1) {
						if (data.pagesNum > 0) {
							totalRecordNum = data.pagesNum;
							pagesNum = calculatePageNum(data.pagesNum);
							if (pagesNum <= 0) {
								pagesNum = (int) Math.ceil(data.pagesNum
										/ (pageSize * 1.0f));
							}
						} else {
							totalRecordNum = 0;
							pagesNum = 0;
						}
					}
					if (data.data != null) {
						tempContentInfos.addAll(data.data);
					}
				}
				runInUI(new Runnable() {
					@Override
					public void run() {
						// If stopLoading cleared the flag meanwhile, the result is dropped, with
						// no window update, cache save or onPostLoadData.
						if(!isLoading){
							return;
						}
						// The caller's runnable sees the outcome before the window and the list
						// change.
						if(loadPostRunnable!=null){
							loadPostRunnable.run(isSuccess);
						}
						if (isSuccess) {
							if (clearData) {
								// A clearing load makes the window just loadPage; otherwise a next
								// load moves lastPage up and a previous load moves startPage down.
								startPage = lastPage = loadPage;
							}
							if (isNext) {
								lastPage = loadPage;
							} else {
								startPage = loadPage;
							}

							// mDatas only mirrors loaded items when caching is enabled, with
							// previous pages inserted at the front.
							if(isDataCacheEnabled()){
								if (clearData) {
									mDatas.clear();
								}
								if (isNext) {
									mDatas.addAll(tempContentInfos);
								} else {
									mDatas.addAll(0, tempContentInfos);
								}
								saveDataCache(isValidDataCacheEnabled());
							}
						}
						performPostLoadData(isSuccess, errStr, clearData, isNext,
								tempContentInfos);

						// Reaching the last page reports the bottom at once, without waiting for a
						// scroll.
						if (pagesNum == loadPage && mPagingLoadState != null) {
							isBottom = true;
							mPagingLoadState.onOverScrollBottom(true);
						}
						isLoading = false;
						// Set by the first result that is not dropped, whether it succeeded or
						// not.
						isInit = true;
					}
				});
			}
		});
	}

	/**
	 * An existing cache entry is updated in place. A new one is stored only when none is found,
	 * wrapped in a ValidPeriodCache when isValid is true, and dataCacheTime() of -1 selects the
	 * wrapper constructor without a lifetime.
	 */
	private void saveDataCache(boolean isValid) {
		ViewDataCache<T> data = null;
		Object dataCache = DataCacheManage.getInstance().getData(getGroupKey(),
				getKey());
		if (dataCache instanceof ValidPeriodCache) {
			data = (ViewDataCache<T>) ((ValidPeriodCache<?>) dataCache)
					.getData();
		}
		if (dataCache instanceof ViewDataCache) {
			data = (ViewDataCache<T>) dataCache;
		}
		if (data == null) {
			data = new ViewDataCache<T>();
			if (isValid) {
				ValidPeriodCache<ViewDataCache<T>> validCache;
				if (dataCacheTime() == -1) {
					validCache = new ValidPeriodCache<ViewDataCache<T>>(data);
				} else {
					validCache = new ValidPeriodCache<ViewDataCache<T>>(data,
							dataCacheTime());
				}
				DataCacheManage.getInstance().setData(getGroupKey(), getKey(),
						validCache);
			} else {
				DataCacheManage.getInstance().setData(getGroupKey(), getKey(),
						data);
			}
		}
		data.pagesNum = pagesNum;
		data.lastPage = lastPage;
		data.loadPage = loadPage;
		data.startPage = startPage;
		data.totalRecordNum = totalRecordNum;
		data.pageSize = pageSize;
		if (data.mDatas == null) {
			data.mDatas = new ArrayList<T>();
		}
		// The entry keeps its own list, refilled from mDatas on each save.
		data.mDatas.clear();
		data.mDatas.addAll(mDatas);
	}

	/**
	 * Snapshot of the paging state and items, stored in DataCacheManage under getGroupKey() and
	 * getKey().
	 */
	private static class ViewDataCache<Type> {
		/**
		 * 总页数
		 */
		private int pagesNum = -1;
		/**
		 * 最后一次加载成功的页数
		 */
		private int lastPage = 0;
		/**
		 * 最后一次加载的页数
		 */
		private int loadPage = 0;
		/**
		 * 起始页数
		 */
		private int startPage = 0;
		/**
		 * 总记录数
		 */
		private int totalRecordNum = 0;
		/**
		 * 每页大小
		 */
		private int pageSize;
		/**
		 * 列表数据
		 */
		private ArrayList<Type> mDatas = new ArrayList<Type>();
	}

	/* ------------ 父类调子类 Help ------------ */

	public void performPostloadCacheData() {
		if (mPagingLoadState != null) {
			mPagingLoadState.onPostloadCacheData();
		}
	}

	public void performCurPageChanged(int curPage, int totalPageNum) {
		if (mPagingLoadState != null) {
			mPagingLoadState.onCurPageChanged(curPage, totalPageNum);
		}
	}

	public void performPreLoadData(boolean clearData, boolean isNext) {
		if (mPagingLoadState != null) {
			mPagingLoadState.onPreLoadData(clearData, isNext);
		}
	}

	/**
	 * Without a listener the loader runnable is not run, so the load ends only through
	 * stopLoading.
	 */
	public void performLoadData(boolean clearData, Runnable runnable) {
		if (mPagingLoadState != null) {
			mPagingLoadState.onLoadData(clearData, runnable);
		}
	}

	public void performPostLoadData(boolean isSuccess, String errStr,
			boolean clearData, boolean isNext, ArrayList<T> tempContentInfos) {
		if (mPagingLoadState != null) {
			mPagingLoadState.onPostLoadData(isSuccess, errStr, clearData,
					isNext, tempContentInfos);
		}
	}

	public void setPagingLoadState(IPagingLoadStateListener<T> pagingLoadState) {
		this.mPagingLoadState = pagingLoadState;
	}

	/**
	 * pagesNum here holds the total record count; the loader divides it into pages.
	 */
	public static class DataInfo<T> {
		/** 总记录数 **/
		public int pagesNum;
		/** 列表数据 **/
		public List<T> data;

		public DataInfo(List<T> data, int pagesNum) {
			this.data = data;
			this.pagesNum = pagesNum;
		}
	}

	public int getPagesNum() {
		return pagesNum;
	}

	protected void setPagesNum(int pagesNum) {
		this.pagesNum = pagesNum;
	}

	public int getLastPage() {
		return lastPage;
	}

	protected void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}

	public int getLoadPage() {
		return loadPage;
	}

	protected void setLoadPage(int loadPage) {
		this.loadPage = loadPage;
	}

	public int getStartPage() {
		return startPage;
	}

	protected void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	protected void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * The pending result is discarded when it arrives, and a new load may start at once.
	 */
	public void stopLoading() {
		this.isLoading = false;
	}

	/**
	 * Returns the live list, not a copy; it is only filled when isDataCacheEnabled() is true.
	 */
	public ArrayList<T> getDatas() {
		return mDatas;
	}

	public int getSize() {
		return mDatas.size();
	}

	/**
	 * Total record count taken from the response that set pagesNum, or set through setMaxSize.
	 */
	public int getMaxSize() {
		return totalRecordNum;
	}

	public void setMaxSize(int maxSize) {
		this.totalRecordNum = maxSize;
	}

	public boolean isInit() {
		return isInit;
	}

	public boolean hasDataCache() {
		return hasDataCache;
	}

	public int getFirstShowItem() {
		return firstShowItem;
	}

	// ----- 子类实现的方法-----

	/**
	 * 获取缓存数据的分组
	 * 
	 * @return
	 */
	protected abstract String getGroupKey();

	/**
	 * 获取缓存数据的key
	 * 
	 * @return
	 */
	protected abstract String getKey();

	/**
	 * 数据缓存是否有效
	 * 
	 * @return
	 */
	protected abstract boolean isValidDataCacheEnabled();

	/**
	 * 是否需要缓存
	 * 
	 * @return
	 */
	protected abstract boolean isDataCacheEnabled();

	/**
	 * 计算总页数
	 * 
	 * @param pagesNum
	 * @return
	 */
	protected int calculatePageNum(int pagesNum) {
		// A value of 0 or less makes the loader round records / pageSize up instead.
		return -1;
	}

	/**
	 * 数据缓存的时间(毫秒)
	 * 
	 * @return -1为有效
	 */
	protected long dataCacheTime() {
		// -1 selects the ValidPeriodCache constructor without a lifetime.
		return -1;
	}

	/**
	 * 请求数据
	 * 
	 * @param loadPage
	 * @param pageSize
	 * @return
	 * @throws ResultCodeException
	 * @throws ServerErrException
	 */
	protected abstract DataInfo<T> getData(int loadPage, int pageSize)
			throws ResultCodeException, ServerErrException;

}
