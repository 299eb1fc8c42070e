package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.handmark.pulltorefresh.PullToRefreshScrollView;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.sfreader.animation.OpenBookAnimManagement;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.net.ad.Advertisement;
import com.quavivex.android.sfreader.presenter.BasePresenter;
import com.quavivex.android.sfreader.presenter.RemindUpdatePresenter;
import com.quavivex.android.sfreader.util.FileUtil;
import com.quavivex.android.sfreader.util.ImageLoader;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.AbsBaseReadView;
import com.quavivex.android.sfreader.widgets.AutoTypeLRTouchHandler;
import com.quavivex.android.sfreader.widgets.BookDigestsItemAdapter;
import com.quavivex.android.sfreader.widgets.BookReaderView;
import com.quavivex.android.sfreader.widgets.BookmakrItemAdapter;
import com.quavivex.android.sfreader.widgets.CatalogAdapter;
import com.quavivex.android.sfreader.widgets.ReaderMenuPopWin;
import com.quavivex.android.sfreader.widgets.RepeatTimerTask;
import com.quavivex.android.sfreader.widgets.TwoFingerTouchHandler;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;
import com.quavivex.bookformats.BookMetaInfo;
import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.PluginManager;
import com.quavivex.bookformats.TOCItem;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.pelrotra.sfreader.soundreader.MSCSpeechService;
import com.pelrotra.sfreader.soundreader.SoundSettingPopWindow;
import java.util.ArrayList;

import logic.action.AddReadTimeAction;
import logic.dao.external.ReadTime_Dao;
import logic.hzdracom.reader.bean.ReadRecordBean;
import logic.util.NetWorkUtil;

/**
 * 阅读器基类<br/>
 * <br/>
 * getReaderIntent 获取本地/下载/网络阅读所需参数<br/>
 * getOnlineIntent 获取网络阅读参数<br/>
 * getLocalIntent 获取本地阅读参数<br/>
 * getDownloadIntent 获取下载参数 <br/>
 */
@SuppressLint("NewApi")
public abstract class BaseReaderActivity extends BaseContextActivity {
	private static final String TAG = BaseReaderActivity.class.getSimpleName();

	/** 缓存Book */
	public static final String EXTRA_NAME_BOOK = "extra_name_book";

	/** 缓存Bookmark */
	public static final String EXTRA_NAME_BOOKMARK = "extra_bookmark";

	/** 是否从书籍目录(BookCatalogueActivity)进入阅读页 */
	public static final String EXTRA_IS_FROM_BOOK_CATALOG = "extra_is_from_book_catalog";
	/** 判断当前加载章节是否是从上一次退出的地方接着加载 */
	protected static final String EXTRA_IS_CONTINUTION = "extra_is_continution";

	/** 判断当前加载章节是否是加载上一章 */
	protected static final String EXTRA_IS_PRE = "EXTRA_IS_PRE";
	/** 动漫阅读器，目录是否翻转 */
	public static final String EXTRA_IS_CATALOG_REVERSED = "EXTRA_IS_CATALOG_REVERSED";

	/** 是否全部加载书籍数据 */
	public static final String EXTRA_IS_LOAD_BOOK_DATA = "extra_load_book_data";

	public static final String PUT_OUTSIDE_CHAPTER = "put_outside_chapter";

	/** 打开书籍结果:成功 */
	public static final int OPEN_BOOK_RESULT_SUCCEED = 0;
	/** 打开书籍结果:SDCard不可用 */
	public static final int OPEN_BOOK_RESULT_NOT_SDCARD = 1;
	/** 打开书籍结果:不是书籍文件 */
	public static final int OPEN_BOOK_RESULT_NOT_FILE = 2;
	/** 打开书籍结果:网络问题 */
	public static final int OPEN_BOOK_RESULT_NOT_NET = 3;
	/** 打开书籍结果:失败 */
	public static final int OPEN_BOOK_RESULT_FAIL = 4;
	/** 打开书籍结果:书籍文件数据为空 */
	public static final int OPEN_BOOK_RESULT_EMPTY_FILE = 5;
	/** 打开书籍结果:书籍文件过小 */
	public static final int OPEN_BOOK_RESULT_SMALL_FILE = 6;

