package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView.RecyclerListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.dialog.NimSharePOP;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.PullToRefreshBase.State;
import com.handmark.pulltorefresh.PullToRefreshScrollView;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.entity.BookDigests;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.ad.Advertisement;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.AbsBaseReadView;
import com.quavivex.android.sfreader.widgets.AutoTypeLRTouchHandler;
import com.quavivex.android.sfreader.widgets.BookDigestsItemAdapter;
import com.quavivex.android.sfreader.widgets.BookReaderView;
import com.quavivex.android.sfreader.widgets.BookmakrItemAdapter;
import com.quavivex.android.sfreader.widgets.CatalogAdapter;
import com.quavivex.android.sfreader.widgets.ReaderMenuPopWin;
import com.quavivex.android.sfreader.widgets.TwoFingerTouchHandler;
import com.quavivex.android.sfreader.widgets.TwoFingerTouchHandler.TwoFingerTouchCallback;
import com.quavivex.android.sfreader.widgets.text.AbsTextSelectHandler;
import com.quavivex.android.sfreader.widgets.text.CommentTipControlView;
import com.quavivex.android.sfreader.widgets.text.SelectorControlView;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler.onBookDigestsUpdate;
import com.quavivex.bookformats.TOCItem;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.pelrotra.sfreader.shelf.ShelfManager;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import logic.action.AddViewPointAction;
import logic.hzdracom.reader.bean.ReadRecordBean;
import logic.util.AppConfig;

@SuppressLint("NewApi")
public abstract class BaseReaderActivity extends BaseContextActivity {

	private boolean isEditList;// 是否正在编辑列表

	private int currentProgress;// 当前滚动的页数

	private CatalogAdapter catalogAdapter;

	private BookmakrItemAdapter bookmarkItemAdapter;

	private BookDigestsItemAdapter bookDigestsItemAdapter;

	private TextView seekTV;// 进度TextView

	private ImageView reverseBtn;// 目录头部的颠倒目录按钮
	private ImageView backBtn;// 目录头部的返回按钮

	private FrameLayout footerLoadingLay;

	private ImageView mCatalogUnderline;
	private LinearLayout catalogSeekBarLay;

	private View title_catalog_lay;
	private View title_bookmark_lay;
	private View title_bookdigest_lay;
	private View leftUnderline;
	private View middleUnderline;
	private View rightUnderline;

	private View readerCoverLay;
	private ListView mListView;

	private SeekBar seekBar;

	private View title_catalog_sort;

	private TextView catalogPrePageBtn;
	private TextView catalogNextPageBtn;

	private Button deleteConfirmBtn;// 删除书签 确定 按钮. Delete bookmark comfirm
									// button.
	private Button deleteCancelBtn;// 取消删除书签按钮. Cancel delete bookmark button.
	private View deleteBookmarkLay;

	private Runnable mRunRemoveUsersBookmark;
	private Runnable mRunRemoveUsersBookDigests;

	private PullToRefreshScrollView mPullToRefreshView;
	// 列表的底部脚.
	private View mOverBottomView;

	private AbsBaseReadView mReaderView;
	private BookReaderView bookReaderView;

	private AutoAnimHandler mAutoAnimHandler;

	private BroadcastReceiver mBroadcastReceiver;

	private ReadRecordBean recordBean = null;

	/** 阅读视图 */
	private ViewGroup readerContentLay;

	protected Book mBook;

	/** 当前系统的书签 */
	private Bookmark mCurrentSystemBookmark;

	/** 书签列表 */
	protected ArrayList<Bookmark> bookmarks;

	private BaseReaderActivity this_ = this;

	protected PreferencesUtil mPreferencesUtil;

	protected boolean isStartRead = false;

	protected ReaderMenuPopWin menuPopupWindow;

	private InitAsyncTask mInitAsyncTask;

	protected boolean canAddUserBookmark;

	private TextSelectHandler mTextSelectHandler;

	private TouchHandler mTouchHandler;
	private AutoTypeLRTouchHandler mAutoTypeLRTouchHandler;
	private TwoFingerTouchHandler mTwoFingerTouchHandler;
	private Advertisement mAdvertisement;

	private ScreenListener mScreenListener;

	private boolean isOutSideCatalog = false;

	private boolean isCatalogReversed = false;
	/** 自动播放初始化 */
	protected boolean isAutoStart = false;

	/** 当前阅读的书的信息 */
	private ZQBookInfo mBookInfo;

	/** 目录视图中当前选中的标题 */
	private TitleSelectType catalogSelectTitleIndex = TitleSelectType.CATALOG;

	private RelativeLayout ad_lay;

	private ImageView iv_ad_img;
	private LinearLayout ll_ad_txt;
	private ImageView iv_ad_txt_icon;
	private TextView tv_ad_txt_title;
	private TextView tv_ad_txt_content;
	private ImageView ad_close_iv;

