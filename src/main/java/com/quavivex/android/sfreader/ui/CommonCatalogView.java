/*
 * Builds a paged catalog list panel. The constructor records a page path for the given fee type
 * and content type. It wires a CommonCatalogPresenter whose load results come back through
 * refreshUI, and it sets up the list, its adapter and a fast-seek bar that asks the presenter for
 * a page. Attaching to a window calls onCreate, which hands this view to tryStartNetTack as an
 * INetAsyncTask whose start() triggers loading, and detaching calls onDestroy. The item list is
 * shared by refreshUI, which edits it under its own lock, and by the adapter that draws it.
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
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.presenter.CommonCatalogPresenter;
import com.quavivex.android.sfreader.presenter.PagingLoadPresenter;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.CatalogContentAdapter;
import com.quavivex.android.sfreader.widgets.FastSeekBarController;

import java.util.ArrayList;

public class CommonCatalogView extends BaseNetPanelView implements INetAsyncTask{
	public final static String CATALOG_FEE_TYPE_COMMON = "catalog_fee_type_common";
	/**
	 * 免费书籍类型
	 * */
	public final static String CATALOG_FEE_TYPE_FREE = "catalog_fee_type_free";
	public final static String CATALOG_FEE_TYPE_FREE_BOOK = "catalog_fee_type_free_book";
	/**
	 * 出版社 
	 */
	public final static String CATALOG_FEE_TYPE_FREE_PUBLIC = "catalog_fee_type_free_public";
	/**
	 * 原创
	 */
	public final static String CATALOG_FEE_TYPE_FREE_ORIGINAL = "catalog_fee_type_free_original";
	/**
	 * 杂志
	 */
	public final static String CATALOG_FEE_TYPE_FREE_MAGAZINE = "catalog_fee_type_free_magazine";
	/**
	 * 卡通
	 */
	public final static String CATALOG_FEE_TYPE_FREE_CARTOON = "catalog_fee_type_free_cartoon";
	/**
	 * 听书
	 */
	public final static String CATALOG_FEE_TYPE_FREE_VOICE = "catalog_fee_type_free_voice";
	/**
	 * 传入contentType为所有
	 * */
	public final static String CONTENT_TYPE_ALL = "1";
	/**
	 * 传入contentType为单本
	 * */
	public final static String CONTENT_TYPE_BOOK = "2";
	/**
	 * 传入contentType为连载
	 * */
	public final static String CONTENT_TYPE_SERIAL = "3";
	/**
	 * 传入contentType为免费
	 */
	public final static String CONTENT_TYPE_FREE = "4";
	
	private FastSeekBarController fastSeekBarController;
	private View emptyView,headerloadingView,footerloadingView,fastSeekView,mOverBottomView;
	private FrameLayout headerLoadingLay,footerLoadingLay;
	private CatalogContentAdapter adapter;
	private ListView bookGrid;
	private Activity mContext;
	private ArrayList<ContentInfo> list;
	private CommonCatalogPresenter mCommonCatalogPresenter;
	/**
	 * pathRacord, pathVar1 and pathVar2 keep the page record chosen in the constructor so
	 * onActivityResume can set it again; pathVar2 stays null for the free fee types, which use the
	 * two-part form.
	 */
	private String pathRacord,pathVar1,pathVar2;
	/**
	 * Set by onDestroy and cleared by onCreate; refreshUI runnables that run after detach check it
	 * and skip all view and list work.
	 */
	boolean isDestroy = false;
    private ITerminableThread mTerminableThread;
	private boolean isConnectLoading = false;

	public CommonCatalogView(Activity context, CatalogInfo info, String bookType, String contentType){
		this(context, info, bookType, contentType, CATALOG_FEE_TYPE_COMMON);
	}
	
	public CommonCatalogView(final Activity context, final CatalogInfo info, final String bookType, final String contentType, final String catalogFeeType)  {
		super(context);
		isDestroy = false;
		mContext = context;
		boolean isFreeType = false;
		// Each free fee type records TAG_FREEBOOK with one sub-key, and only the voice type also
		// uploads the record at once. A fee type matching no branch leaves the path fields null,
		// so onActivityResume records nothing.
		if (CATALOG_FEE_TYPE_FREE_PUBLIC.equals(catalogFeeType)) {
			isFreeType = true;
			pathRacord = PathRecordUtil.TAG_FREEBOOK;
			pathVar1 = "publish";
			PathManager.getInstance().setPageRecord(pathRacord, pathVar1);
		}else if (CATALOG_FEE_TYPE_FREE_ORIGINAL.equals(catalogFeeType)) {
			isFreeType = true;
			pathRacord = PathRecordUtil.TAG_FREEBOOK;
			pathVar1 = "original";
			PathManager.getInstance().setPageRecord(pathRacord, pathVar1);
		}else if (CATALOG_FEE_TYPE_FREE_VOICE.equals(catalogFeeType)){
			isFreeType = true;
			pathRacord = PathRecordUtil.TAG_FREEBOOK;
			pathVar1 = "voice";
			PathManager.getInstance().setPageRecord(pathRacord, pathVar1);
			PathManager.getInstance().uploadPageRecord(mContext);
		}else if (CATALOG_FEE_TYPE_FREE_MAGAZINE.equals(catalogFeeType)){
			isFreeType = true;
			pathRacord = PathRecordUtil.TAG_FREEBOOK;
			pathVar1 = "magazine";
			PathManager.getInstance().setPageRecord(pathRacord, pathVar1);
		}else if(CATALOG_FEE_TYPE_FREE_CARTOON.equals(catalogFeeType)){
			isFreeType = true;
			pathRacord = PathRecordUtil.TAG_FREEBOOK;
			pathVar1 = "cartoon";
			PathManager.getInstance().setPageRecord(pathRacord, pathVar1);
		}
		else if (CATALOG_FEE_TYPE_COMMON.equals(catalogFeeType)) {
			// With the common fee type the sub-key comes from contentType ("1" all, "2" complete,
			// "3" serial, "4" free) plus the catalog ID, and info is read here without the null
			// check the presenter call below uses.
			if (CONTENT_TYPE_ALL.equals(contentType)) {
				pathRacord = PathRecordUtil.TAG_CATALOG;
				pathVar1 = info.catalogID;
				pathVar2 = "all";
				PathManager.getInstance().setPageRecord(pathRacord, pathVar1, pathVar2);
			}else if (CONTENT_TYPE_BOOK.equals(contentType)) {
				pathRacord = PathRecordUtil.TAG_CATALOG;
				pathVar1 = info.catalogID;
				pathVar2 = "complete";
				PathManager.getInstance().setPageRecord(pathRacord, pathVar1, pathVar2);
			}else if (CONTENT_TYPE_SERIAL.equals(contentType)) {
				pathRacord = PathRecordUtil.TAG_CATALOG;
				pathVar1 = info.catalogID;
				pathVar2 = "serial";
				PathManager.getInstance().setPageRecord(pathRacord, pathVar1, pathVar2);
			}else if (CONTENT_TYPE_FREE.equals(contentType)) {
				pathRacord = PathRecordUtil.TAG_CATALOG;
				pathVar1 = info.catalogID;
				pathVar2 = "free";
				PathManager.getInstance().setPageRecord(pathRacord, pathVar1, pathVar2);
			}
		}
		 
		// A null info gives the presenter a null catalog ID and name. The 18 passed here is the
		// same count refreshUI uses when choosing where to select after rows are put in front.
		mCommonCatalogPresenter = new CommonCatalogPresenter(contentType, bookType, info == null ? null : info.catalogID,
				info == null ? null : info.catalogName, catalogFeeType, 18, new PagingLoadPresenter.PagingLoadStateListener<ContentInfo>() {
			@Override
			public void onPostLoadData(boolean isSuccess, String errStr, boolean clearData, boolean isNext, ArrayList<ContentInfo> data) {
				refreshUI(isSuccess, errStr, clearData, isNext, data);
			}
		});
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.common_catalog_layout, this, true);
		
		fastSeekView = findViewById(R.id.online_seek_id);
		fastSeekBarController = new FastSeekBarController(fastSeekView, new FastSeekBarController.OnActionSeek() {
			@Override
			public void doSeek(int page) {
				mCommonCatalogPresenter.loadData(page);
			}
		});
		
		list = new ArrayList<ContentInfo>();
		bookGrid = (ListView)findViewById(R.id.book_grid);
		bookGrid.setVisibility(View.GONE);
		emptyView = findViewById(R.id.empty_lay);
		emptyView.setVisibility(View.GONE);
		// A bookType of "3" uses the adapter's three-argument form with false and never sets the
		// audio flag; any free fee type marks the adapter as free books either way.
		if ("3".equals(bookType)) {
			adapter = new CatalogContentAdapter(context, list,false);
		}else {
			adapter = new CatalogContentAdapter(context, list);
			if (CATALOG_FEE_TYPE_FREE_VOICE.equals(catalogFeeType)) {
				adapter.setAudioContent(true);
			}
		}
		if (isFreeType) {
			adapter.setFreeBook();
		}
		
		// Empty FrameLayouts act as the list's header and footer, so list position 0 is always the
		// header; refreshUI empties both after every result.
		headerLoadingLay = new FrameLayout(mContext);
		footerLoadingLay = new FrameLayout(mContext);
		headerloadingView = inflater.inflate(R.layout.loading_data_lay, null, false);
		footerloadingView = inflater.inflate(R.layout.loading_data_lay, null, false);
		mOverBottomView = inflater.inflate(R.layout.over_scroll_layout, null, false);
		
		bookGrid.addHeaderView(headerLoadingLay);
		bookGrid.addFooterView(footerLoadingLay);
		bookGrid.setAdapter(adapter);
		// The presenter receives the list's scroll events directly.
		bookGrid.setOnScrollListener(mCommonCatalogPresenter);
		bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				// Positions include the header and footer, whose items are null, so taps on them
				// return early. A voice item opens the voice detail page; any other item opens the
				// book detail and sets RESULT_CODE_FINISH_OK before this activity finishes.
				ContentInfo item = (ContentInfo) parent.getItemAtPosition(position);
				if(item == null){
					return ;
				}
				if (CATALOG_FEE_TYPE_FREE_VOICE.equals(catalogFeeType)) {
					BookInfoActivity.openVoiceInfoActivity(context, item.contentID, item.contentName);
					context.finish();
				}else {
					BookInfoActivity.openBookInfoActivity(context, item.contentID, item.contentName);
					context.setResult(BookInfoView.RESULT_CODE_FINISH_OK);
				    context.finish();
				}
			}
		});
		
		// 指定一个RecyclerListener，当View添加到废弃View堆中时会被调用  
		bookGrid.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if(view != null) {
					// Drops the cached drawing bitmap of each row as it moves to the scrap heap.
					view.destroyDrawingCache();
				}
			}
		});
	}

	/**
	 * 刷新UI
	 * 
	 * @param rst 是否请求成功
	 * @param msg 异常时的提示信息
	 * @param firstReq 是否是第一次请求
	 * @param direction 是否加在列表末尾
	 * @param newList 请求成功的结果集合
	 */
	private void refreshUI(final boolean rst, final String msg, final boolean firstReq, final boolean direction, final ArrayList<ContentInfo> newList) {
		// All work goes through runOnUiThread, so view and list changes happen on the main thread
		// whichever thread the presenter calls back on.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isDestroy){
					return ;
				}
				footerLoadingLay.removeAllViews();
				headerLoadingLay.removeAllViews();
				if (rst) {
					//刷新列表
					if (adapter != null) {
						// The empty view is decided before the list changes: it shows when the
						// page is empty and either this is a first request or nothing is loaded
						// yet, so an empty later page on a non-empty list keeps it hidden.
						emptyView.setVisibility(newList.size() == 0 && (firstReq || list.isEmpty()) ? View.VISIBLE : View.GONE);
						synchronized (list) {
							// A first request replaces the contents, and if the presenter's start
							// page is above 0 its first-page offset is reset to 0.
							if (firstReq) {
								list.clear();
								if (mCommonCatalogPresenter.getStartPage() > 0) {
									mCommonCatalogPresenter.setFirstPageOffNum(0);
								}
							}
							// direction true appends the page at the end; false inserts it in
							// front of the rows already shown.
							if (direction) {
								list.addAll(newList);
							} else {
								list.addAll(0, newList);
							}
							adapter.notifyDataSetChanged();
						}
						
						//刷新选中Item
						if (firstReq) {
							// Because position 0 is the header, selection 1 is the first real row;
							// after a front insert with at least 18 rows loaded, position 18 is
							// selected, which is adapter row 17.
							if (list.size() > 1) {
								bookGrid.setSelection(1);
							}
						} else if (!direction && list.size() >= 18) {
							bookGrid.setSelection(18);
						}
						
						bookGrid.setVisibility(View.VISIBLE);
					}
					if(mCommonCatalogPresenter.getStartPage() == 1){
						headerLoadingLay.removeAllViews();
					}
					hideLoadAndRetryView();
					} else {
						// A failed first request shows the retry view. A failed later page only
						// shows a toast, using the err_tip_server_buy string when msg is empty,
						// and shows nothing once the task thread reports it was cancelled.
						if(firstReq){
							showRetryView();
						}else {
							String nowMsg = msg;
							if(TextUtils.isEmpty(nowMsg)){
								nowMsg = getResources().getString(R.string.err_tip_server_buy);
							}
							if(mTerminableThread==null || !mTerminableThread.isCancel()){
							ToastUtil.showToastWithStatus(getContext(), nowMsg,false);
							}
			            }
			        }
					
					// Whatever the outcome, an empty list ends with empty_view showing the
					// result_code_no_serialbook text, and the list view is made visible in both
					// branches.
					if (list == null || list.size() == 0) {
                        View mEmptyView = findViewById(R.id.empty_view);
                        mEmptyView.setVisibility(View.VISIBLE);
                        ((TextView) mEmptyView).setText(R.string.result_code_no_serialbook);

                        bookGrid.setVisibility(View.VISIBLE);
                    } else {
                        bookGrid.setVisibility(View.VISIBLE);
                    }
				}
		});
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attach and detach drive the load lifecycle through onCreate and onDestroy.
		onCreate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onDestroy();
	}
	
	@Override
	public void onCreate() {
		isDestroy = false;
		tryStartNetTack(this);
	}

	@Override
	public void onDestroy() {
		// Cancels the task thread if one is set, then marks the view destroyed so queued refreshUI
		// work is ignored.
		if(mTerminableThread != null){
			mTerminableThread.cancel();
		}
		isDestroy = true;
	}

	@Override
	public boolean isNeedReStart() {
		// Asks for a restart for as long as the presenter reports it has not initialised.
		return !mCommonCatalogPresenter.isInit();
	}

	@Override
	public boolean isStop() {
		// The task counts as stopped only when neither this view's connect flag nor the presenter
		// reports loading.
		return !isConnectLoading && !mCommonCatalogPresenter.isLoading();
	}
	
	@Override
	public void start() {
		// Uses the presenter's no-argument loadData, while the fast-seek bar passes a page number.
		mCommonCatalogPresenter.loadData();
	}
	
	@Override
	public void onActivityResume(boolean selected) {
		super.onActivityResume(selected);
		// Re-applies the constructor's page record on resume, choosing the two- or three-part form
		// by whether pathVar2 was set.
		if (!TextUtils.isEmpty(pathRacord) && !TextUtils.isEmpty(pathVar1)) {
			if (TextUtils.isEmpty(pathVar2)) {
				PathManager.getInstance().setPageRecord(pathRacord, pathVar1);
			}else {
				PathManager.getInstance().setPageRecord(pathRacord, pathVar1, pathVar2);
			}
		}
	}

}