	/** 最少的超时时间（毫秒） */
	public static final int MIN_TIME_OUT = 10000;

	/** 动漫的目录页面RequestCode */
	private static final int REQUEST_CODE_CARTOON_CATALOG = 1;

	/** 隐藏滑动条的延迟时间 */
	private static final long CLOSE_DELAY_TIME = 2 * 1000;

	public static final String ACTION_FINISH_BOOK = "ACTION_FINISH_BOOK";
	private static final int MIN_CATALOG_NUMS = 60;
	private static final int CATALOG_SCALE = 20;

	private static final int AUTO_DOWNLOAD_DELAY = 5000;

	/** 自动翻页类型 */
	public static final int AUTO_TYPE_LR = 1;
	public static final int AUTO_TYPE_UD = 0;

	/**
	 * Static, so one value is shared by every reader instance in the process.
	 */
	public static boolean sPlayingTTS;

	protected ImageButton mPullLightsIB;

	/** 获取广告消息what */
	private static final int HANDLER_GET_AD = 101;
	/** 最小的章节数 */
	protected static final int CHAPTER_MIN = 0;
	private int toolbarBP;
	private int toolbarLP;
	private int toolbarRP;
	private int toolbarTP;

	/** 字体增加幅度 */
	private static final int FONT_INCREASE_UNIT = 1;

	/** reader view(SF view) */
	private AbsBaseReadView mReaderView;

	/** is need show long Time Remind Dialog */
	private boolean mIsNeedShowLongTimeRemindDialog = false;
	private boolean mMoved = false;
	private long startSoundTime = 0;

	private ScreenListener mScreenListener;

	/** show the TouchHandler tool */
	private int toolTouchAreaW;
	private int toolTouchAreaH;
	private TouchHandler mTouchHandler;
	private TwoFingerTouchHandler mTwoFingerTouchHandler;

	/** 目录、书签、笔记 */
	private enum TitleSelectType {
		CATALOG, BOOKMARK, BOOKDIGEST
	}

	private TitleSelectType catalogSelectTitleIndex = TitleSelectType.CATALOG;

	protected ViewGroup mWaitingView;

	private Dialog mLongTimeRemindDialog;

	private boolean isLongTimeRemindDialogShowing = false;

	private Dialog mNightRemindDialog;

	private Dialog mWaittingDialog;

	private Dialog mNetSettingDialog;

	protected Dialog mProgressDialog;

	private int mLastVisibleItem = -1;

	private Runnable closeSeekTV;
	private Runnable mRunRemoveUsersBookmark;
	private Runnable mRunRemoveUsersBookDigests;

	private ZQBookInfo mBookInfo;

