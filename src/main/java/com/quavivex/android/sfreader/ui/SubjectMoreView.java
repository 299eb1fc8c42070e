/*
 * Shows a paged list of content items for one catalog block of a special subject, fetched 18 per
 * page and grown in both directions. The constructor wires a fast-seek bar, a scroll listener and
 * item clicks. onCreate resets the page window to page 1 and hands this view to tryStartNetTack;
 * start fetches the first page with netHttp(true, true). netHttp runs getSubjectMore on a
 * TerminableThreadPool and passes the result to refreshUI, which merges items into the shared list
 * on the UI thread and moves startPage and lastPage. The isLoading flag keeps one fetch running at
 * a time.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.data.CatalogBlockInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.ContentInfoAdapter;
import com.quavivex.android.sfreader.widgets.FastSeekBarController;

import java.util.ArrayList;

public class SubjectMoreView extends BaseNetPanelView implements INetAsyncTask {
	private ITerminableThread mTerminableThread;
	private Activity mContext;
	private View fastSeekView;
	private FastSeekBarController fastSeekBarController;
	private ArrayList<ContentInfo> list;
	private ListView bookGrid;
	private ContentInfoAdapter adapter;	
	private FrameLayout headerLoadingLay;
	private FrameLayout footerLoadingLay;
	/**
	 * startPage and lastPage bound the pages currently held in list; tempPage is the page the next
	 * fetch asks for, set before each netHttp call and read by both the worker and refreshUI.
	 */
	private int startPage;
	private int tempPage;
	private int lastPage;
	/**
	 * pagesNum stays 0 until the first successful fetch sets it, and is not updated afterwards.
	 */
	private int pagesNum;
	private boolean isInited = false;
	private String specialSubjectID;
	private String catalogBlockID;
	private String catalogName;
	private boolean isConnect;
	private boolean isConnectLoading = false;
	private boolean isVoiceRead;
	private View headerloadingView;
	private View footerloadingView;
	private View mOverBottomView;
	private boolean isLoading;  
	/**
	 * Holds the last visible position from the first scroll-state change, so the end marker is not
	 * shown while the list has not moved past that row.
	 */
	private int mLastVisibleItem = -1;
	public SubjectMoreView(Activity context,String specialSubjectID,
			String catalogBlockID, String catalogName,boolean isVoiceRead) {
		super(context);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.common_catalog_layout, this,true);
		this.specialSubjectID = specialSubjectID;
		this.catalogBlockID = catalogBlockID;
		this.catalogName = catalogName;
		this.isVoiceRead = isVoiceRead;
		fastSeekView = findViewById(R.id.online_seek_id);
		fastSeekBarController = new FastSeekBarController(fastSeekView, new FastSeekBarController.OnActionSeek() {
			@Override
			public void doSeek(int page) {
				if (isLoading) {
					return;
				}
				// Pages beyond the known count are ignored. Seeking to page 1 reloads as a forward
				// load with the footer spinner, while any later page reloads with the header
				// spinner; both replace the list.
				if (page > pagesNum) {
					return;
				}
				tempPage = page;
				if (page > 1) {
					netHttp(true, false);
				} else {
					netHttp(true, true);
				}
			}
		});
		list = new ArrayList<ContentInfo>();
		bookGrid = (ListView)findViewById(R.id.book_grid);
		adapter = new ContentInfoAdapter(mContext, list);
		headerLoadingLay = new FrameLayout(mContext);
		footerLoadingLay = new FrameLayout(mContext);
		headerloadingView = inflater.inflate(R.layout.loading_data_lay, null, false);
		footerloadingView = inflater.inflate(R.layout.loading_data_lay, null, false);
		mOverBottomView = inflater.inflate(R.layout.over_scroll_layout, null, false); //添加已滑到底层布局
		bookGrid.addHeaderView(headerLoadingLay);
		bookGrid.addFooterView(footerLoadingLay);
		bookGrid.setAdapter(adapter);
		bookGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				//滑动过程中
				if(scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_IDLE)
				{
					// No paging or seek-bar update while a fetch is running.
					if(isLoading)
					{
						return;
					}
					if(mLastVisibleItem==-1)
						mLastVisibleItem = absListView.getLastVisiblePosition();
					int firstVisibleItem = absListView.getFirstVisiblePosition();
					// Estimates the page under the last visible row: with 18 items per page,
					// position 40 in a window starting at page 3 gives 40/18 + 3 = 5, capped at
					// pagesNum.
					int status = absListView.getLastVisiblePosition()/18 + startPage;
					if(status>pagesNum)
					{
						status = pagesNum;
					}
					//快速滑动条
					fastSeekBarController.show(status, pagesNum);
					//底部向下加载
					if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
						if (lastPage < pagesNum) {
							tempPage = lastPage + 1;
								netHttp(false, true);
							return;
						}else{
							//书籍数量不足1页时不显示已到底层布局
							if(pagesNum>=1&&absListView.getLastVisiblePosition()!=mLastVisibleItem)
							{
								footerLoadingLay.removeAllViews();
								footerLoadingLay.addView(mOverBottomView);
							}
						}
					}
					//顶部向上加载
					if (firstVisibleItem == 0) {//0之前就是HeaderView
						// With pages before startPage still unloaded, the previous page is fetched
						// and later prepended.
						if (startPage > 1) {
							tempPage = startPage - 1;
							netHttp(false, false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
 					int visibleItemCount, int totalItemCount) {
			}
		});
		bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows were added without data, so their item is null and taps
				// on them are ignored.
				ContentInfo contentInfo = (ContentInfo) parent.getItemAtPosition(position);
				if(contentInfo==null){
					return ;
				}
				if(isVoiceRead)
					BookInfoActivity.openVoiceInfoActivity(mContext, contentInfo.contentID, contentInfo.contentName);
				else
					BookInfoActivity.openBookInfoActivity(mContext, contentInfo.contentID, contentInfo.contentName);
			}
		});
	}

	/**
	 * clearData replaces the list with page tempPage; isNext chooses between appending under a
	 * footer spinner and prepending under a header spinner. A call while isLoading is set returns
	 * at once, and only refreshUI clears the flag.
	 */
	private void netHttp(final boolean clearData,final boolean isNext) {
		if (isLoading) {
			return;
		}
		isLoading = true;
		fastSeekBarController.setScrolling(true);
		fastSeekBarController.hide();
		if (isNext) {
			footerLoadingLay.removeAllViews();
			footerLoadingLay.addView(footerloadingView);
		} else {
			headerLoadingLay.removeAllViews();
			headerLoadingLay.addView(headerloadingView);
		}
		mTerminableThread = new TerminableThreadPool(new Runnable() {

			@Override
			public void run() {
				String errStr = "";
				isLoading = true;
				boolean isSuccess = false;
				CatalogBlockInfo catalogBlockInfo;
				final ArrayList<ContentInfo> contentInfos = new ArrayList<ContentInfo>();
				try {
					// tempPage is read here and again in refreshUI, so it must not change in
					// between; the isLoading checks in the seek and scroll handlers keep them from
					// changing it.
					int page=tempPage;
					catalogBlockInfo = DataSaxParser.getInstance(mContext).getSubjectMore(specialSubjectID, catalogBlockID, page, 18);
					if (catalogBlockInfo != null) {
						isSuccess = true;
						if (catalogBlockInfo.contentInfoList != null) {
							contentInfos.addAll(catalogBlockInfo.contentInfoList);
						}
						if (!isInited) {
							// Example: 37 records gives ceil(37 / 18) = 3 pages; a count of 0
							// leaves pagesNum at 0.
							if (catalogBlockInfo.totalRecordCount > 0) {
								pagesNum = (int) Math.ceil(catalogBlockInfo.totalRecordCount/ (float) 18);
							}
						}
					} 
					isConnect = false;
				} catch (ServerErrException e) {
					errStr = e.getMessage();
				} catch (ResultCodeException e) {
					errStr = e.getMessage();
				}
				// A null catalogBlockInfo reaches here as a failure with an empty message.
				refreshUI(isSuccess, errStr, clearData, isNext, contentInfos);
			}
		});
		mTerminableThread.start();
	}
	
	private void refreshUI(final boolean isSuccess, final String errStr,
			final boolean clearData, final boolean isNext,
			final ArrayList<ContentInfo> contentInfos) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				footerLoadingLay.removeAllViews();
				headerLoadingLay.removeAllViews();
				if (isSuccess) {
					if(adapter != null){
						synchronized (list) {
							// A full reload empties the list and collapses the window to tempPage,
							// so the append or prepend below leaves both bounds on that page.
							if (clearData) {
								list.clear();
								startPage = lastPage = tempPage;
							}
							if (isNext) {
								list.addAll(contentInfos);
								lastPage = tempPage;
							} else {
								// Prepended pages go above the items already loaded; the lock
								// guards the shared list while it changes.
								list.addAll(0, contentInfos);
								startPage = tempPage;
							}
							adapter.notifyDataSetChanged();
						}
						if (clearData) {
							// 避免定位到HeaderView
							if (list.size() > 1 && lastPage!=1) {
								bookGrid.setSelection(1); // 刷新后定位到列表的第1个位置
							}
						} else {
							if(!isNext){
								if(list.size() >= 18){
									// With the header at 0 and 18 new rows at positions 1 to 18,
									// selecting 18 shows the last prepended row at the top, near
									// where the user was reading.
									bookGrid.setSelection(18);
								}
							}
						}
						bookGrid.setVisibility(View.VISIBLE);
					}
					if (startPage == 1) {
						headerLoadingLay.removeAllViews();
					}
					if (!isInited) {
						isInited = true;
					}
					hideLoadAndRetryView();
				} else {
					// A failed reload shows the retry view; a failed page load only toasts,
					// falling back to a stock message, and stays silent when the fetch thread was
					// cancelled.
					if (clearData) {
						showRetryView();
					} else {
						String errMsg = errStr;
						if(TextUtils.isEmpty(errMsg)){
							errMsg = getResources().getString(R.string.err_tip_server_buy);
						}
						if (mTerminableThread == null || !mTerminableThread.isCancel()) {
							ToastUtil.showToastWithStatus(getContext(), errMsg, false);
						}
					}
				}
				// Cleared here on every outcome, which reopens paging and seeking.
				isLoading = false;//加载已完成。
				bookGrid.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onCreate() {
		// Resets the window to page 1 before the first fetch.
		lastPage = 1;
		tempPage = lastPage;
		startPage = lastPage;
		PathManager.getInstance().setPageRecord(PathRecordUtil.TAG_SUBJECT_MORE,catalogBlockID );
		tryStartNetTack(this);
	}

	@Override
	public void onDestroy() {
		removeAllViews();
		if (mTerminableThread != null) {
			mTerminableThread.cancel();
		}
	}
	
	@Override
	public boolean isNeedReStart() {
		// A restart is wanted until one fetch has succeeded.
		return !isInited;
	}

	@Override
	public boolean isStop() {
		// Stopped means no fetch is in flight.
		return !isLoading && !isConnectLoading;
	}

	@Override
	public void start() {
		netHttp(true, true);
	}

	@Override
	public void onActivityResume(boolean isResumed) {
		super.onActivityResume(isResumed);
		PathManager.getInstance().setPageRecord(PathRecordUtil.TAG_SUBJECT_MORE,catalogBlockID );
	}
}