	/**
	 * 表示导航栏的显示区域占用的Y轴坐标值
	 */
	private int toolbarTP;
	private int toolbarBP;

	/**
	 * 表示导航栏的显示区域占用的X轴坐标值
	 */
	private int toolbarLP;
	private int toolbarRP;

	/**
	 * 导航栏的触摸响应区域的宽和高
	 */
	private int toolTouchAreaW;
	private int toolTouchAreaH;

	protected int screenWidth;
	protected int screenHeight;
	ImageView imgLoading;
	protected ViewGroup mBottomRightView;
	private SESharedPerferencesUtil xmlUtil;
	private View mBookmarkLabel;
	protected ViewGroup mHelpView;

	// 是否从书籍头部阅读view切换到目录view..
	private boolean isShowCatalog;

	protected ArrayList<TOCItem> catalogList;// 目录信息ArrayList

	private int mScaledTouchSlop;

	private long startTime;

	private boolean mReverseCatlog = false;

	private int mLastVisibleItem = -1;

	private LinearLayout promptLay;
	private TextView promptPart1;
	private TextView promptPart2;
	private TextView promptPart3;
	private ImageView promptIV;
	private ImageView readTipIV;

	/** 阅读视图翻页时，更新系统书签 */
	protected AbsBaseReadView.PageChangedListener mPageChangedListener = new AbsBaseReadView.PageChangedListener() {
		@Override
		public void onPageChanged(int position) {
			saveSystemBookmark(false, true);
		}
	};

	/**
	 * TouchHandler uses these callbacks to forward touch events and to report a long press.
	 */
	public interface TouchHandlerRunnable {
		void dispatchTouchEvent(MotionEvent event);

		void onLongPressRunnable();
	}

	/**
	 * This calls the superclass dispatchTouchEvent, so re-dispatched events skip any
	 * dispatchTouchEvent override in this class or its subclasses.
	 */
	private class TouchEventDispatcher implements AbsTextSelectHandler.ITouchEventDispatcher {
		@Override
		public void dispatchTouchEvent(MotionEvent event) {
			BaseReaderActivity.super.dispatchTouchEvent(event);
		}
	}