	private ImageView ad_close_iv;
	private RelativeLayout ad_lay;
	protected ImageButton addBookmarkIB;
	private ImageView backBtn;
	private BookDigestsItemAdapter bookDigestsItemAdapter;
	private BookReaderView bookReaderView;
	private BookmakrItemAdapter bookmarkItemAdapter;
	protected ArrayList<Bookmark> bookmarks;
	protected boolean canAddUserBookmark;
	private CatalogAdapter catalogAdapter;
	protected ArrayList<TOCItem> catalogList;
	private TextView catalogNextPageBtn;
	private TextView catalogPrePageBtn;
	private LinearLayout catalogSeekBarLay;
	protected int chapterMax;
	private int currentProgress;
	private View deleteBookmarkLay;
	private Button deleteCancelBtn;
	private Button deleteConfirmBtn;
	private FrameLayout footerLoadingLay;
	ImageView imgLoading;
	private boolean isEditList;
	private boolean isShowCatalog;
	private ImageView iv_ad_img;
	private ImageView iv_ad_txt_icon;
	private String keyValue;
	private View leftUnderline;
	private LinearLayout ll_ad_txt;
	private RepeatTimerTask longTimeRemindTask;
	private ReaderMenuPopWin.IActionCallback mActionCallback;
	private Advertisement mAdvertisement;
	private AutoAnimHandler mAutoAnimHandler;
	private AutoAnimSettingView mAutoAnimSettingView;
	private int mAutoDelayedType;
	private AutoTypeLRTouchHandler mAutoTypeLRTouchHandler;
	protected Book mBook;
	private ITerminableThread mBookInfoThread;
	private View mBookmarkLabel;
	protected ViewGroup mBottomRightView;
	private BroadcastReceiver mBroadcastReceiver;
	private ImageView mCatalogUnderline;
	private Bookmark mCurrentSystemBookmark;
	private int mFirstVisiablePosition;
	protected FormatPlugin mFormatPlugin;
	private View mGuideView;
	private boolean mHasDrawnBookCover;
	protected ViewGroup mHelpView;
	private InitAsyncTask mInitAsyncTask;
	public boolean mIsDestroyed;
	private float mLastX;
	private float mLastY;
	private ListView mListView;
	private int mOffset;
	private View mOverBottomView;
	protected PreferencesUtil mPreferencesUtil;
	private String mPropertyChangeMsg;
	private PullToRefreshScrollView mPullToRefreshView;
	private RepeatTimerTask mRepeatTimerTask;
	private int mScaledTouchSlop;
	protected SoundSettingPopWindow mSoundSettingPopWin;
	protected MSCSpeechService mSpeech;
	private TextSelectHandler mTextSelectHandler;
	protected ReaderMenuPopWin menuPopupWindow;
	private View middleUnderline;
	private ImageView promptIV;
	private LinearLayout promptLay;
	private TextView promptPart1;
	private TextView promptPart2;
	private TextView promptPart3;
	private ImageView readTipIV;
	private ViewGroup readerContentLay;
	private View readerCoverLay;
	private ImageView reverseBtn;
	private View rightUnderline;
	protected int screenHeight;
	protected int screenWidth;
	private SeekBar seekBar;
	private TextView seekTV;
	private long startTime;
	private View title_bookdigest_lay;
	private View title_bookmark_lay;
	private View title_catalog_lay;
	private View title_catalog_sort;
	private int totalCatalogLevels;
	private int totalCatalogNums;
	private TextView tv_ad_txt_content;
	private TextView tv_ad_txt_title;
	private SESharedPerferencesUtil xmlUtil;
	private boolean mReverseCatlog = false;
	private ReadRecordBean recordBean = null;
	/**
	 * Lets anonymous callbacks refer to the activity without BaseReaderActivity.this.
	 */
	private BaseReaderActivity this_ = this;
	protected ArrayList<ChapterInfo> chapterList = new ArrayList<>();
	protected boolean isBuySuccess = false;
	protected boolean isStartRead = false;
	private boolean isOutSideCatalog = false;
	private boolean isCatalogReversed = false;
	private boolean isLogin = false;
	private boolean isSyncUserBookmark = false;
	private boolean isSyncUserBookmarking = false;
	protected boolean isAutoStart = false;
	protected boolean isAutoPause = false;
	private int mLastChapterIndex = -1;
	private boolean isAutoTypeLRStart = false;

	/**
	 * 打开书籍的结果
	 */
	protected static class OpenBookResult {
		/** intent */
		Intent intent;
		/** 结果 */
		int result;
	}

