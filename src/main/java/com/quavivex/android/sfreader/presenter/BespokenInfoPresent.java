/*
 * Pages ContentInfo lists fetched by DataSaxParser.getBespokenInfo. The server's total record
 * count is kept to derive the page count and is reported as the maximum size. The scroll callbacks
 * drive loading. When the first row sits at the top, the previous page is requested. At the last
 * row, the next page is requested, and when none loads the bottom over-scroll state is raised.
 * onScroll clears that state once the user scrolls back up, and it reports the current page while
 * idle.
 */
package com.quavivex.android.sfreader.presenter;

import android.widget.AbsListView;

import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;

public class BespokenInfoPresent extends PagingLoadPresenter<ContentInfo> {
	private int mTotalCount;



	public BespokenInfoPresent(int pageSize,
			IPagingLoadStateListener<ContentInfo> listener) {
		super(pageSize, listener);
	}

	@Override
	protected DataInfo<ContentInfo> getData(int star, int pageSize)
			throws ResultCodeException, ServerErrException {
		// star is a 1-based page number turned into a 1-based record index: page 3 with size 10
		// starts at record 21.
		CatalogContent mCatalogContent = DataSaxParser.getInstance(
				getContext()).getBespokenInfo((star-1)*pageSize+1,pageSize);
		if (mCatalogContent != null) {
			mTotalCount=mCatalogContent.totalRecordCount;
			// Ceiling division: 25 records at 10 per page give 2 + 1 = 3 pages, while 20 give
			// exactly 2.
			setPagesNum(mCatalogContent.totalRecordCount / pageSize
					+ (mCatalogContent.totalRecordCount % pageSize <= 0 ? 0 : 1));
			return new DataInfo<ContentInfo>(mCatalogContent.contentInfoList,
					0);
		}
		return null;
	}
	
	@Override
	public int getMaxSize() {
		return mTotalCount;
	}

	@Override
	protected boolean isDataCacheEnabled() {
		return true;
	}

	@Override
	protected boolean isValidDataCacheEnabled() {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		firstShowItem = view.getFirstVisiblePosition();
		if (isLoading) {
			return;
		}
		// -1 marks the value unset here. It is captured once, so the bottom check below can tell
		// whether the last visible row has moved since.
		if (mLastVisibleItem == -1) {
			mLastVisibleItem = view.getLastVisiblePosition();
		}
		int lastVisibleItem = view.getLastVisiblePosition();
		if (view.getChildCount() > 0
				&& view.getChildAt(0).getTop() >= 0
				&& firstShowItem == 0) {
			// --第一页到顶且 firstShowItem为0 加载上一页
			if (loadPrevPage()) {
				return;
			}
		} else if (lastVisibleItem == (view.getCount() - 1)) {
			// 翻到最后一页了
			if (loadNextPage()) {
				return;
			}
			// 最后一页到底
			if (getPagesNum() >= 1 && mPagingLoadState != null) {
				// 最后一元素与之前不同 需要刷新最底部
				if (view.getLastVisiblePosition() != mLastVisibleItem) {
					isBottom = true;
					mPagingLoadState.onOverScrollBottom(true);
				}
			}
		}
	}

	/**
	 * 设置总页数
	 * 
	 * @param pageCount
	 */
	public void setPageCount(int pageCount) {
		setPagesNum(Math.max(0, pageCount));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int itemCount = firstVisibleItem + visibleItemCount;
		int i = view.getCount();
		// The bottom state is left only when more than two rows remain below the view and the list
		// has scrolled past its first two rows.
		if (itemCount < i - 2 && firstVisibleItem > 1 && mPagingLoadState != null && isBottom) {
			isBottom = false;
			mPagingLoadState.onOverScrollBottom(false);
		}
		if (!isLoading) {
			// Take 25 rows seen with size 10 and start page 1: (25 - 2) / 10 + 1 gives page 3.
			int currentPage = (itemCount - 2) / getPageSize() + getStartPage();
			int totalPage = getPagesNum();
			performCurPageChanged(currentPage, totalPage);
		}
	}

	@Override
	protected String getKey() {
		return "Remind_Update_Key";
	}

	@Override
	protected String getGroupKey() {
		return "Remind_Update_Group_Key";
	}
}