	/** 屏幕关闭时停止自动播放 */
	private class ScreenListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isAutoStart) {
				isAutoStart = false;
				setAnimSettingChange();
			}
		}
	}

	/**
	 * This names the tab shown in the catalog view and decides how list taps, long presses and
	 * delete confirmation behave.
	 */
	private enum TitleSelectType {
		CATALOG, BOOKMARK, BOOKDIGEST
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registUpdateRemainReceiver();
		EventBus.getDefault().register(this);
		isEditList = false;
		// The touch slop is the distance a touch may move before it counts as a scroll.
		mScaledTouchSlop = ViewConfiguration.get(BaseReaderActivity.this).getScaledTouchSlop();
		setContentView(R.layout.reader_layout);
		mBookmarkLabel = findViewById(R.id.bookmark_label);
		startTime = System.currentTimeMillis();

		// These preferences are scoped to the current user id.
		xmlUtil = SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id);
		// 获取屏幕宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 如果屏幕是竖屏的
		if (screenHeight > screenWidth) {
			// 导航栏的触摸区域占用的宽度就是屏幕宽度的1/3, 占用高度是屏幕高度的一半
			this.toolTouchAreaW = screenWidth / 3;
			this.toolTouchAreaH = screenHeight / 2;
		} else { // 看代码就知道， 这里的情况是屏幕是横屏的
			// 导航栏的触摸区域占用的宽度就是屏幕宽度的一半, 占用的高度就是屏幕高度的1/3
			this.toolTouchAreaW = screenWidth / 2;
			this.toolTouchAreaH = screenHeight / 3;
		}

		// >>1 等价于/2
		this.toolbarLP = (this.screenWidth - this.toolTouchAreaW) >> 1;
		this.toolbarRP = this.screenWidth - this.toolbarLP;

		this.toolbarTP = (this.screenHeight - this.toolTouchAreaH) >> 1;
		this.toolbarBP = this.screenHeight - this.toolbarTP;

		mTextSelectHandler = new TextSelectHandler(this.screenWidth, this.screenHeight);
		mAutoAnimHandler = new AutoAnimHandler();

		mHelpView = (ViewGroup) findViewById(R.id.reader_hepl_view);
		Intent intent = getIntent();

		if (intent == null) {
			finish();
			return;
		}

		isOutSideCatalog = intent.getBooleanExtra("extra_is_from_book_catalog", false);

		isCatalogReversed = intent.getBooleanExtra("EXTRA_IS_CATALOG_REVERSED", false);

		Bundle bundle = intent.getExtras();
		// Saved instance state takes precedence over the launching intent when restoring the book
		// and the system bookmark.
		if (savedInstanceState != null) {
			mBook = (Book) savedInstanceState.getSerializable("extra_name_book");
			mCurrentSystemBookmark = (Bookmark) savedInstanceState.getSerializable("extra_bookmark");
		} else if (bundle != null) {
			mBook = (Book) bundle.getSerializable("extra_name_book");
			mCurrentSystemBookmark = (Bookmark) intent.getSerializableExtra("extra_bookmark");
		}

		// These exits happen after the remain receiver and the EventBus registration at the top of
		// onCreate. Every field set further down is still unset when they run.
		if (mBook == null) {
			finish();
			return;
		}

		mBookInfo = (ZQBookInfo) bundle.getSerializable("zq_bookinfo");

		if (TextUtils.isEmpty(mBook.type)) {
			finish();
			return;
		}
		// With no bookmark from state or intent, the last position stored on the shelf for this
		// content is used.
		if (mCurrentSystemBookmark == null) {
			mCurrentSystemBookmark = ShelfManager.getInstance().findBookmark(mBook.contentID);
		}

		// 漫画或者杂志需要获取所属系列id
		ShelfManager.SERIES_TYPE type = ShelfManager.getSeriesTypeByContentType(mBook.type);
		// Comics and magazines need a series id and name. When either is missing, both are copied
		// from the shelf entry, if one exists.
		if ((ShelfManager.SERIES_TYPE.MANHUA == type || ShelfManager.SERIES_TYPE.ZAZHI == type) && (TextUtils.isEmpty(mBook.seriesId) || TextUtils.isEmpty(mBook.seriesName))) {
			ShelfManager.ShelfItemInfo shelfItemInfo = ShelfManager.getInstance().findAllItem(mBook.contentID, null, 0);
			if (shelfItemInfo != null) {
				mBook.seriesId = shelfItemInfo.contentInfo.seriesId;
				mBook.seriesName = shelfItemInfo.contentInfo.seriesName;
			}
		}

		// The literal string "null" is turned into a real null, so later emptiness checks treat
		// the series id as missing.
		if ("null".equalsIgnoreCase(mBook.seriesId)) {
			mBook.seriesId = null;
		}

		// 需要重新获取封面
		new Thread(new Runnable() {

			@Override
			public void run() {
				String logoUrl = "";
				try {
					logoUrl = DataSaxParser.getInstance(ZQReaderApp.getInstance()).getContentCover(mBook.contentID, ClientInfoUtil.screenWidth);
				} catch (ResultCodeException e) {
					e.printStackTrace();
				} catch (ServerErrException e) {
					e.printStackTrace();
				}
				// This runs on a background thread. A logoUrl already present is kept. If the
				// request throws, logoUrl stays "" and the cover is redrawn without a new URL.
				if (TextUtils.isEmpty(mBook.logoUrl)) {
					mBook.logoUrl = logoUrl;
				}
				// The cover is drawn only while reading has not started.
				if (!isStartRead) {
					drawBookCover();
				}
			}
		}).start();

		// 添加阅读页面
		PathManager.getInstance().setPageRecord(PathRecordUtil.TAG_READ_BOOK, mBook.contentID);

		initWaitingView();

		this.canAddUserBookmark = false;

		promptLay = (LinearLayout) findViewById(R.id.prompt_text_lay);
		promptPart1 = (TextView) findViewById(R.id.prompt_part1);
		promptPart2 = (TextView) findViewById(R.id.prompt_part2);
		promptPart3 = (TextView) findViewById(R.id.prompt_part3);
		// This view is inflated without a parent. It is attached to footerLoadingLay only when the
		// bottom of the list is reached.
		mOverBottomView = LayoutInflater.from(BaseReaderActivity.this).inflate(R.layout.over_scroll_layout, null);
		footerLoadingLay = new FrameLayout(this_);

		promptIV = (ImageView) findViewById(R.id.prompt_iv);
		readTipIV = (ImageView) findViewById(R.id.read_tip_iv);

		// 颠倒目录按钮
		reverseBtn = (ImageView) findViewById(R.id.reader_title_reverse_btn);
		reverseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				onReverseCatlog();
			}
		});

		// 头部的返回按钮。
		backBtn = (ImageView) findViewById(R.id.reader_title_back_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mBottomRightView = (ViewGroup) findViewById(R.id.bottom_right_lay);
		onFillFootView(mBottomRightView);

		deleteBookmarkLay = this.findViewById(R.id.delete_bookmark_lay);

		readerCoverLay = (View) findViewById(R.id.reader_catalog_lay);

		leftUnderline = (View) findViewById(R.id.left_underline);
		middleUnderline = (View) findViewById(R.id.middle_underline);
		rightUnderline = (View) findViewById(R.id.right_underline);

		catalogList = new ArrayList<TOCItem>();
		bookmarks = new ArrayList<Bookmark>();

		mListView = (ListView) findViewById(R.id.reader_catalog_lv);
		// Before API 19, a ListView requires footers to be added before setAdapter. The footer
		// therefore goes in here, ahead of any adapter.
		mListView.addFooterView(footerLoadingLay);
		mCatalogUnderline = (ImageView) this.findViewById(R.id.catalog_underline);
		catalogAdapter = new CatalogAdapter(this_, catalogList, getCurrentCatalog(), mBook.fromType == 2);
		bookmarkItemAdapter = new BookmakrItemAdapter(this, bookmarks);
		bookDigestsItemAdapter = new BookDigestsItemAdapter(this, mTextSelectHandler);

		title_catalog_lay = findViewById(R.id.lay_catalog_title_catalog);
		title_bookmark_lay = findViewById(R.id.lay_catalog_title_bookmark);
		title_bookdigest_lay = findViewById(R.id.lay_catalog_title_bookdigest);

		title_catalog_sort = findViewById(R.id.reader_title_catalog_reverse_btn);

		// 如果有导航栏， 或者是外部阅读视图，我们添加相关的控制栏。
		if (hasSmartBar() || isOutSideCatalog) {
			backBtn.setVisibility(View.VISIBLE);
			reverseBtn.setVisibility(View.VISIBLE);
			title_catalog_sort.setVisibility(View.GONE);
		} else {
			backBtn.setVisibility(View.INVISIBLE);
			reverseBtn.setVisibility(View.INVISIBLE);
		}

		// The bookmark and digest tabs start disabled.
		title_bookmark_lay.setEnabled(false);
		title_bookdigest_lay.setEnabled(false);
		imgLoading = (ImageView) findViewById(R.id.img_loading_bookcity);

		OnClickListener titleClickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				fillCatalogView(v.getId(), true);
				// The underline, page counter and seek bar are refreshed 100 ms after the tab
				// switch rather than inline. The footer marker is cleared at once so the previous
				// tab's marker does not carry over.
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						updateUnderlineView();
						updateCurrentProgress();
						updateSeekbarView();
					}
				}, 100);
				if (footerLoadingLay.getChildCount() > 0) {
					footerLoadingLay.removeAllViews();
				}
			}
		};
		title_catalog_lay.setOnClickListener(titleClickListener);
		title_bookmark_lay.setOnClickListener(titleClickListener);
		title_bookdigest_lay.setOnClickListener(titleClickListener);

		mListView.setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if (view == null) {
					return;
				}
				// This drops the cached drawing bitmap of each row as it is recycled.
				view.destroyDrawingCache();
			}
		});

		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Returning true consumes the long press, so onItemClick does not also fire for
				// the same touch. Long press only enters delete mode on the bookmark or digest
				// tab.
				if (null != mRunRemoveUsersBookmark && catalogSelectTitleIndex == TitleSelectType.BOOKMARK) {
					mRunRemoveUsersBookmark.run();
				}
				if (null != mRunRemoveUsersBookDigests && catalogSelectTitleIndex == TitleSelectType.BOOKDIGEST) {
					mRunRemoveUsersBookDigests.run();
				}
				return true;
			}
		});

		mRunRemoveUsersBookmark = new Runnable() {

			@Override
			public void run() {
				if (catalogSelectTitleIndex == TitleSelectType.BOOKMARK) {
					// If delete mode is already on, a second long press does nothing. The delete
					// bar is shown only when there is at least one bookmark to select.
					if (bookmarkItemAdapter.isEdit()) {
						return;
					}
					bookmarkItemAdapter.setEditMode(true);
					if (bookmarkItemAdapter != null) {
						if (bookmarkItemAdapter.getCount() > 0) {
							deleteBookmarkLay.setVisibility(View.VISIBLE);
							isEditList = true;
						} else {
							deleteBookmarkLay.setVisibility(View.GONE);
						}
					}
				}

			}
		};

		mRunRemoveUsersBookDigests = new Runnable() {
			@Override
			public void run() {
				if (catalogSelectTitleIndex == TitleSelectType.BOOKDIGEST) {
					if (bookDigestsItemAdapter.isEdit()) {
						return;
					}
					bookDigestsItemAdapter.setEditMode(true);
					if (mTextSelectHandler != null) {
						ArrayList<BookDigests> mData = mTextSelectHandler.getBookDigestsData();
						if (mData != null && mData.size() > 0) {
							deleteBookmarkLay.setVisibility(View.VISIBLE);
							isEditList = true;
						} else {
							deleteBookmarkLay.setVisibility(View.GONE);
						}
					}
				}
			}
		};

		OnClickListener confirmListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any tab other than BOOKMARK is handled as the digest tab here.
				if (catalogSelectTitleIndex == TitleSelectType.BOOKMARK) {
					ArrayList<Bookmark> selectBookmarks = bookmarkItemAdapter.getSelectBookmarks();
					// The "empty" toast appears only when the adapter returns null. A non-null
					// selection goes to deleteBookmarks as it is.
					if (selectBookmarks != null) {
						deleteBookmarks(selectBookmarks, true);
					} else {
						ToastUtil.showToast(BaseReaderActivity.this, R.string.reader_delete_user_bookmark_is_empty);
					}
				} else {

					ArrayList<BookDigests> mSelectBookDigests = bookDigestsItemAdapter.getSelectBookDigests();
					// 开始删除批注
					if (mSelectBookDigests != null) {
						// The update callback is set before the delete call, so the list refresh,
						// leaving edit mode and the empty-state prompt can run when the handler
						// reports the change.
						mTextSelectHandler.setOnBookDigestsUpdate(new onBookDigestsUpdate() {

							@Override
							public void updateUI() {
								bookDigestsItemAdapter.setData(mTextSelectHandler.getBookDigestsData());
								// 刷新批注列表
								bookDigestsItemAdapter.notifyDataSetChanged();
								// 取消编辑模式
								bookDigestsItemAdapter.setEditMode(false);
								// 隐藏掉批注列表视图
								deleteBookmarkLay.setVisibility(View.GONE);
								ToastUtil.showToastWithStatus(BaseReaderActivity.this, R.string.reader_delete_user_bookdigests_success, true);
								if (bookDigestsItemAdapter.getCount() > 0) {
									promptLay.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								} else {
									showPromptLay();
								}
							}

						});
						mTextSelectHandler.deleteBookDigestsAll(mSelectBookDigests);
					} else {
						ToastUtil.showToast(BaseReaderActivity.this, R.string.reader_delete_user_bookdigests_is_empty);
					}
				}
			}

		};

		OnClickListener cancelListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel turns off edit mode in both adapters, whichever tab is shown.
				bookmarkItemAdapter.setEditMode(false);
				bookDigestsItemAdapter.setEditMode(false);
				deleteBookmarkLay.setVisibility(View.GONE);
			}
		};
		BookDigestsItemAdapter.onShareListener shareListener = new BookDigestsItemAdapter.onShareListener() {
			public void onShare(BookDigests bookDigests) {

				String msg = bookDigests.getMsg();

				// Sharing needs a non-empty message. Otherwise the tap is ignored and no share
				// event is logged.
				if (msg == null || msg.isEmpty()) {
					return;
				}

				new NimSharePOP(readerContentLay, bookDigests.getContentId(), bookDigests.getContentName(), bookDigests.getUrl(), msg,
						bookDigests.getContent(), chapterIndexToChapterId(bookDigests.getChaptersId()) + "", bookDigests.getPosition() + "");

				// The content is URI-encoded before it is joined into the event key, with fields
				// separated by underscores.
				AddViewPointAction.start("bookReaderNoteShare_" + bookDigests.getContentId() + "_" + Uri.encode(bookDigests.getContent()));
			}
		};

		deleteConfirmBtn = (Button) findViewById(R.id.delecte_bookmark_comfirm_btn);
		deleteCancelBtn = (Button) findViewById(R.id.delecte_bookmark_cancel_btn);
		deleteCancelBtn.setOnClickListener(cancelListener);
		deleteConfirmBtn.setOnClickListener(confirmListener);
		bookDigestsItemAdapter.setShareListener(shareListener);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {

				if (catalogSelectTitleIndex == TitleSelectType.CATALOG) {// 在目录
					// The footer row has position catalogList.size(), so tapping it is rejected
					// here, as is any out-of-range index.
					if (paramAnonymousInt < 0 || paramAnonymousInt >= catalogList.size()) {
						return;
					}
					if (catalogList.get(paramAnonymousInt).getType() == 0 || catalogList.get(paramAnonymousInt).getType() == 2) {
						isOutSideCatalog = false;
						isCatalogReversed = false;
					}
					int mCurrentChooseChapterId = getCurrentCatalog();

					if (mReverseCatlog) {
						// In reversed order the tapped row maps to the mirrored chapter index:
						// with 50 chapters, row 0 becomes chapter 49 and row 49 becomes chapter 0.
						// The bounds check above runs on the raw row, so the mirrored index is
						// also within 0..size-1.
						paramAnonymousInt = catalogList.size() - 1 - paramAnonymousInt;
					}

					// Tapping the chapter already being read only returns to the reading view. It
					// does not reload the chapter.
					if (mCurrentChooseChapterId != paramAnonymousInt) {
						selectCatalog(paramAnonymousInt);
					} else {
						showReaderContentView();
						showHelpView();
					}
				} else if (catalogSelectTitleIndex == TitleSelectType.BOOKMARK) {
					if (bookmarkItemAdapter.isEdit()) {
						bookmarkItemAdapter.selectBookmark(paramAnonymousInt);
					} else {
						Bookmark localBookmark = (Bookmark) paramAnonymousAdapterView.getItemAtPosition(paramAnonymousInt);
						if (localBookmark != null) {
							if (isTextSelectHandlEenabled()) {
								mTextSelectHandler.setBookmarksBookDigests(localBookmark);
							}
							selectBookmark(localBookmark);
						}
					}
				} else {
					if (bookDigestsItemAdapter.isEdit()) {
						bookDigestsItemAdapter.selectBookDigests(paramAnonymousInt);
					} else {
						// A digest has no bookmark of its own. A temporary one is built from its
						// chapter index and position so that selectBookmark can jump to it.
						BookDigests mDigestsBookMark = bookDigestsItemAdapter.getItem(paramAnonymousInt);
						Bookmark bookmark = new Bookmark();
						bookmark.chapterID = chapterIndexToChapterId(mDigestsBookMark.getChaptersId());
						bookmark.position = mDigestsBookMark.getPosition();
						selectBookmark(bookmark);
					}
				}
			}
		});

		catalogSeekBarLay = (LinearLayout) findViewById(R.id.catalog_seek_bar_lay);
		seekTV = (TextView) readerCoverLay.findViewById(R.id.seek_text);
		seekBar = (SeekBar) readerCoverLay.findViewById(R.id.online_seek_bar);

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				seekTV.setVisibility(View.VISIBLE);

				removeCloseSeekTV();
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

				int progress = arg0.getProgress();
				// The seek bar is 0-based, while currentProgress is a 1-based page of 20 catalog
				// rows. For example, progress 3 gives currentProgress 4 and selects row 60, the
				// first row of page 4.
				currentProgress = progress + 1;

				mListView.setSelection(progress * 20);
				updateSeekbarView();
			}

		});
		updateSeekbarView();

		catalogPrePageBtn = (TextView) findViewById(R.id.catalog_pre_page);
		catalogNextPageBtn = (TextView) findViewById(R.id.catalog_next_page);

		catalogPrePageBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page number changes first and the row is derived from it. Going from page 4
				// to page 3 selects row (3-1)*20 = 40.
				currentProgress = currentProgress - 1;

				removeCloseSeekTV();
				updateSeekbarView();
				mListView.setSelection((currentProgress - 1) * 20);
			}
		});

		catalogNextPageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentProgress = currentProgress + 1;

				removeCloseSeekTV();
				updateSeekbarView();
				// This value is the first row index of the new page, not a size. Going from page 2
				// to page 3 selects row 40.
				int catalogSize = (currentProgress - 1) * 20;
				mListView.setSelection(catalogSize);
			}
		});

		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (catalogSelectTitleIndex == TitleSelectType.CATALOG) {
					updateCurrentProgress();

					removeCloseSeekTV();
					updateSeekbarView();
				}

				// mLastVisibleItem is set only at the first scroll-state change. After that, the
				// end-of-list marker is added only when the last row is visible at a position
				// different from that first one. The state test admits every scroll state.
				if (mLastVisibleItem == -1) {
					mLastVisibleItem = view.getLastVisiblePosition();
				}

				if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) && view.getLastVisiblePosition() == (view.getCount() - 1)
						&& view.getLastVisiblePosition() != mLastVisibleItem) {
					// The footer holds at most one marker view. It is cleared before a marker is
					// re-added, and a marker is added only when the current tab's adapter has
					// items.
					if (footerLoadingLay.getChildCount() > 0) {
						footerLoadingLay.removeAllViews();
					}

					if (catalogSelectTitleIndex == TitleSelectType.CATALOG) {
						if (catalogAdapter.getCount() > 0) {
							footerLoadingLay.addView(mOverBottomView);
						}
					} else if (catalogSelectTitleIndex == TitleSelectType.BOOKMARK) {
						if (bookmarkItemAdapter.getCount() > 0) {
							footerLoadingLay.addView(mOverBottomView);
						}
					} else {
						if (bookDigestsItemAdapter.getCount() > 0) {
							footerLoadingLay.addView(mOverBottomView);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		readerContentLay = (ViewGroup) findViewById(R.id.reader_content_lay);

		View readerView = newReaderContentView();
		// The two casts are independent. A view that is both types fills both fields, and a view
		// that is neither leaves both null.
		if (readerView instanceof AbsBaseReadView) {
			mReaderView = (AbsBaseReadView) readerView;
			mReaderView.setBounds(this.screenWidth, this.screenHeight);
			mReaderView.setPageChangedListener(mPageChangedListener);
		}
		if (readerView instanceof BookReaderView) {
			bookReaderView = (BookReaderView) readerView;
		}

		mPullToRefreshView = (PullToRefreshScrollView) readerContentLay.findViewById(R.id.pull_refresh_scrollview);

		// Without pull-to-bookmark, the pull view is detached and the reader view goes straight
		// into readerContentLay. With it, the reader view sits inside the pull view's ScrollView,
		// and touches are routed to handlerTouchEvent.
		if (!allowPull()) {// 不允许添加书签
			ViewGroup p = (ViewGroup) mPullToRefreshView.getParent();
			if (p != null) {
				p.removeView(mPullToRefreshView);
			}
			readerContentLay.addView(readerView);
		} else {
			// 设置用户书签的下拉刷新view
			ScrollView scrollView = mPullToRefreshView.getRefreshableView();
			scrollView.addView(readerView);
			// 设置returneadview 的触屏
			scrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return handlerTouchEvent(event);
				}
			});
			mPullToRefreshView.setOnPullEventListener(new OnPullEventListener<ScrollView>() {
				@Override
				public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, State state, Mode direction) {
					// Releasing the pull toggles the user bookmark, removing it if the page has
					// one and adding one otherwise. Pulling only updates the header text to match.
					// Nothing happens while menuPopupWindow is null.
					if (State.RELEASE_TO_REFRESH == state) {
						if (menuPopupWindow != null) {
							if (menuPopupWindow.hasUserBookmark()) {
								deleteUserBookmark(false);
							} else {
								saveUserBookmark(false);
							}
						}
					} else if (State.PULL_TO_REFRESH == state) {
						if (menuPopupWindow != null) {
							// 用户书签
							if (menuPopupWindow.hasUserBookmark()) {
								String titleStr = getString(R.string.ptr_delete_bookmark_text);
								String subTitleStr = getString(R.string.ptr_delete_bookmark_text2);
								mPullToRefreshView.setHeaderUI(titleStr, subTitleStr);
							} else {
								String titleStr = getString(R.string.ptr_add_bookmark_text);
								String subTitleStr = getString(R.string.ptr_add_bookmark_text2);
								mPullToRefreshView.setHeaderUI(titleStr, subTitleStr);
							}
						}
					}
				}
			});
		}

		mPreferencesUtil = PreferencesUtil.getInstance(this);
		if (!mPreferencesUtil.getUseSystemBrightness()) {
			int readLight = mPreferencesUtil.getReadLight();
			setScreenBrightess(readLight);
		}

		// A stored timeout of -1 counts as unset. On that first run, the current system timeout is
		// saved and the user timeout is applied.
		if (-1 == mPreferencesUtil.getScreenTimeOut()) {
			int defaltTime = getScreenTimeOut();
			mPreferencesUtil.setScreenTimeOut(defaltTime);
			setScreenOffTime(mPreferencesUtil.getUserScreenTimeOut());
		}

		// Opening from the catalog keeps the catalog on screen. Otherwise the reading view is
		// shown at once.
		if (!isOutSideCatalog) {
			showReaderContentView();
		}

		// The subclass's init runnable runs on a worker thread through InitAsyncTask.
		mInitAsyncTask = new InitAsyncTask(getInitRunnable());
		mInitAsyncTask.startThread();

		mScreenListener = new ScreenListener();
		registerReceiver(mScreenListener, new IntentFilter(Intent.ACTION_SCREEN_OFF));

		SelectorControlView selectorControlView = new SelectorControlView(readerContentLay, this) {
			@Override
			public void onInit(float left, float top, Bitmap colorBitmap, AbsTextSelectHandler textSelectHandler) {
				// Showing the selection handles stops auto page-turning first, the same way the
				// screen-off receiver does.
				if (isAutoStart) {
					isAutoStart = false;
					setAnimSettingChange();
				}
				super.onInit(left, top, colorBitmap, textSelectHandler);
			}

		};
		selectorControlView.setViewShareListener(new SelectorControlView.OnViewShareListener() {
			public void OnViewShare(BookDigests bookDigests) {
				String msg = bookDigests.getMsg();
				// The same non-empty message rule applies when sharing from the selection handles.
				if (msg == null || msg.isEmpty()) {
					return;
				}
				new NimSharePOP(readerContentLay, bookDigests.getContentId(), bookDigests.getContentName(), bookDigests.getUrl(), msg,
						bookDigests.getContent(), chapterIndexToChapterId(bookDigests.getChaptersId()) + "", bookDigests.getPosition() + "");

				AddViewPointAction.start("bookReaderNoteShare_" + bookDigests.getContentId() + "_" + Uri.encode(bookDigests.getContent()));
			}
		});
		mTextSelectHandler.setSelectorLocationListener(selectorControlView);
		mTextSelectHandler.SetCommentTipListener(new CommentTipControlView(readerContentLay, this) {
			@Override
			public void onInit(float left, float top, AbsTextSelectHandler textSelectHandler) {
				// The comment tip stops auto page-turning before it appears, as the selection
				// handles do.
				if (isAutoStart) {
					isAutoStart = false;
					setAnimSettingChange();
				}
				super.onInit(left, top, textSelectHandler);
			}
		});

		mTextSelectHandler.setRectOffset(0, 0);
		mTextSelectHandler.setTouchEventDispatcher(new TouchEventDispatcher());

		mTouchHandler = new TouchHandler(new TouchHandlerRunnable() {
			public void onLongPressRunnable() {
				onLongPress();
			}

			@Override
			public void dispatchTouchEvent(MotionEvent event) {
				handlerTouchEvent(event);
			}
		});

		mAutoTypeLRTouchHandler = new AutoTypeLRTouchHandler(new AutoTypeLRTouchHandler.AutoTypeLRTouchCallback() {
			@Override
			public void showAutoAnimSettingView() {
				this_.showAutoAnimSettingView();
			}
		});

		mTwoFingerTouchHandler = new TwoFingerTouchHandler(this_, isShowCatalogViewEnabled(), isShowSettingsViewEnabled(), isTurnLightnessEnabled(), isZoomFontSizeEnabled(),
				new TwoFingerTouchCallback() {

					@Override
					public void onLeft2Right() {
						showCatalogView();
					}

					@Override
					public void onRight2Left() {
					}

					@Override
					public void onMoveUp() {
						int times = 10;
						int li = PreferencesUtil.getInstance(getApplicationContext()).getReadLight();
						// Reading brightness runs from 0 to 100 in steps of 10 and is clamped at
						// the ends: 95 goes up to 100, and 5 goes down to 0.
						if ((li + times) > 100) {
							li = 100;
						} else {
							li += times;
						}
						setScreenBrightess(li);
						PreferencesUtil.getInstance(getApplicationContext()).setReadLight(li);

					}

					@Override
					public void onMoveDown() {
						int times = 10;
						int li = PreferencesUtil.getInstance(getApplicationContext()).getReadLight();
						if ((li - times) < 0) {
							li = 0;
						} else {
							li -= times;
						}
						setScreenBrightess(li);
						PreferencesUtil.getInstance(getApplicationContext()).setReadLight(li);
					}

					@Override
					public void onZoomIn() {
						zoomInFontSize();
					}

					@Override
					public void onZoomOut() {
						zoomOutFontSize();
					}

					@Override
					public void dispatchDownTouchEvent(MotionEvent ev) {
						// Unlike TouchEventDispatcher, this goes through this activity's own
						// dispatchTouchEvent, overrides included.
						BaseReaderActivity.this.dispatchTouchEvent(ev);
					}

					@Override
					public int getToolbarLP() {
						return BaseReaderActivity.this.toolbarLP;
					}

					@Override
					public int getToolbarRP() {
						return BaseReaderActivity.this.toolbarRP;
					}

					@Override
					public int getToolbarTP() {
						return BaseReaderActivity.this.toolbarTP;
					}

					@Override
					public int getToolbarBP() {
						return BaseReaderActivity.this.toolbarBP;
					}

					@Override
					public boolean isCatalogShown() {
						return isShowCatalog;
					}

					@Override
					public void showReaderContentView() {
						this_.showReaderContentView();
					}
				});
		mTwoFingerTouchHandler.setTouchEventDispatcher(new TouchEventDispatcher());

		PathRecordUtil.getInstance().createPath(PathRecordUtil.TAG_READ_BOOK);

		if (isNeedStartLongTimeRemindTask()) {
			startLongTimeRemindTask();
		}
		// 添加广告框
		ad_lay = (RelativeLayout) findViewById(R.id.ad_lay);
		iv_ad_img = (ImageView) findViewById(R.id.iv_ad_img);
		ll_ad_txt = (LinearLayout) findViewById(R.id.ll_ad_txt);
		iv_ad_txt_icon = (ImageView) findViewById(R.id.iv_ad_txt_icon);
		tv_ad_txt_title = (TextView) findViewById(R.id.tv_ad_txt_title);
		tv_ad_txt_content = (TextView) findViewById(R.id.tv_ad_txt_content);
		// 设置文本下划线
		tv_ad_txt_title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ad_close_iv = (ImageView) findViewById(R.id.ad_close_iv);
		ad_close_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ad_lay.setVisibility(View.GONE);
			}
		});
		iv_ad_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mAdvertisement != null) {
					String clkUrl = mAdvertisement.getClkUrl();
					if (!TextUtils.isEmpty(clkUrl)) {
						CommonUtil.sendBrowser(BaseReaderActivity.this, clkUrl);
					}
				}
			}
		});
		// 增加广播接收器用来接收关闭书籍的意图，然后关闭自己
		if (null == mBroadcastReceiver) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					finish();
				}
			};
			registerReceiver(mBroadcastReceiver, new IntentFilter("ACTION_FINISH_BOOK"));
		}

		// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		startLoadingAnimation();
		resetCatlogTitleView(isOutSideCatalog);

		recordBean = new ReadRecordBean();
		// Long.parseLong throws NumberFormatException unless the enterprise id is a decimal number
		// that fits in a long, and that would abort onCreate here.
		recordBean.setEnterpriseId(Long.parseLong(AppConfig.getEnterpriseId()));
		recordBean.setAccount(ActionConstant.phone_number);
		recordBean.setContentId(mBook.contentID);
		recordBean.setBookName(mBook.name);
		// The read record keeps its own start time, separate from startTime set near the top of
		// onCreate.
		recordBean.setStartTime(System.currentTimeMillis());
	}
}