	/**
	 * 得到阅读器的实例<br/>
	 * 
	 * @param context
	 *            上下文
	 * @param contentID
	 *            书籍contentID
	 * @param name
	 *            书籍名字
	 * @param type
	 *            书籍内容类型
	 * @param bookmark
	 *            书签
	 */
	public static OpenBookResult getReaderIntent(Context context, String contentID, String name, String type,
			Bookmark bookmark) {
		// Tries the three sources in a fixed order (download, local, online) and stops at the
		// first success, so a downloaded copy always wins over a local file or online reading. All
		// three calls fill the same Intent.
		Intent intent = new Intent();
		OpenBookResult obr = new OpenBookResult();
		obr.result = OPEN_BOOK_RESULT_SUCCEED;
		int downloadResult = getDownloadIntent(context, intent, contentID, type, bookmark);
		if (OPEN_BOOK_RESULT_SUCCEED == downloadResult) {
			obr.intent = intent;
			return obr;
		}
		int localResult = getLocalIntent(context, intent, contentID, name, type, bookmark);
		if (OPEN_BOOK_RESULT_SUCCEED == localResult) {
			obr.intent = intent;
			return obr;
		}
		int onlineResult = getOnlineIntent(context, intent, contentID, name, type, bookmark);
		if (OPEN_BOOK_RESULT_SUCCEED == onlineResult) {
			obr.intent = intent;
			return obr;
		}
		// 优先返回第一个不是普通失败的结果
		if (downloadResult != OPEN_BOOK_RESULT_FAIL) {
			obr.result = downloadResult;
		} else if (localResult != OPEN_BOOK_RESULT_FAIL) {
			obr.result = localResult;
		} else {
			obr.result = onlineResult;
		}
		return obr;
	}

	private class ScreenListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 锁屏后，自动播放停止
			if (isAutoStart) {
				isAutoStart = false;
				setAnimSettingChange();
			}
		}
	}

	private BroadcastReceiver updateRemainBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A true result means the serial update reminder was switched on. The plugin flag is
			// set before the server call, so the local state changes even when that call is
			// skipped or fails.
			if (intent.getAction().equals("ACTION_UPDATE_REMAIN_MESSAGE")) {
				if (intent.getExtras().getBoolean("EXTRA_NAME_UPDATE_REMAIN_RESULT")) {
					ToastUtil.showToast(ZQReaderApp.getInstance(), R.string.reader_open_update_remind);
					mFormatPlugin.setHadUpdateTip(true);
					changeRemindUpdateStatus(true);
				} else {
					ToastUtil.showToast(ZQReaderApp.getInstance(), R.string.reader_close_update_remind);
					mFormatPlugin.setHadUpdateTip(false);
					changeRemindUpdateStatus(false);
				}
			}
		}
	};

	/** 接收广告数据并显示文字或图片广告 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			// Only ad messages that carry an object are handled; anything else goes straight to
			// the base handler. Type 1 is a text ad; types 2 and 3 are image ads; other types show
			// nothing.
			if (message.what == HANDLER_GET_AD && message.obj != null) {
				mAdvertisement = (Advertisement) message.obj;
				switch (mAdvertisement.getAdType()) {
				case 1: {
					// 文字广告
					String adTextIcon = mAdvertisement.getAdTextIcon();
					final String adTextTitle = mAdvertisement.getAdTextTitle();
					final String adTextContent = mAdvertisement.getAdTextContent();
					// When the text ad has an icon, the whole ad stays hidden until the icon
					// loads. If the bitmap comes back null, no ad is shown at all, not even the
					// text.
					if (!TextUtils.isEmpty(adTextIcon)) {
						new ImageLoader(BaseReaderActivity.this).loadImage(adTextIcon, adTextIcon,
								new ImageLoader.ImageCallback() {

									@Override
									public void imageLoaded(Bitmap bitmap, String imageUrl, String tag) {
										if (bitmap != null) {
											iv_ad_txt_icon.setImageBitmap(bitmap);
											iv_ad_txt_icon.setVisibility(View.VISIBLE);
											tv_ad_txt_title.setText(adTextTitle);
											tv_ad_txt_content.setText(adTextContent);
											iv_ad_img.setVisibility(View.GONE);
											ll_ad_txt.setVisibility(View.VISIBLE);
											ad_lay.setVisibility(View.VISIBLE);
										}
									}
								});
						// Leaves the case so the icon-less layout below does not also run.
						break;
					}
					iv_ad_txt_icon.setVisibility(View.GONE);
					tv_ad_txt_title.setText(adTextTitle);
					tv_ad_txt_content.setText(adTextContent);
					iv_ad_img.setVisibility(View.GONE);
					ll_ad_txt.setVisibility(View.VISIBLE);
					ad_lay.setVisibility(View.VISIBLE);
					break;
				}
				case 2:
				case 3: {
					// 图片广告
					String imgUrl = mAdvertisement.getImgUrl();
					// An image ad with an empty URL, or whose image fails to load, leaves the ad
					// area unchanged.
					if (!TextUtils.isEmpty(imgUrl)) {
						new ImageLoader(BaseReaderActivity.this).loadImage(imgUrl, imgUrl,
								new ImageLoader.ImageCallback() {

									@Override
									public void imageLoaded(Bitmap bitmap, String imageUrl, String tag) {
										if (bitmap != null) {
											iv_ad_img.setImageBitmap(bitmap);
											iv_ad_img.setVisibility(View.VISIBLE);
											ll_ad_txt.setVisibility(View.GONE);
											ad_lay.setVisibility(View.VISIBLE);
										}
									}
								});
					}
					break;
				}
				default:
					break;
				}
			}
			super.handleMessage(message);
		}
	};

	protected AbsBaseReadView.PageChangedListener mPageChangedListener = new AbsBaseReadView.PageChangedListener() {

		@Override
		public void onPageChanged(int page) {
			// Every page turn saves the system bookmark, so leaving the reader at any point
			// resumes on the last page shown.
			saveSystemBookmark(false, true);
		}
	};

	private SoundSettingPopWindow.OnMSCSettingsListener mMSCSettingsListener = new SoundSettingPopWindow.OnMSCSettingsListener() {

		@Override
		public void onParamChanged() {
			if (mSpeech != null) {
				mSpeech.resetParam();
			}
		}

		@Override
		public void onExitSpeech() {
			exitTTS();
		}
	};

	private void registUpdateRemainReceiver() {
		IntentFilter filter = new IntentFilter("ACTION_UPDATE_REMAIN_MESSAGE");
		registerReceiver(updateRemainBroadcastReceiver, filter);
	}

	private void unregistUpdateRemainReceiver() {
		// unregisterReceiver throws when the receiver is not registered. The exception is
		// swallowed so this may run more than once, or before registration.
		if (updateRemainBroadcastReceiver != null) {
			try {
				unregisterReceiver(updateRemainBroadcastReceiver);
			} catch (Exception e) {
			}
		}
	}

	private void changeRemindUpdateStatus(final boolean isHadUpdateTip) {
		// Without network no request is sent and no message is shown.
		if (!isNetAvalible()) {
			return;
		}
		RemindUpdatePresenter.changeSerialNoticeStatus(this, isHadUpdateTip, mBook.contentID,
				new BasePresenter.ILoadDataUIRunnadle() {

					@Override
					public boolean onPreRun() {
						showWaittingDialog();
						return false;
					}

					@Override
					public void onPostRun(Object... args) {
						dismissWaittingDialog();
						// The presenter must pass a Boolean success flag as the first argument.
						boolean isSuccess = (Boolean) args[0];
						if (isSuccess) {
							// The toast and the menu update both need mActionCallback; without it
							// a success is silent.
							if (mActionCallback != null) {
								if (!isHadUpdateTip) {
									ToastUtil.showToastWithStatus(this_,
											this_.getString(R.string.reader_close_update_remind), true);
								} else {
									ToastUtil.showToastWithStatus(this_,
											this_.getString(R.string.reader_open_update_remind), true);
								}
								mActionCallback.setHadUpdateTip(isHadUpdateTip);
							}

						} else {
							ToastUtil.showToastWithStatus(this_, this_.getString(R.string.remind_err_tip), false);
						}
					}

					@Override
					public void onFailUI(Object... args) {
						ToastUtil.showToastWithStatus(this_, (String) args[0], false);
					}
				}, null);
	}

	/**
	 * 保存阅读时长记录，有网络时上传
	 */
	protected void syncReadRecord() {
		// recordBean must be set before this is called. Records are only kept for a chapter id
		// above 0.
		if (recordBean.getChapterId() > 0) {
			// The stored length is the time since the last sync, and the start time is then moved
			// to now, so the next call does not count the same span twice. For example, start 1000
			// and now 61000 store 60000 ms, and the start becomes 61000.
			recordBean.setTimeLength(System.currentTimeMillis() - recordBean.getStartTime());
			new ReadTime_Dao(this_).addReadRecord(recordBean);
			recordBean.setStartTime(System.currentTimeMillis());
			if (NetWorkUtil.isNetAvailable(this_)) {
				// The record is always saved locally; it is only uploaded when the network is
				// available.
				AddReadTimeAction.start();
			}
		}
	}

	/**
	 * 打开书籍
	 * 
	 * @param context
	 * @param contentID
	 * @param name
	 * @param type
	 * @param withAnim
	 *            是否有打开书籍动画
	 * @param bookInfo
	 * @return
	 */
	public static int openReader(final Context context, String contentID, String name, String type,
			boolean withAnim, ZQBookInfo bookInfo) {
		return openReader(context, contentID, name, type, (Bookmark) null, null, false, withAnim, false, bookInfo);
	}

	/**
	 * 打开书籍
	 * 
	 * @param context
	 * @param contentID
	 * @param name
	 * @param type
	 * @param chapterID
	 * @param withAnim
	 *            是否有打开书籍动画
	 * @param bookInfo
	 * @return
	 */
	public static int openReader(final Context context, String contentID, String name, String type, String chapterID,
			boolean withAnim, ZQBookInfo bookInfo) {
		Bookmark bookmark = null;
		// An empty chapter id gives a null bookmark, so the book opens at its default position.
		if (!TextUtils.isEmpty(chapterID)) {
			bookmark = new Bookmark();
			bookmark.chapterID = chapterID;
		}
		return openReader(context, contentID, name, type, bookmark, null, false, withAnim, false, bookInfo);
	}

	/**
	 * 打开书籍
	 * 
	 * @param context
	 * @param contentID
	 * @param name
	 * @param type
	 * @param bookmark
	 *            书签
	 * @param withAnim
	 *            是否有打开书籍动画
	 * @param bookInfo
	 * @return
	 */
	public static int openReader(final Context context, String contentID, String name, String type, Bookmark bookmark,
			boolean withAnim, ZQBookInfo bookInfo) {
		return openReader(context, contentID, name, type, bookmark, null, false, withAnim, false, bookInfo);
	}

	/**
	 * 打开书籍
	 * 
	 * @param context
	 * @param contentID
	 * @param name
	 * @param type
	 * @param bookmark
	 * @param chapterIndex
	 *            章节的索引，与bookmark的id互斥
	 * @param withAnim
	 *            是否有打开书籍动画
	 * @param bookInfo
	 * @return
	 */
	public static int openReader(final Context context, String contentID, String name, String type, Bookmark bookmark,
			Integer chapterIndex, boolean withAnim, ZQBookInfo bookInfo) {
		return openReader(context, contentID, name, type, bookmark, chapterIndex, false, withAnim, false,
				bookInfo);
	}

	/**
	 * 打开书籍
	 * 
	 * @param context
	 * @param contentID
	 * @param name
	 * @param type
	 * @param bookmark
	 *            书签
	 * @param chapterIndex
	 *            章节的索引，与bookmark的id互斥
	 * @param isFromBookCatatlog
	 *            是否从书籍目录(BookCatalogueActivity)进入 
	 * @param withAnim
	 *            是否有打开书籍动画
	 * @param isCatalogReversed
	 *            目录是否翻转
	 * @param bookInfo
	 * @return
	 */
	public static int openReader(final Context context, String contentID, String name, String type, Bookmark bookmark,
			Integer chapterIndex, boolean isFromBookCatatlog, final boolean withAnim, boolean isCatalogReversed,
			ZQBookInfo bookInfo) {
		final OpenBookResult openBookResult = getReaderIntent(context, contentID, name, type, bookmark);
		// A null intent means no source succeeded. The failure code picked above is returned
		// unchanged, for tipOpenBookFailInfo to turn into a message.
		if (openBookResult.intent == null) {
			return openBookResult.result;
		}

		// These two extras are only added when true, so the reader must read a missing extra as
		// false.
		if (isFromBookCatatlog) {
			openBookResult.intent.putExtra(EXTRA_IS_FROM_BOOK_CATALOG, isFromBookCatatlog);
		}
		if (isCatalogReversed) {
			openBookResult.intent.putExtra(EXTRA_IS_CATALOG_REVERSED, isCatalogReversed);
		}
		openBookResult.intent.putExtra(EXTRA_IS_LOAD_BOOK_DATA, true);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing reader instance in the task is brought forward
		// and the activities above it are finished, instead of stacking a second reader.
		openBookResult.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		openBookResult.intent.putExtra("zq_bookinfo", bookInfo);
		if (withAnim) {
			// With the animation, the reader is started from inside the animation's pre-run
			// callback rather than right away. In both branches the context is cast to Activity,
			// so callers must pass an Activity.
			OpenBookAnimManagement.getInstance().starOpenBookAnim(new OpenBookAnimManagement.PreRunnable() {

				@Override
				public boolean run() {
					((Activity) context).startActivityForResult(openBookResult.intent, 12295);
					return true;
				}
			});
		} else {
			((Activity) context).startActivityForResult(openBookResult.intent, 12295);

		}
		// Only reached after a successful intent lookup, so this is always
		// OPEN_BOOK_RESULT_SUCCEED.
		return openBookResult.result;
	}

	/**
	 * 打开书籍失败提示信息
	 */
	public static void tipOpenBookFailInfo(Context context, int openBookResult) {
		// OPEN_BOOK_RESULT_SUCCEED, OPEN_BOOK_RESULT_FAIL and unknown codes show no message.
		switch (openBookResult) {
		case OPEN_BOOK_RESULT_NOT_NET:
			// 无网络
			ToastUtil.showToastWithStatus(context, R.string.appwidget_not_net_work_read_book, true);
			break;
		case OPEN_BOOK_RESULT_SUCCEED:// 成功

			break;
		case OPEN_BOOK_RESULT_NOT_FILE:
			ToastUtil.showToastWithStatus(context, R.string.not_local_file, false);
			break;
		case OPEN_BOOK_RESULT_NOT_SDCARD:
			ToastUtil.showToastWithStatus(context, R.string.sdcard_no_exist_local_tip, false);
			break;
		case OPEN_BOOK_RESULT_EMPTY_FILE:
			ToastUtil.showToast(context, R.string.local_file_is_empty);
			break;
		case OPEN_BOOK_RESULT_SMALL_FILE:
			ToastUtil.showToast(context, R.string.local_file_is_too_small);
			break;
		default: // 其他失败

			break;
		}
	}

	/**
	 * Returns null when the file does not exist, is not CEB, has no meta info type, or when
	 * reading the plugin throws.
	 */
	private static String getCebContentType(String fileName) {
		String cebContentType = null;
		boolean exists = FileUtil.isFileExists(fileName);
		if (exists) {
			boolean support = PluginManager.isCEBFormatAtFilePath(fileName);
			if (support) {
				try {
					FormatPlugin plugin = PluginManager.instance().getPlugin(fileName);
					BookMetaInfo bookInfo = plugin.getBookMetaInfo();
					if (bookInfo != null && !TextUtils.isEmpty(bookInfo.type)) {
						cebContentType = convertCebContentType(bookInfo.bookType, bookInfo.type);
					}
					// Releases the plugin opened just to read the meta info.
					plugin.recyle();
				} catch (Exception e) {
				}
			}
		}
		return cebContentType;
	}

}
