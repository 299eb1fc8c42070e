/*
 * Abstract base for the reader screens. Its static helpers turn a content ID and type code into a
 * launch Intent: they try a downloaded copy first, then a local file, then online reading, and
 * pick the concrete reader subclass from the type code. After launch, onCreate builds the
 * catalog/bookmark/note side panel and the touch pipeline. InitAsyncTask then runs init() and the
 * subclass's InitRunnable on a worker thread while a waiting view blocks input. Touches flow from
 * dispatchTouchEvent through the auto-page, text-selection and long-press handlers to
 * handlerTouchEvent, which opens the menu for a tap in the centre box and otherwise calls the
 * subclass's touchEvent. The reading position is saved as a system bookmark on page changes and on
 * destroy, and while the screen is in front the system screen-off timeout is swapped for the
 * user's reading value.
 */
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
import android.os.Build;
import android.os.Bundle;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.util.ApnUtil;
import com.quavivex.android.util.LogUtil;
import com.pelrotra.sfreader.shelf.ShelfManager;
import java.io.File;
import java.lang.reflect.Method;
import logic.dao.external.DLBooks_Dao;
import logic.hzdracom.reader.bean.DownloadInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView.RecyclerListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ScrollView;
import android.widget.SeekBar.OnSeekBarChangeListener;
import com.norsavik.android.sfreader.dialog.NimSharePOP;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.PullToRefreshBase.State;
import com.quavivex.android.sfreader.entity.BookDigests;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.widgets.TwoFingerTouchHandler.TwoFingerTouchCallback;
import com.quavivex.android.sfreader.widgets.text.AbsTextSelectHandler;
import com.quavivex.android.sfreader.widgets.text.CommentTipControlView;
import com.quavivex.android.sfreader.widgets.text.SelectorControlView;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler.onBookDigestsUpdate;
import com.brarovan.httpsdk.constant.ActionConstant;
import de.greenrobot.event.EventBus;
import logic.action.AddViewPointAction;
import logic.util.AppConfig;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.quavivex.android.sfreader.dao.BookmarkDBHanlder;
import com.quavivex.android.sfreader.util.FontUtil;
import java.util.Collections;
import com.quavivex.android.sfreader.dao.BookDigestsDB;
import com.quavivex.android.sfreader.dao.DRMDataDB;
import com.quavivex.android.sfreader.data.drm.ContentTicket;
import com.quavivex.android.sfreader.net.DRMSaxParser;
import com.quavivex.android.sfreader.net.DownloadFile;
import com.quavivex.android.sfreader.net.drm.DRMException;
import com.quavivex.android.sfreader.presenter.BookmarkPresenter;
import com.quavivex.android.sfreader.util.ChangeLanguageUtil;
import com.quavivex.android.sfreader.util.Constants;
import com.quavivex.android.sfreader.util.OnlineReadUtil;
import com.quavivex.android.util.Base64;
import com.quavivex.bookformats.ceb.CEBPlugin;
import com.quavivex.bookformats.ceb.ocfparse.smil.SmilOnlineFileInterface;
import com.quavivex.bookformats.ceb.resources.ChangeStringInterface;
import com.quavivex.bookformats.ceb.resources.DRMDecryInterface;
import com.quavivex.bookformats.ceb.util.SimpleCrypto;
import com.quavivex.bookformats.exception.ChapterContentNotChargeException;
import com.quavivex.bookformats.online.OnlineReadingPlugin;
import com.quavivex.bookformats.online.OnlineSmilPlugin;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import logic.hzdracom.reader.bean.Offline_Tag_enmu;
import logic.hzdracom.reader.data.SharedStatic;
import android.graphics.Color;
import android.view.Menu;
import com.quavivex.android.sfreader.data.VolumnInfo;
import com.quavivex.android.sfreader.util.DialogUtil;
import com.quavivex.android.sfreader.util.DownLoadUtil;
import com.quavivex.android.sfreader.util.ReadStyleUtil;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.provider.Settings;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.quavivex.android.widget.BasePopupWindow;
import com.pelrotra.sfreader.font.FontDB;
import com.pelrotra.sfreader.ui.CartoonReaderCatalogActivity;
import com.pelrotra.sfreader.utils.UmengUtil;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.widget.CheckBox;
import com.norsavik.android.sfreader.main.ZQReaderTrackDao;
import com.quavivex.android.sfreader.util.ActivityTaskUtil;
import com.quavivex.android.sfreader.util.TimeUtil;
import com.quavivex.android.sfreader.widgets.InternalClickableSpan;
import com.pelrotra.sfreader.analysis.CommonAnalysts;
import logic.dao.external.BookMarks_Dao;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import com.norsavik.android.sfreader.book.ZQBookCommentActivity;
import com.quavivex.android.sfreader.util.BookmarkUtil;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.pelrotra.sfreader.font.FontManager;
import com.pelrotra.sfreader.http.GetSystemBookmarkNew;
import com.pelrotra.sfreader.utils.UIEvent;
import android.widget.CheckedTextView;

/**
 * 阅读器基类<br/>
 * <br/>
 * getReaderIntent 获取本地/下载/网络阅读所需参数<br/>
 * getOnlineIntent 获取网络阅读参数<br/>
 * getLocalIntent 获取本地阅读参数<br/>
 * getDownloadIntent 获取下载参数 <br/>
 */
@SuppressLint({ "InflateParams", "NewApi" })
public abstract class BaseReaderActivity extends BaseContextActivity {
	// Log tag, used when saveSystemBookmark cannot build any bookmark.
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


	// Name of the broadcast that onCreate registers a receiver for (the same text, written as a
	// literal there); any such broadcast finishes this screen.
	public static final String ACTION_FINISH_BOOK = "ACTION_FINISH_BOOK";

	// Smallest catalog row count for which updateSeekbarView shows the page seek bar and page
	// buttons; a catalog of 59 rows keeps them hidden.
	private static final int MIN_CATALOG_NUMS = 60;

	// Rows per catalog page. Pages are 1-based and a page's first row is (page - 1) *
	// CATALOG_SCALE, so page 3 starts at row 40, while the seek bar holds page - 1.
	private static final int CATALOG_SCALE = 20;


	// Milliseconds autoDownload waits on a Timer before handing the book to DownLoadUtil.
	private static final int AUTO_DOWNLOAD_DELAY = 5000;


	/** 自动翻页类型 */
	public static final int AUTO_TYPE_LR = 1;

	// Stored auto-type value for vertical auto scrolling, which is driven by isAutoStart and
	// AutoAnimHandler; AUTO_TYPE_LR instead drives isAutoTypeLRStart and the mRepeatTimerTask page
	// timer. Both values also serve as the tags of the two mode buttons in AutoAnimSettingView.
	public static final int AUTO_TYPE_UD = 0;


	// Static so other screens can read it: gotoTTS sets it when speech starts and exitTTS clears
	// it.
	public static boolean sPlayingTTS;


	protected ImageButton mPullLightsIB;


	/** 获取广告消息what */
	private static final int HANDLER_GET_AD = 101;

	/** 最小的章节数 */
	protected static final int CHAPTER_MIN = 0;

	// Bottom edge of the centre tap box. toolbarLP, toolbarRP and toolbarTP are its other edges;
	// onCreate computes all four and handlerTouchEvent opens the menu for an unmoved tap strictly
	// inside them.
	private int toolbarBP;


	/**
	 * 表示导航栏的显示区域占用的X轴坐标值
	 */
	private int toolbarLP;

	// Right edge of the centre tap box, screenWidth - toolbarLP, which keeps the box centred
	// horizontally.
	private int toolbarRP;


	/**
	 * 表示导航栏的显示区域占用的Y轴坐标值
	 */
	private int toolbarTP;


	/** 字体增加幅度 */
	private static final int FONT_INCREASE_UNIT = 1;


	/** reader view(SF view) */
	private AbsBaseReadView mReaderView;


	/** is need show long Time Remind Dialog */
	private boolean mIsNeedShowLongTimeRemindDialog = false;

	// Set on ACTION_MOVE once the finger travels more than mScaledTouchSlop from the down point;
	// an ACTION_UP with this set is not treated as a menu tap.
	private boolean mMoved = false;

	// Time in ms when speech started; exitTTS reports the seconds elapsed since then.
	private long startSoundTime = 0;


	// Registered for ACTION_SCREEN_OFF in onCreate and unregistered in onDestroy.
	private ScreenListener mScreenListener;


	/** show the TouchHandler tool */
	private int toolTouchAreaW;

	// Height of the centre tap box, set together with toolTouchAreaW from the screen orientation
	// in onCreate.
	private int toolTouchAreaH;

	// Used by onTouchEvent only when isLongPressEenabled() returns true; it separates taps, long
	// presses and drags before they reach handlerTouchEvent.
	private TouchHandler mTouchHandler;

	// Two-finger gestures: a left-to-right swipe opens the catalog, up and down change brightness
	// by 10, and the zoom callbacks change the font size. Which gestures are active is read from
	// the subclass once, in onCreate.
	private TwoFingerTouchHandler mTwoFingerTouchHandler;


	// Which tab of the side panel is showing. It decides the adapter fillCatalogView installs, and
	// what item clicks, long clicks and the delete button act on.
	private enum TitleSelectType {
		CATALOG, BOOKMARK, BOOKDIGEST
	}


    // Starts on CATALOG, and showReaderCatalogView resets it to CATALOG each time the panel opens.
    private TitleSelectType catalogSelectTitleIndex = TitleSelectType.CATALOG;

	/*等待提示布局*/
	protected ViewGroup mWaitingView;


	// Rebuilt on every showLongTimeRemindDialog call; onResume resizes it to the screen if it is
	// still showing.
	private Dialog mLongTimeRemindDialog;

	/**是否处于防止视觉疲劳对话框状态*/
	private boolean isLongTimeRemindDialogShowing = false;


	// Created by showAutoSetNightDialog; onResume resizes it to the screen one second after
	// resume.
	private Dialog mNightRemindDialog;


	// Network wait dialog from CommonUtil.getNetDialog. showWaittingDialog does not create a
	// second one while it shows, and showGetDataDialog and dismissWaittingDialog dismiss it.
	private Dialog mWaittingDialog;


	// Created once by showNetworkSettingsDialog; later calls show the same dialog again.
	private Dialog mNetSettingDialog;


	protected Dialog mProgressDialog;


	// Last visible list row, captured on the first scroll-state change; the over-scroll footer is
	// added only when the list end is reached at a row different from this one.
	private int mLastVisibleItem = -1;


	// Pending task that hides the page label; null means none was posted, so removeCloseSeekTV has
	// nothing to cancel.
	private Runnable closeSeekTV;

	// Puts the bookmark list into delete mode; run from a long click on the list and from the menu
	// key while the side panel shows.
	private Runnable mRunRemoveUsersBookmark;

	// Puts the note list into delete mode, with the same two triggers as mRunRemoveUsersBookmark.
	private Runnable mRunRemoveUsersBookDigests;


	/** 当前阅读的书的信息 */
	private ZQBookInfo mBookInfo;


	private ImageView ad_close_iv;

	// Ad container; mHandler shows it once a text or image ad is ready, and ad_close_iv hides it.
	private RelativeLayout ad_lay;

	protected ImageButton addBookmarkIB;

// 目录头部的颠倒目录按钮
	private ImageView backBtn;

	// Note list; fillCatalogView gives it mTextSelectHandler.getBookDigestsData() each time the
	// notes tab is chosen.
	private BookDigestsItemAdapter bookDigestsItemAdapter;

	/** 用于小说界面的所有操作 */
	private BookReaderView bookReaderView;

	// Built over bookmarks; code that changes bookmarks calls notifyDataSetChanged on it or
	// reinstalls it through fillCatalogView.
	private BookmakrItemAdapter bookmarkItemAdapter;


	/** 书签列表 */
	protected ArrayList<Bookmark> bookmarks;

	// Reported to the menu through IActionCallback.canAddUserBookmark; onCreate sets it to false.
	protected boolean canAddUserBookmark;

	/** 小说所有目录 */
	private CatalogAdapter catalogAdapter;

	/** 书籍对应的目录**/
	protected ArrayList<TOCItem> catalogList;

	// Next-page button; updateSeekbarView disables it on the last catalog page.
	private TextView catalogNextPageBtn;

	// Previous-page button; updateSeekbarView disables it on page 1.
	private TextView catalogPrePageBtn;

	// Holds the seek bar and page buttons; shown only for catalogs of at least MIN_CATALOG_NUMS
	// rows.
	private LinearLayout catalogSeekBarLay;

    // Highest valid chapter index, inclusive, as hasNextChapter and canGotoChapter use it.
    protected int chapterMax;

// 是否正在编辑列表

	private int currentProgress;

// 取消删除书签按钮. Cancel delete bookmark button.
	private View deleteBookmarkLay;

// 删除书签 确定 按钮. Delete bookmark comfirm
									// button.
	private Button deleteCancelBtn;

	// Deletes the selected bookmarks or the selected notes, depending on the current tab.
	private Button deleteConfirmBtn;

// 目录头部的返回按钮

	private FrameLayout footerLoadingLay;

	// Loading image, made visible by startLoadingAnimation at the end of onCreate.
	ImageView imgLoading;

	// True while the bookmark or note list is in delete mode; a back press then leaves delete mode
	// instead of closing the panel.
	private boolean isEditList;


	// 是否从书籍头部阅读view切换到目录view..
	private boolean isShowCatalog;

	// Image ad view; a tap opens the ad's click URL in a browser when one is set.
	private ImageView iv_ad_img;

	private ImageView iv_ad_txt_icon;

	// Content key from the DRM ticket. It is fetched on the first decryption and reused for every
	// later block until a decryption fails.
	private String keyValue;

	private View leftUnderline;

	private LinearLayout ll_ad_txt;

	// Repeating timer for the long-reading reminder; null when stopped, so startLongTimeRemindTask
	// creates at most one.
	private RepeatTimerTask longTimeRemindTask;

	// Menu callbacks, created on demand by initActionCallback. newSoundPopWin reads it directly,
	// so showMenuWindow makes sure it exists first.
	private ReaderMenuPopWin.IActionCallback mActionCallback;

	// Last ad received by mHandler; the image click handler reads its click URL.
	private Advertisement mAdvertisement;


	/**自动阅读触摸事件处理器*/
	private AutoAnimHandler mAutoAnimHandler;

	/*自动阅读设置面板*/
	private AutoAnimSettingView mAutoAnimSettingView;

	/** 上下自动翻页的速度档位 **/
	private int mAutoDelayedType;

	/**点击翻页处理器*/
	private AutoTypeLRTouchHandler mAutoTypeLRTouchHandler;

	/** 小说相关信息 */
	protected Book mBook;

	// Cancelled in onDestroy when set.
	private ITerminableThread mBookInfoThread;

	// Bookmark ribbon on the page; showBookmark fades it in and showAddBookmark fades it out.
	private View mBookmarkLabel;

	// Filled by the subclass through onFillFootView in onCreate and made visible once init
	// succeeds.
	protected ViewGroup mBottomRightView;

	// Finish-on-broadcast receiver, created once in onCreate and unregistered and cleared in
	// onDestroy.
	private BroadcastReceiver mBroadcastReceiver;

	private ImageView mCatalogUnderline;


	/** 当前系统的书签 */
	private Bookmark mCurrentSystemBookmark;

	// Catalog scroll position saved in onPause (with mOffset as the first child's top) and
	// restored in onResume while the catalog tab is selected.
	private int mFirstVisiablePosition;

	/** 存储小说所有的内容句柄 */
	protected FormatPlugin mFormatPlugin;

	// First-read guide overlay. It is added once, when the preference says it was never shown, and
	// removed by a tap or a back press.
	private View mGuideView;

	// Makes drawBookCover draw only once, although it is called from the cover-fetch thread.
	private boolean mHasDrawnBookCover;

	// When this view is shown, any key press becomes a click on it and touch text selection is
	// skipped.
	protected ViewGroup mHelpView;

	private InitAsyncTask mInitAsyncTask;


	// Set first thing in onDestroy; onGotoChapterDone, canGotoChapter and the init result check it
	// so late async callbacks do nothing.
	public boolean mIsDestroyed = false;

	// Down position used by the slop test in handlerTouchEvent, together with mLastY.
	private float mLastX;

	private float mLastY;

	// One list serves all three tabs; fillCatalogView swaps its adapter and choice mode.
	private ListView mListView;

	private int mOffset;

	// 列表的底部脚.
	private View mOverBottomView;

	protected PreferencesUtil mPreferencesUtil;

	// Pending message from an EVT_NOTIFY_PROPERTY_CHANGE event; notifyPropertyChange shows it once
	// reading has started and then clears it.
	private String mPropertyChangeMsg;

	// Pull-down wrapper, kept only when allowPull() is true; releasing a pull adds or removes the
	// user bookmark for the page.
	private PullToRefreshScrollView mPullToRefreshView;

	/**定时任务*/
	private RepeatTimerTask mRepeatTimerTask;

// 目录信息ArrayList

	private int mScaledTouchSlop;

	// Speech settings panel, shown instead of the main menu while mSpeech is set.
	protected SoundSettingPopWindow mSoundSettingPopWin;

	// Set by gotoTTS and cleared by exitTTS; touch moves, volume-key paging, text selection and
	// the main menu are suppressed or replaced while it is set.
	protected MSCSpeechService mSpeech;

	/**文本选择处理器*/
	private TextSelectHandler mTextSelectHandler;

	/*菜单弹出框*/
	protected ReaderMenuPopWin menuPopupWindow;

	private View middleUnderline;

	private ImageView promptIV;

	// Empty-list hint that showPromptLay shows in place of the list; its texts and icon change per
	// tab.
	private LinearLayout promptLay;

	private TextView promptPart1;

	private TextView promptPart2;

	private TextView promptPart3;

	private ImageView readTipIV;


	/** 阅读视图 */
	private ViewGroup readerContentLay;

	// The side panel holding catalog, bookmarks and notes; fillCatalogView and showPromptLay check
	// its visibility to know whether the panel is open.
	private View readerCoverLay;

// 进度TextView

	private ImageView reverseBtn;

	private View rightUnderline;

	// Display size read in onCreate; used for the centre tap box, the text selector and the format
	// plugin's page size.
	protected int screenHeight;

	protected int screenWidth;

	private SeekBar seekBar;

	// Page label "current/total"; it is hidden CLOSE_DELAY_TIME after its last update.
	private TextView seekTV;

	// Time onCreate ran; updateChapter passes it as the session start to the reading-track and
	// local-experience records.
	private long startTime;

	private View title_bookdigest_lay;

	private View title_bookmark_lay;

	private View title_catalog_lay;

	// Catalog sort button; fillCatalogView shows it only on the catalog tab, for types other than
	// 2, 3 and 6, and not when opened from outside.
	private View title_catalog_sort;

	// Number of catalog pages, totalCatalogNums divided by CATALOG_SCALE and rounded up: 65 rows
	// give 4 pages.
	private int totalCatalogLevels;

	// Row count read by initCatalogParams on the catalog tab; updateSeekbarView compares it with
	// MIN_CATALOG_NUMS.
	private int totalCatalogNums;

	private TextView tv_ad_txt_content;

	private TextView tv_ad_txt_title;

	// Per-user preference store keyed by ActionConstant.user_id; onGotoChapterDone keeps the
	// current chapter ID and index per book in it.
	private SESharedPerferencesUtil xmlUtil;

	// Whether catalogList is currently reversed in memory. A list position must be flipped with
	// size - 1 - position before it is used as a chapter index: with 100 entries, row 0 is chapter
	// 99.
	private boolean mReverseCatlog = false;



	/**阅读记录MODEL*/
	private ReadRecordBean recordBean = null;

	// Outer-instance reference for use inside the many anonymous classes.
	private BaseReaderActivity this_ = this;


    /**
     * 目录
     */
    protected ArrayList<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();

	/**是否已经购买(成功)**/
	protected boolean isBuySuccess = false;

	/**标识是否为开始阅读**/
	protected boolean isStartRead = false;

	/** 判断是否在打开阅读器的过程中,跳转到目录的 **/
	private boolean isOutSideCatalog = false;

	/**目录列表是否反序排列*/
	private boolean isCatalogReversed = false;

	private boolean isLogin = false;

	
	/**是否同步了书签*/
	private boolean isSyncUserBookmark = false;

	// True while the bookmark sync started by fillCatalogView runs; together with
	// isSyncUserBookmark it limits the sync to one per screen.
	private boolean isSyncUserBookmarking = false;


	/** 开始自动翻页标志 **/
	protected boolean isAutoStart = false;


	/** 上下翻页，暂停动画 **/
	protected boolean isAutoPause = false;

	
	// Chapter index last reported to onGotoChapterDone; -1 until then, which updateChapter treats
	// as no position to save.
	private int mLastChapterIndex = -1;

	
	/**
	 * 自动翻页类型（true左右、false上下）
	 */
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
		Intent intent = new Intent();
		OpenBookResult obr = new OpenBookResult();
		obr.result = OPEN_BOOK_RESULT_SUCCEED;
		// Each builder returns 0 on success and writes into intent only then; the bare numbers
		// they return are the OPEN_BOOK_RESULT_* values, so those constants must keep their
		// numbers.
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
			// Reached only when no builder succeeded. For example download 4, local 1 and online 3
			// give 1, the no-SD-card tip, because the first non-generic failure wins.
			obr.result = downloadResult;
		} else if (localResult != OPEN_BOOK_RESULT_FAIL) {
			obr.result = localResult;
		} else {
			obr.result = onlineResult;
		}
		return obr;
	}



	/** 收到广播时停止上下自动翻页 **/
	private class ScreenListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Turning the screen off stops vertical auto scrolling and lets the screen sleep
			// again.
			if (isAutoStart) {
				isAutoStart = false;
				setAnimSettingChange();
			}
		}
	}


	// Handles the update-reminder toggle result: it toasts the new state, stores the flag in the
	// format plugin and sends the state to the server through changeRemindUpdateStatus.
	private BroadcastReceiver updateRemainBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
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
			// Only HANDLER_GET_AD messages that carry an ad are handled; ad type 1 is a text ad, 2
			// and 3 are image ads, and other types show nothing.
			if (message.what == HANDLER_GET_AD && message.obj != null) {
				mAdvertisement = (Advertisement) message.obj;
				switch (mAdvertisement.getAdType()) {
				case 1: {
					// 文字广告
					String adTextIcon = mAdvertisement.getAdTextIcon();
					final String adTextTitle = mAdvertisement.getAdTextTitle();
					final String adTextContent = mAdvertisement.getAdTextContent();
					// A text ad with an icon appears only after the icon loads, and a null bitmap
					// leaves it hidden; without an icon the texts show at once with the icon view
					// gone.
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
					// Image ads likewise appear only once their bitmap has loaded, hiding the text
					// layout.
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


	// Every page change saves the position as a system bookmark, with sync.
	protected AbsBaseReadView.PageChangedListener mPageChangedListener = new AbsBaseReadView.PageChangedListener() {

		@Override
		public void onPageChanged(int page) {
			saveSystemBookmark(false, true);
		}
	};


	// Speech panel callbacks: changed parameters are pushed to the running speech service, and the
	// exit button goes through exitTTS.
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


	// Registered in onCreate; unregistered in onDestroy.
	private void registUpdateRemainReceiver() {
		IntentFilter filter = new IntentFilter("ACTION_UPDATE_REMAIN_MESSAGE");
		registerReceiver(updateRemainBroadcastReceiver, filter);
	}


	// Errors from unregistering are swallowed, so a second call or a receiver that was never
	// registered does not crash onDestroy.
	private void unregistUpdateRemainReceiver() {
		if (updateRemainBroadcastReceiver != null) {
			try {
				unregisterReceiver(updateRemainBroadcastReceiver);
			} catch (Exception e) {
			}
		}
	}


	// Stops unless DialogUtil.showNetworkSettingDialogWhenInvalid returns true, then sends the new
	// reminder state. The outcome is toasted, and the menu's flag changes only on success and only
	// when the menu callback exists.
	private void changeRemindUpdateStatus(final boolean isHadUpdateTip) {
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
						boolean isSuccess = (Boolean) args[0];
						if (isSuccess) {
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
		// Only a record with a positive chapter ID is saved. The time since its start is stored
		// locally, the start is reset to now so the same time is not counted twice, and an upload
		// starts when a network is available.
		if (recordBean.getChapterId() > 0) {
			recordBean.setTimeLength(System.currentTimeMillis() - recordBean.getStartTime());
			new ReadTime_Dao(this_).addReadRecord(recordBean);
			recordBean.setStartTime(System.currentTimeMillis());
			if (NetWorkUtil.isNetAvailable(this_)) {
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
		// A non-empty chapterID becomes a bookmark holding only that chapter ID.
		Bookmark bookmark = null;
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
		// With no successful builder the intent stays null and the failure code goes back to the
		// caller, which can pass it to tipOpenBookFailInfo.
		final OpenBookResult openBookResult = getReaderIntent(context, contentID, name, type, bookmark);
		if (openBookResult.intent == null) {
			return openBookResult.result;
		}

		if (isFromBookCatatlog) {
			openBookResult.intent.putExtra(EXTRA_IS_FROM_BOOK_CATALOG, isFromBookCatatlog);
		}
		if (isCatalogReversed) {
			openBookResult.intent.putExtra(EXTRA_IS_CATALOG_REVERSED, isCatalogReversed);
		}
		// Always asks the reader to load the full book data and uses FLAG_ACTIVITY_CLEAR_TOP, so
		// an existing reader instance is brought forward with the screens above it removed.
		openBookResult.intent.putExtra(EXTRA_IS_LOAD_BOOK_DATA, true);
		openBookResult.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		openBookResult.intent.putExtra("zq_bookinfo", bookInfo);
		// With animation, the launch happens inside the open-book animation's PreRunnable. In both
		// branches context is cast to Activity, so callers must pass one.
		if (withAnim) {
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
		// A non-null intent means a builder succeeded, so this is OPEN_BOOK_RESULT_SUCCEED.
		return openBookResult.result;
	}


	/**
	 * 打开书籍失败提示信息
	 */
	public static void tipOpenBookFailInfo(Context context, int openBookResult) {
		// Success and the generic failure 4 show nothing; only the specific causes get a toast.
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


	// Returns the type code read from a CEB file's metadata, or null when the file is missing, is
	// not CEB, has no type in its metadata, or throws while being read.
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
					plugin.recyle();
				} catch (Exception e) {
				}
			}
		}
		return cebContentType;
	}

	
	/**
	 * 阅读器信息回调
	 */
	public static interface CheckContentTypeCallBack{
		/**准备运行*/
		public void onPreRunUI();
		/**运行结束*/
		public void onPostRunUI(String contentType);
	}

	
	/**
	 * 获取下载intent
	 */
	private static int getDownloadIntent(Context context, Intent intent, String contentID, String type, Bookmark bookmark){
		// Set when the type had to be read from the downloaded file itself.
		boolean isWholeBook = false;
		DownloadInfo dInfo = null;
		// Without a type the download record is looked up and the type is read from its file; no
		// record or no readable type gives failure 4.
		if(TextUtils.isEmpty(type)){
			try {
				dInfo = new DLBooks_Dao(context).getDownloadInfo(contentID);
				if (dInfo != null){
					type = getCebContentType(dInfo.filePathLocation);
					isWholeBook = true;
				}
			} catch (Exception e1) {
			}
			if(TextUtils.isEmpty(type)){
				//获取类型错误
				return 4;
			}
		}
		Book book = new Book();
		book.contentID = contentID;
		book.fromType = 3;
		// Type 4 is online serial reading: fromType becomes 2, and the downloaded copy is used
		// only when there is no network.
		boolean isOnlineBook = "4".equals(type);
		if (isOnlineBook) {
			book.fromType = 2;
			//判断进阅读器来源本地和在线
			if(bookmark == null){
				bookmark = ShelfManager.getInstance().findBookmark(contentID);
			}
			if(bookmark != null && !TextUtils.isEmpty(bookmark.chapterID)
					&& !"-1".equals(bookmark.chapterID)){
				isWholeBook = false;
			}
			// Offline, the download record's position becomes the bookmark's chapter, and a
			// bookmark is created if there was none. Online, dInfo is dropped, so this method
			// returns 4 below and getReaderIntent goes on to the online builder.
			if(!ApnUtil.isNetAvailable(context)){
				dInfo = new DLBooks_Dao(context).getDownloadInfo(contentID);
				if (dInfo != null){
					if(bookmark == null){
						bookmark  = new Bookmark();
						bookmark.contentID = book.contentID;
					}
					bookmark.chapterID = String.valueOf(dInfo.position);
				}
			}else{
				// 有网络时走在线阅读
				dInfo = null;
			}
			isWholeBook = true;
		}else{
			// Every other type needs a download record, reusing the one found above when the type
			// was missing.
			if(dInfo == null){
				dInfo = new DLBooks_Dao(context).getDownloadInfo(contentID);
			}
		}
		if (dInfo == null) {
			//系统异常，无本地文件
			return 4;
		}
		File file = null;
		// An empty stored path leaves file null, which returns 2 (file gone) without checking the
		// SD card.
		if (!TextUtils.isEmpty(dInfo.filePathLocation)) {
			if(!FileUtil.isSDcardExist()){
				//无SDcard
				return 1;
			}
			file = new File(dInfo.filePathLocation);
		}
		if (file == null || !file.exists() || !file.isFile()) {
			//被删除
			return 2;
		}
		// When the caller supplied the type, the file's own CEB metadata overrides it if it can be
		// read.
		if(!isWholeBook){
			String dType = getCebContentType(dInfo.filePathLocation);
			if(!TextUtils.isEmpty(dType)){
				type = dType;
			}
		}
		book.author = dInfo.authorName;
		book.name = dInfo.contentName;
		book.type = type;
		book.logoUrl = dInfo.logoUrl;
		// Online books get the synthetic path "<contentID>.online" instead of the file path; init
		// passes filePath to PluginManager.getPlugin.
		if (isOnlineBook) {
			book.filePath = dInfo.contentID + ".online";
		}else{
			book.filePath = dInfo.filePathLocation;
		}
		if (bookmark != null) {
			book.seriesId = bookmark.seriesId;
			book.seriesName = bookmark.seriesName;
		}
		// A type without a reader class fails with 4 even though the file exists.
		Class<?> clz = getReaderClass(type);
		if (clz == null) {
			return 4;
		}
		intent.setClass(context, clz);
		if (bookmark != null) {
			// These literal keys are the same text as EXTRA_NAME_BOOKMARK and EXTRA_NAME_BOOK,
			// which onCreate reads back.
			intent.putExtra("extra_bookmark", bookmark);
		}
		intent.putExtra("extra_name_book", book);
		return 0;
	}

	
	/**
	 * 获取在线intent
	 */
	private static int getOnlineIntent(Context context, Intent intent, String contentID, String name, String type, Bookmark bookmark){
		// Builds a Book for network reading, whose file path is a synthetic name made from the
		// content ID with a suffix chosen by type.
		Book book = new Book();
		book.name = name;
		book.contentID = contentID;
		book.type = type;
		book.fromType = 2;
		if (bookmark != null) {
			book.seriesId = bookmark.seriesId;
			book.seriesName = bookmark.seriesName;
		}
		// The network is checked before the type, so a caller without a network gets 3 even for an
		// unsupported type.
		if(!ApnUtil.isNetAvailable(context)){
			return 3;
		}
		if(TextUtils.isEmpty(type)){
			//获取类型错误
			return 4;
		}
		// Types 2 and 3 get ".online_smil" and need an SD card, 6 gets ".online_stream_magazine",
		// and 1 and 4 get ".online"; any other type leaves filePath null and fails with 4. For
		// example content 123 with type 6 becomes "123.online_stream_magazine".
		if(type.equals("2") ||
				type.equals("3")){
			if(!FileUtil.isSDcardExist()){
				return 1;
			}
			book.filePath = contentID + ".online_smil";
		}else if(type.equals("6")){
			book.filePath = contentID + ".online_stream_magazine";
		}else if(type.equals("1")
				|| type.equals("4")){
			// 不要SDcard写权限
			book.filePath = contentID + ".online";
		}
		if (book.filePath == null) {
			//参数加载错误
			return 4;
		}
		Class<?> clz = getReaderClass(book.type);
		if (clz == null) {
			//暂不支持
			return 4;
		}
		intent.setClass(context, clz);
		if (bookmark != null) {
			intent.putExtra("extra_bookmark", bookmark);
		}
		intent.putExtra("extra_name_book", book);
		return 0;
	}

	
	/**
	 * 获取本地intent
	 */
	private static int getLocalIntent(Context context, Intent intent, String filePath, String name, String bookType, Bookmark bookmark){
		// Only type 10, a local file whose path arrives as contentID, goes this way; every other
		// type returns 4 at once.
		if(!String.valueOf(10).equals(bookType)){
			//不支持的格式
			return 4;
		}
		if(!FileUtil.isSDcardExist()){
			//无SDcard
			return 1;
		}
		// Missing, empty and too-small files map to 2, 5 and 6 respectively.
		FileUtil.FILE_STATUS fileStatus = FileUtil.getFileStatus(filePath);
		if(fileStatus == FileUtil.FILE_STATUS.NOT_EXSITS){
			return 2;
		}else if(fileStatus == FileUtil.FILE_STATUS.EXISTS_BUT_EMPTY){
			return 5;
		}else if(fileStatus == FileUtil.FILE_STATUS.EXISTS_BUT_SMALL){
			return 6;
		}
		Book book = new Book();
		book.fromType = 4;
		book.filePath = filePath;
		book.contentID = filePath;
		book.type = bookType;
		book.name = name;
		book.isNeedBuy = false;
		// For a CEB file the metadata replaces ID, type, name and logo. Category 书籍 becomes 1, 漫画
		// becomes 2, and 杂志 becomes 6 for layout 流式 or 3 for 版式; missing metadata or any exception
		// drops the book and returns 4.
		boolean isCEB = PluginManager.isCEBFormatAtFilePath(filePath);
		if(isCEB){
			try{
				FormatPlugin mCurrentPlugin = PluginManager.instance().getPlugin(filePath);
				BookMetaInfo info = mCurrentPlugin.getBookMetaInfo();
				if(info == null || TextUtils.isEmpty(info.type)){
					book = null;
				}else{
					if(info.bookType.equals("书籍")){
						bookType = "1";
					} else if(info.bookType.equals("漫画")){
						bookType = "2";
					} else if(info.bookType.equals("杂志")){
						if(info.type.equals("流式")){
							bookType = "6";
						}else if(info.type.equals("版式")){
							bookType = "3";
						}
					}
					book.contentID = info.contentId;
					book.type = bookType;
					book.name = info.bookTitle;
					book.logoUrl = "temp://" + info.contentId;
				}
				mCurrentPlugin.recyle();
			}catch(Exception e ){
				book = null;
			}
		}
		
		if(book == null){
			//阅读器加载异常
			return 4;
		}
		
		Class<?> clz = getReaderClass(book.type);
		if (clz == null) {
			//暂不支持
			return 4;
		}
		intent.setClass(context, clz);
		if (bookmark != null) {
			intent.putExtra("extra_bookmark", bookmark);
		}
		intent.putExtra("extra_name_book", book);
		return 0;
	}

	
	// Maps a type code to its reader screen: 1 and 4 books, 3 magazines, 2 cartoons, 6 stream
	// magazines, ContentInfo.CONTENT_TYPE_TEXT plain text. Anything else returns null, which the
	// builders turn into failure 4.
	public static Class<?> getReaderClass(String bookType){
		if ("1".equals(bookType) || "4".equals(bookType)) {
			return BookReaderActivity.class;
		} else if ("3".equals(bookType)) {
			return MagazineReaderActivity.class;
		} else if ("2".equals(bookType)) {
			return CartoonReaderActivity.class;
		}else if ("6".equals(bookType)) {
			return StreamMagazineReaderActivity.class;
		}else if(ContentInfo.CONTENT_TYPE_TEXT.equals(bookType)){
			return TextReaderActivity.class;
		}
		return null;
	}

	
	/**
	 * 检查类型,网络线程中运行
	 */
	public static void checkContentType(final String contentId, String contentType, final CheckContentTypeCallBack checkCallBack){
		// onPreRunUI runs on the calling thread before anything else.
		if(checkCallBack != null){
			checkCallBack.onPreRunUI();
		}
		// A known type other than 3 is returned at once. An empty type or 3 is looked up from the
		// server on a new thread, and the result (null if the lookup failed) is posted to the
		// app's main handler.
		if(!TextUtils.isEmpty(contentType) 
				&& ! "3".equals(contentType)){
			if(checkCallBack != null){
				checkCallBack.onPostRunUI(contentType);
			}
		}else{
			new Thread() {
				String contentType = null;

				public void run() {
					ContentInfo contentInfo = null;
					try {
						contentInfo = DataSaxParser.getInstance(
								ZQReaderApp.getInstance())
								.getContentInfoNoCatalog(contentId);
					} catch (ResultCodeException e) {
						LogUtil.e("ReadBookPresenter", e);
					} catch (ServerErrException e) {
						LogUtil.e("ReadBookPresenter", e);
					}
					if (contentInfo != null) {
						contentType = contentInfo.contentType;
					}
					ZQReaderApp.getHandler().post(new Runnable() {
						@Override
						public void run() {
							if(checkCallBack != null){
								checkCallBack.onPostRunUI(contentType);
							}
						}
					});
				}
			}.start();
		}
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		// Saves the current system bookmark rather than the launch one, so a re-created screen
		// reopens at the last saved position.
		outState.putSerializable("extra_name_book", mBook);
		if(mCurrentSystemBookmark != null){
			outState.putSerializable("extra_bookmark", mCurrentSystemBookmark);
		}
		super.onSaveInstanceState(outState);
	}


    // Prefers a Build.hasSmartBar() method found by reflection; when it is missing or fails, a
    // fixed device-name check decides, and any other device returns false.
    private boolean hasSmartBar() {
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod(
                    "hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
        }

        // 反射不到Build.hasSmartBar()，则用Build.DEVICE判断
        if (Build.DEVICE.equals("mx2")) {
            return true;
        } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            return false;
        }

        return false;
    }


	// Callbacks for TouchHandler: replayed taps and drags go to dispatchTouchEvent, a held press
	// to onLongPressRunnable.
	public interface TouchHandlerRunnable {
		void dispatchTouchEvent(MotionEvent event);

		void onLongPressRunnable();
	}


	// Sends events to the Activity's own dispatchTouchEvent, skipping this class's override, so
	// the text-selection and two-finger handlers that use it do not receive their own events
	// again.
	private class TouchEventDispatcher implements
			AbsTextSelectHandler.ITouchEventDispatcher {
		@Override
		public void dispatchTouchEvent(MotionEvent event) {
			BaseReaderActivity.super.dispatchTouchEvent(event);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before any findViewById, mBook is restored before anything reads it,
		// and the receivers and EventBus registration made here are undone in onDestroy.
		super.onCreate(savedInstanceState);
		registUpdateRemainReceiver();
		EventBus.getDefault().register(this);
		// the platform's fonts, listed by the menu and the font screen
		FontManager.getInstance().updateFontRecordList();
		isEditList = false;
		// The platform's touch slop in pixels; handlerTouchEvent uses it to tell a tap from a
		// drag.
		mScaledTouchSlop = ViewConfiguration.get(BaseReaderActivity.this).getScaledTouchSlop();
		setContentView(R.layout.reader_layout);
		mBookmarkLabel = findViewById(R.id.bookmark_label);
		startTime = System.currentTimeMillis();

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
		// Example, portrait 1080x1920: the box is 360 wide and 960 high, so LP = 360, RP = 720, TP
		// = 480 and BP = 1440, a centred rectangle.
		this.toolbarRP = this.screenWidth - this.toolbarLP;

		this.toolbarTP = (this.screenHeight - this.toolTouchAreaH) >> 1;
		this.toolbarBP = this.screenHeight - this.toolbarTP;

		// The text selector gets the full screen size; its rect offset is set to 0,0 further down.
		mTextSelectHandler = new TextSelectHandler(this.screenWidth, this.screenHeight);
		mAutoAnimHandler = new AutoAnimHandler();

		mHelpView = (ViewGroup) findViewById(R.id.reader_hepl_view);
		Intent intent = getIntent();

		// A missing intent, book or type ends the screen before any view wiring, so later code can
		// rely on mBook and mBook.type being set.
		if (intent == null) {
			finish();
			return;
		}

		// The literal keys here are the same text as EXTRA_IS_FROM_BOOK_CATALOG and
		// EXTRA_IS_CATALOG_REVERSED.
		isOutSideCatalog = intent.getBooleanExtra("extra_is_from_book_catalog", false);

		isCatalogReversed = intent.getBooleanExtra("EXTRA_IS_CATALOG_REVERSED", false);

		Bundle bundle = intent.getExtras();
		// Saved state wins over the intent, so after re-creation the book and bookmark come from
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			mBook = (Book) savedInstanceState.getSerializable("extra_name_book");
			mCurrentSystemBookmark = (Bookmark) savedInstanceState.getSerializable("extra_bookmark");
		} else if (bundle != null) {
			mBook = (Book) bundle.getSerializable("extra_name_book");
			mCurrentSystemBookmark = (Bookmark) intent.getSerializableExtra("extra_bookmark");
		}

		if (mBook == null) {
			finish();
			return;
		}

		mBookInfo = (ZQBookInfo) bundle.getSerializable("zq_bookinfo");

		if (TextUtils.isEmpty(mBook.type)) {
			finish();
			return;
		}
		// Without a passed bookmark, the shelf's stored bookmark for this content is the starting
		// position.
		if (mCurrentSystemBookmark == null) {
			mCurrentSystemBookmark = ShelfManager.getInstance().findBookmark(mBook.contentID);
		}

		// 漫画或者杂志需要获取所属系列id
		ShelfManager.SERIES_TYPE type = ShelfManager.getSeriesTypeByContentType(mBook.type);
		// Cartoons and magazines need both series ID and name; if either is missing, both are
		// taken from the shelf item when one exists.
		if ((ShelfManager.SERIES_TYPE.MANHUA == type || ShelfManager.SERIES_TYPE.ZAZHI == type) && (TextUtils.isEmpty(mBook.seriesId) || TextUtils.isEmpty(mBook.seriesName))) {
			ShelfManager.ShelfItemInfo shelfItemInfo = ShelfManager.getInstance().findAllItem(mBook.contentID, null, 0);
			if (shelfItemInfo != null) {
				mBook.seriesId = shelfItemInfo.contentInfo.seriesId;
				mBook.seriesName = shelfItemInfo.contentInfo.seriesName;
			}
		}

		// The literal text "null" counts as no series, so later TextUtils.isEmpty checks treat it
		// as missing.
		if ("null".equalsIgnoreCase(mBook.seriesId)) {
			mBook.seriesId = null;
		}

		// 需要重新获取封面
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Fetches a cover URL on a worker thread. It fills logoUrl only when the book had
				// none, and draws the cover only if reading has not started yet.
				String logoUrl = "";
				try {
					logoUrl = DataSaxParser.getInstance(ZQReaderApp.getInstance()).getContentCover(mBook.contentID, ClientInfoUtil.screenWidth);
				} catch (ResultCodeException e) {
					e.printStackTrace();
				} catch (ServerErrException e) {
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(mBook.logoUrl)) {
					mBook.logoUrl = logoUrl;
				}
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
		// A footer container shared by all three tabs; the over-scroll view is put in it only when
		// the list end is reached or the page seek bar shows.
		mOverBottomView = LayoutInflater.from(BaseReaderActivity.this).inflate(R.layout.over_scroll_layout, null);
		footerLoadingLay = new FrameLayout(this_);

		promptIV = (ImageView) findViewById(R.id.prompt_iv);
		readTipIV = (ImageView) findViewById(R.id.read_tip_iv);

		// 颠倒目录按钮
		reverseBtn = (ImageView) findViewById(R.id.reader_title_reverse_btn);
		reverseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		readerCoverLay = findViewById(R.id.reader_catalog_lay);

		leftUnderline = findViewById(R.id.left_underline);
		middleUnderline = findViewById(R.id.middle_underline);
		rightUnderline = findViewById(R.id.right_underline);

		catalogList = new ArrayList<TOCItem>();
		bookmarks = new ArrayList<Bookmark>();

		mListView = (ListView) findViewById(R.id.reader_catalog_lv);
		// The footer is added before any adapter is set, which older ListView versions require.
		mListView.addFooterView(footerLoadingLay);
		mCatalogUnderline = (ImageView) this.findViewById(R.id.catalog_underline);
		// The adapter is told whether the book is read online (fromType 2).
		catalogAdapter = new CatalogAdapter(this_, catalogList, getCurrentCatalog(), mBook.fromType == 2);
		bookmarkItemAdapter = new BookmakrItemAdapter(this, bookmarks);
		bookDigestsItemAdapter = new BookDigestsItemAdapter(this, mTextSelectHandler);

		title_catalog_lay = findViewById(R.id.lay_catalog_title_catalog);
		title_bookmark_lay = findViewById(R.id.lay_catalog_title_bookmark);
		title_bookdigest_lay = findViewById(R.id.lay_catalog_title_bookdigest);

		title_catalog_sort = findViewById(R.id.reader_title_catalog_reverse_btn);

		// 如果有导航栏， 或者是外部阅读视图，我们添加相关的控制栏。
		if (hasSmartBar() || isOutSideCatalog) {
			// With the hardware bar or when opened straight into the catalog, the back and reverse
			// buttons show in the panel header and the sort button is hidden.
			backBtn.setVisibility(View.VISIBLE);
			reverseBtn.setVisibility(View.VISIBLE);
			title_catalog_sort.setVisibility(View.GONE);
		} else {
			backBtn.setVisibility(View.INVISIBLE);
			reverseBtn.setVisibility(View.INVISIBLE);
		}

		// The bookmark and note tabs stay disabled until fillCatalogView first runs.
		title_bookmark_lay.setEnabled(false);
		title_bookdigest_lay.setEnabled(false);
		imgLoading = (ImageView) findViewById(R.id.img_loading_bookcity);

		// A tab click switches the list content, then after 100 ms refreshes the underline, page
		// number and seek bar; the footer is cleared so it can be re-added for the new content.
		OnClickListener titleClickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				fillCatalogView(v.getId(), true);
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

		// Frees each row's drawing cache when the list recycles it.
		mListView.setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if (view == null) {
					return;
				}
				view.destroyDrawingCache();
			}
		});

		// A long click anywhere on the list starts delete mode for the current tab; on the catalog
		// tab it does nothing, but the click is still consumed.
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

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
					// Already in delete mode: nothing to do. The delete bar appears only when
					// there is at least one bookmark.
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

		// Bookmarks are deleted at once. Notes are deleted through mTextSelectHandler, which calls
		// updateUI afterwards to reload the list, leave delete mode and hide the delete bar.
		OnClickListener confirmListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (catalogSelectTitleIndex == TitleSelectType.BOOKMARK) {
					ArrayList<Bookmark> selectBookmarks = bookmarkItemAdapter.getSelectBookmarks();
					if (selectBookmarks != null) {
						deleteBookmarks(selectBookmarks, true);
					} else {
						ToastUtil.showToast(BaseReaderActivity.this, R.string.reader_delete_user_bookmark_is_empty);
					}
				} else {

					ArrayList<BookDigests> mSelectBookDigests = bookDigestsItemAdapter.getSelectBookDigests();
					// 开始删除批注
					if (mSelectBookDigests != null) {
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
				bookmarkItemAdapter.setEditMode(false);
				bookDigestsItemAdapter.setEditMode(false);
				deleteBookmarkLay.setVisibility(View.GONE);
			}
		};
		// Sharing needs a non-empty message. The chapter index is turned into a chapter ID for the
		// share, and a view-point event records the content ID and the URL-encoded text.
		BookDigestsItemAdapter.onShareListener shareListener = new BookDigestsItemAdapter.onShareListener() {
			public void onShare(BookDigests bookDigests) {

				String msg = bookDigests.getMsg();

				if (msg == null || msg.isEmpty()) {
					return;
				}

				new NimSharePOP(readerContentLay, bookDigests.getContentId(), bookDigests.getContentName(), bookDigests.getUrl(), msg,
						bookDigests.getContent(), chapterIndexToChapterId(bookDigests.getChaptersId()) + "", bookDigests.getPosition() + "");

				AddViewPointAction.start("bookReaderNoteShare_" + bookDigests.getContentId() + "_" + Uri.encode(bookDigests.getContent()));
			}
		};

		deleteConfirmBtn = (Button) findViewById(R.id.delecte_bookmark_comfirm_btn);
		deleteCancelBtn = (Button) findViewById(R.id.delecte_bookmark_cancel_btn);
		deleteCancelBtn.setOnClickListener(cancelListener);
		deleteConfirmBtn.setOnClickListener(confirmListener);
		bookDigestsItemAdapter.setShareListener(shareListener);
		// Click handling depends on the tab: catalog rows jump to a chapter, bookmark rows jump or
		// toggle selection, note rows jump or toggle selection.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (catalogSelectTitleIndex == TitleSelectType.CATALOG) {// 在目录
					// Bounds are checked on the raw row, before any reversal.
					if (position < 0 || position >= catalogList.size()) {
						return;
					}
					// Choosing an entry of type 0 or 2 ends the outside-catalog and reversed
					// modes, so later panel openings behave normally.
					if (catalogList.get(position).getType() == 0 || catalogList.get(position).getType() == 2) {
						isOutSideCatalog = false;
						isCatalogReversed = false;
					}
					int mCurrentChooseChapterId = getCurrentCatalog();

					// A reversed list is mapped back to chapter order: with 100 entries, row 0 is
					// chapter 99.
					if (mReverseCatlog) {
						position = catalogList.size() - 1 - position;
					}

					// Choosing the chapter already being read closes the panel and runs the
					// night-mode check instead of reloading it.
					if (mCurrentChooseChapterId != position) {
						selectCatalog(position);
					} else {
						showReaderContentView();
						showHelpView();
					}
				} else if (catalogSelectTitleIndex == TitleSelectType.BOOKMARK) {
					if (bookmarkItemAdapter.isEdit()) {
						bookmarkItemAdapter.selectBookmark(position);
					} else {
						// Outside delete mode a bookmark click jumps to it; with text selection
						// on, the bookmark is first given to the selector so notes can be shown
						// there.
						Bookmark bookmark = (Bookmark) parent.getItemAtPosition(position);
						if (bookmark != null) {
							if (isTextSelectHandlEenabled()) {
								mTextSelectHandler.setBookmarksBookDigests(bookmark);
							}
							selectBookmark(bookmark);
						}
					}
				} else {
					if (position < 0 || position >= bookDigestsItemAdapter.getCount()) {
						return;
					}
					if (bookDigestsItemAdapter.isEdit()) {
						bookDigestsItemAdapter.selectBookDigests(position);
					} else {
						// A note jumps through a temporary bookmark built from its chapter index,
						// turned into an ID, and its position.
						BookDigests mDigestsBookMark = bookDigestsItemAdapter.getItem(position);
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
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Progress is 0-based and pages 1-based: progress 2 is page 3, whose first row is
				// 40.
				int progress = seekBar.getProgress();
				currentProgress = progress + 1;

				mListView.setSelection(progress * CATALOG_SCALE);
				updateSeekbarView();
			}

		});
		updateSeekbarView();

		catalogPrePageBtn = (TextView) findViewById(R.id.catalog_pre_page);
		catalogNextPageBtn = (TextView) findViewById(R.id.catalog_next_page);

		catalogPrePageBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves back one page; updateSeekbarView clamps currentProgress to
				// 1..totalCatalogLevels before the row is chosen, so page 1 selects row 0.
				currentProgress = currentProgress - 1;

				removeCloseSeekTV();
				updateSeekbarView();
				mListView.setSelection((currentProgress - 1) * CATALOG_SCALE);
			}
		});

		catalogNextPageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentProgress = currentProgress + 1;

				removeCloseSeekTV();
				updateSeekbarView();
				// firstRow is the first row index of the new page. Going from page 2
				// to page 3 selects row 40.
				int firstRow = (currentProgress - 1) * CATALOG_SCALE;
				mListView.setSelection(firstRow);
			}
		});

		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// On the catalog tab every scroll-state change recomputes the page and restarts
				// the label's hide timer.
				if (catalogSelectTitleIndex == TitleSelectType.CATALOG) {
					updateCurrentProgress();

					removeCloseSeekTV();
					updateSeekbarView();
				}

				if (mLastVisibleItem == -1) {
					mLastVisibleItem = view.getLastVisiblePosition();
				}

				// When the last visible row is the list's last item and differs from the first
				// recorded last row, the over-scroll footer is shown, but only for a non-empty
				// list.
				if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) && view.getLastVisiblePosition() == (view.getCount() - 1)
						&& view.getLastVisiblePosition() != mLastVisibleItem) {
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

		// The subclass supplies the page view. It is also kept as AbsBaseReadView (bounds and
		// page-change saves) and as BookReaderView (speech) when it is one of those.
		View readerView = newReaderContentView();
		if (readerView instanceof AbsBaseReadView) {
			mReaderView = (AbsBaseReadView) readerView;
			mReaderView.setBounds(this.screenWidth, this.screenHeight);
			mReaderView.setPageChangedListener(mPageChangedListener);
		}
		if (readerView instanceof BookReaderView) {
			bookReaderView = (BookReaderView) readerView;
		}

		mPullToRefreshView = (PullToRefreshScrollView) readerContentLay.findViewById(R.id.pull_refresh_scrollview);

		// Without pull support the wrapper is removed and the page view goes straight into the
		// content layout; otherwise the page view sits in the wrapper's ScrollView, whose touches
		// go to handlerTouchEvent.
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
					// Releasing a full pull toggles the page's user bookmark; while pulling, the
					// header says whether release will add or remove it. Both do nothing until the
					// menu window exists.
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
		// Unless system brightness is chosen, the saved reading brightness is applied to this
		// window.
		if (!mPreferencesUtil.getUseSystemBrightness()) {
			int readLight = mPreferencesUtil.getReadLight();
			setScreenBrightess(readLight);
		}

		// -1 means the system timeout has not been recorded: record it, then switch the system to
		// the user's reading timeout. onPause writes the recorded value back and onStop resets the
		// record to -1.
		if (-1 == mPreferencesUtil.getScreenTimeOut()) {
			int defaltTime = getScreenTimeOut();
			mPreferencesUtil.setScreenTimeOut(defaltTime);
			setScreenOffTime(mPreferencesUtil.getUserScreenTimeOut());
		}

		// When opened from the catalog screen, the content view is not shown here; showCatalogView
		// runs after init succeeds.
		if (!isOutSideCatalog) {
			showReaderContentView();
		}

		// Loading runs on a worker thread; its result is handled on the UI thread inside
		// InitAsyncTask.
		mInitAsyncTask = new InitAsyncTask(getInitRunnable());
		mInitAsyncTask.startThread();

		mScreenListener = new ScreenListener();
		registerReceiver(mScreenListener, new IntentFilter(Intent.ACTION_SCREEN_OFF));

		// Starting a selection, or a comment tip below, stops vertical auto scrolling first.
		SelectorControlView selectorControlView = new SelectorControlView(readerContentLay, this) {
			@Override
			public void onInit(float left, float top, Bitmap colorBitmap, AbsTextSelectHandler textSelectHandler) {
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
				if (isAutoStart) {
					isAutoStart = false;
					setAnimSettingChange();
				}
				super.onInit(left, top, textSelectHandler);
			}
		});

		mTextSelectHandler.setRectOffset(0, 0);
		mTextSelectHandler.setTouchEventDispatcher(new TouchEventDispatcher());

		// Long-press handler: a held press calls onLongPress; replayed taps and drags go back into
		// handlerTouchEvent.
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

		// The four gesture flags are read from the subclass once, here.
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
						// Brightness moves by 10 within 0..100 and is saved; from 95 an upward
						// swipe gives 100.
						int times = 10;
						int li = PreferencesUtil.getInstance(getApplicationContext()).getReadLight();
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
						// Routed through this class's dispatchTouchEvent, unlike
						// TouchEventDispatcher, so the normal handlers see this event.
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

		// Starts the long-reading reminder for text types when the setting is on.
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

		// Lets the window extend past the screen and status bar edges; updatePadding gives the
		// side panel the status bar height back.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		startLoadingAnimation();
		resetCatlogTitleView(isOutSideCatalog);

		// Reading-time record for this session; onGotoChapterDone fills its chapter fields and
		// syncReadRecord stores the elapsed time.
		recordBean = new ReadRecordBean();
		recordBean.setEnterpriseId(Long.parseLong(AppConfig.getEnterpriseId()));
		recordBean.setAccount(ActionConstant.phone_number);
		recordBean.setContentId(mBook.contentID);
		recordBean.setBookName(mBook.name);
		recordBean.setStartTime(System.currentTimeMillis());
	}

 
	protected void zoomOutFontSize() {
		int fontSizeProgress = FontUtil.getFontSizeProgress(getApplicationContext());
		LogUtil.i("font_size", "currentFontProgress缩小前的当前值:" + fontSizeProgress);
		// Font size is an index from 0 to 10 kept by FontUtil; one step down, no lower than 0, and
		// FontUtil's resulting size goes to setFontSize.
		fontSizeProgress--;
		if (fontSizeProgress < 0) {
			fontSizeProgress = 0;
		}
		LogUtil.i("font_size", "currentFontProgress缩小:" + fontSizeProgress);
		setFontSize(FontUtil.setFontSize(getApplicationContext(), fontSizeProgress));
	}


	protected void zoomInFontSize() {
		int fontSizeProgress = FontUtil.getFontSizeProgress(getApplicationContext());
		LogUtil.i("font_size", "currentFontProgress放大前的当前值:" + fontSizeProgress);
		// One step up, capped at 10.
		fontSizeProgress++;
		if (fontSizeProgress > 10) {
			fontSizeProgress = 10;
		}
		LogUtil.i("font_size", "currentFontProgress放大:" + fontSizeProgress);
		setFontSize(FontUtil.setFontSize(getApplicationContext(), fontSizeProgress));
	}


	/**
	 * 删除书签
	 */
	private void deleteBookmarks(final ArrayList<Bookmark> tempBookmarks, boolean toast) {
		// The local soft delete comes first, so the list changes even offline. The server delete
		// runs on a thread only with a system-format book, a connection and a non-guest user, and
		// its errors are ignored.
		BookmarkDBHanlder.softDeleteUserBookmarks(this, tempBookmarks);
		if (isHasNetWork() && !ClientInfoUtil.isGuest()) {
			new Thread() {
				@Override
				public void run() {
					ArrayList<String> list = new ArrayList<String>();

					for (Bookmark bookmark : tempBookmarks) {
						// Server deletes go by bookmarkID in one batch.
						list.add(bookmark.bookmarkID);
					}
					try {
						if (list != null && list.size() > 0) {
							DataSaxParser.getInstance(BaseReaderActivity.this)
									.deleteMultiBookmark(list);
						}
					} catch (Exception e) {
					}
				};
			}.start();

		}

		// Removes the same bookmarks from the in-memory list, leaves delete mode, and refreshes
		// the page ribbon and the empty hint.
		bookmarks.removeAll(tempBookmarks);
		bookmarkItemAdapter.setEditMode(false);
		deleteBookmarkLay.setVisibility(View.GONE);
		if (toast) {
			ToastUtil.showToastWithStatus(this,
					R.string.reader_delete_user_bookmark_success, true);
		}

		reflashCurrentPageBookmark();
		if (bookmarkItemAdapter.getCount() > 0) {
			promptLay.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			showPromptLay();
		}
	}


	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		// 重复按键直接消费
		if (repeatCount >= 1) {
			// Repeated key events are consumed here so a held key is not handled more than once.
			return true;
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}


 
	/**
	 * 初始化页面等待数据的view
	 */
	private void initWaitingView() {
		mWaitingView = (ViewGroup) findViewById(R.id.reader_loading_lay);
		mWaitingView.setVisibility(View.GONE);
	}


	/**
	 * 阅读内容的view
	 */
	protected ViewGroup getReaderContentLay() {
		return readerContentLay;
	}

	// Appends to catalogList on the calling thread, then refreshes the adapter and the current row
	// on the UI thread; null is ignored.
	protected void setCatalog(ArrayList<TOCItem> catalogs) {
		if (catalogs == null) {
			return;
		}
		catalogList.addAll(catalogs);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				catalogAdapter.setCurrentCatalogPosition(getCurrentCatalog());
				catalogAdapter.notifyDataSetChanged();
			}
		});
	}


	private void performGotoPage(int position) {
		// A page turn first closes any text selection; when one was open, the turn is dropped.
		if (!closeTextSelect()) {
			gotoPage(position); 
		}
	}


	private void setScreenBrightess(int value) {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// 0..100 becomes 0.0..1.0 with a floor of 0.17: value 10 gives 0.1, which is raised to
		// 0.17.
		params.screenBrightness = (value * 1.0f) / 100;

		if (params.screenBrightness < 0.17) {
			params.screenBrightness = 0.17f;
		}
		this.getWindow().setAttributes(params);
	}

 

	/** 显示书签 **/
	protected void showBookmark() {
		// Creates the menu if needed so its bookmark state matches the ribbon.
		if (menuPopupWindow == null) {
			menuPopupWindow = newMenuPopWin();
		}
		menuPopupWindow.validateBookmarkState(true);

		mBookmarkLabel.setVisibility(View.VISIBLE);
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(200);
		mBookmarkLabel.startAnimation(anim);
	}


	/** 不显示书签,需要加书签 **/
	protected void showAddBookmark() {

		if (menuPopupWindow == null) {
			menuPopupWindow = newMenuPopWin();
		}
		menuPopupWindow.validateBookmarkState(false);

		// Fades out only when the ribbon is not already invisible, so repeated calls do not replay
		// the animation.
		if (mBookmarkLabel.getVisibility() != View.INVISIBLE) {
			mBookmarkLabel.setVisibility(View.INVISIBLE);
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setDuration(200);
			mBookmarkLabel.startAnimation(anim);
		}
	}


	protected void showReaderContentView() {
 
		resetCatlogTitleView(isOutSideCatalog);
		readerContentLay.setVisibility(View.VISIBLE);

		// When the panel was open it slides out to the left over 500 ms. Clearing edit modes and
		// the adapter waits for the end, and a reminder deferred while the panel showed appears
		// then.
		if (isShowCatalog) {
			Animation mAni = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			mAni.setDuration(500);
			mAni.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 横向动画结束后，再显示状态栏
					if (menuPopupWindow != null) {
						// 根据菜单的显示状态进行状态栏的显示或隐藏
						updateStatusBar(menuPopupWindow.isShowing());
					} else {
						updateStatusBar(false);
					}

					bookmarkItemAdapter.setEditMode(false);
					bookDigestsItemAdapter.setEditMode(false);
					deleteBookmarkLay.setVisibility(View.GONE);
					// Dropping the adapter lets the next opening rebuild the list for whichever
					// tab is chosen.
					mListView.setAdapter(null);

					if (mIsNeedShowLongTimeRemindDialog) {
						showLongTimeRemindDialog();
					}
				}
			});

			readerCoverLay.startAnimation(mAni);
		} else {
			if (menuPopupWindow != null) {
				updateStatusBar(menuPopupWindow.isShowing());
			} else {
				updateStatusBar(false);
			}
		}

		readerCoverLay.setVisibility(View.GONE);
		isShowCatalog = false;

	}


	protected void showReaderCatalogView() {
		// Always opens on the catalog tab, scrolled to the current chapter or to the top in
		// reversed mode, shows the status bar, and slides in unless opened from outside.
		isShowCatalog = true;
		catalogSelectTitleIndex = TitleSelectType.CATALOG;

		updateUnderlineView();

		fillCatalogView(R.id.lay_catalog_title_catalog, false);

		if (!isCatalogReversed) {
			int currentCatalog = getCurrentCatalog();
			if (mReverseCatlog) {
				currentCatalog = catalogList.size() - 1 - currentCatalog;
			}
			if (currentCatalog > -1 && currentCatalog < catalogList.size()) {
				mListView.setSelection(currentCatalog);
			}
		} else {
			if (mListView.getCount() > 0) {
				mListView.setSelection(0);
			}
		}
		updateStatusBar(true);
		
		if(isOutSideCatalog){
			backBtn.setVisibility(View.VISIBLE);
			reverseBtn.setVisibility(View.VISIBLE);			 
			setCatalogShowWithAnim(false);
		}else{
			backBtn.setVisibility(View.INVISIBLE);
			reverseBtn.setVisibility(View.INVISIBLE);			
			setCatalogShowWithAnim(true); 			 
		}  
		
	}



	// Slides the panel in from the left over 500 ms with the list disabled during the slide. Page
	// counts are computed after the slide ends, or 200 ms later without animation, so they are
	// read from the filled list.
	private void setCatalogShowWithAnim(boolean animate) {
		// 显示readerCoverLay，需要时以动画形式滑入
		readerCoverLay.setVisibility(View.VISIBLE);

		Animation mAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);

		mAni.setDuration(500);
		mAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				setCatalogViewEnabled(false);
				updatePadding();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setCatalogViewEnabled(true);
				readerContentLay.setVisibility(View.GONE);
				 
					initCatalogParams();
					updateSeekbarView();				 
				updateUnderlineView();	 			
			}
		});

		if (animate) {
			readerCoverLay.startAnimation(mAni);
		} else {
			setCatalogViewEnabled(true);
			updatePadding();
			readerContentLay.setVisibility(View.GONE);
		 				mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								initCatalogParams();
								updateSeekbarView();								
							}
						}, 200);  
			
			updateUnderlineView();
		}
	}


	/** 为readerCoverLay留出状态栏高度的padding */
	private void updatePadding() {
		if (readerCoverLay != null) {
			int statusHeight = ZQUtils.getStatusBarHeight();
			readerCoverLay.setPadding(0, statusHeight, 0, 0);
		}
	}


	private void updateUnderlineView() {
		leftUnderline.setVisibility(View.INVISIBLE);
		middleUnderline.setVisibility(View.INVISIBLE);
		rightUnderline.setVisibility(View.INVISIBLE);

		if (catalogSelectTitleIndex == TitleSelectType.CATALOG) {
			leftUnderline.setVisibility(View.VISIBLE);
		} else if (catalogSelectTitleIndex == TitleSelectType.BOOKMARK) {
			middleUnderline.setVisibility(View.VISIBLE);
		} else {
			rightUnderline.setVisibility(View.VISIBLE);
		}

		// Types 2, 6 and 10 and the outside catalog hide all underlines.
		if ("6".equals(mBook.type)
				|| "10".equals(mBook.type) || isOutSideCatalog
				|| "2".equals(mBook.type)) {
			leftUnderline.setVisibility(View.GONE);
			middleUnderline.setVisibility(View.GONE);
			rightUnderline.setVisibility(View.GONE);
		}
	}


	/**
	 * 更新当前页数
	 */
	private void updateCurrentProgress() {
		// Page from the first visible row: row 45 gives 45/20 + 1 = 3. If the last visible row
		// lies on the final page, the final page wins: with 65 rows scrolled to the end, 64/20
		// equals 65/20, so the page is 4.
		currentProgress = mListView.getFirstVisiblePosition() / CATALOG_SCALE + 1;
 		if (mListView.getLastVisiblePosition() / CATALOG_SCALE == mListView.getCount() / CATALOG_SCALE) {
			currentProgress = mListView.getCount() / CATALOG_SCALE + 1;
		}
	}


	private void showSeekProgress(int currentProgress, int totalCatalogLevels) {
		if (seekTV != null) {
			String pageName = getString(R.string.fast_seek_view_page,
					currentProgress, totalCatalogLevels);
			seekTV.setText(pageName);
		}

	}


	public void onReverseCatlog() {
		if (catalogList == null) {
			return;
		}

		// Reverses catalogList itself and flips mReverseCatlog; chapter indexes taken from the
		// list must then be mapped back with size - 1 - position.
		mReverseCatlog = !mReverseCatlog;
		Collections.reverse(catalogList);
		if (catalogAdapter != null && mListView != null) {
			catalogAdapter.setReversed(mReverseCatlog);
			catalogAdapter.setDataList(catalogList);
			catalogAdapter.notifyDataSetChanged();
		}
	}


	private void updateSeekbarView() {
		View seperator = findViewById(R.id.divider_seekbar);
		if (catalogSelectTitleIndex == TitleSelectType.CATALOG) {
			// 数据达到三页及以上时才显示page seekbar
			if (totalCatalogNums >= MIN_CATALOG_NUMS) {
				// For long catalogs: show the over-scroll footer, clamp the page to
				// 1..totalCatalogLevels, set the seek bar to page - 1 with max levels - 1, and
				// schedule the label to hide.
				footerLoadingLay.removeAllViews();
				footerLoadingLay.addView(mOverBottomView);
				catalogSeekBarLay.setVisibility(View.VISIBLE);
				seekTV.setVisibility(View.VISIBLE);
				if (currentProgress < 1) {
					currentProgress = 1;
				} else if (currentProgress > totalCatalogLevels) {
					currentProgress = totalCatalogLevels;
				}
 					seekBar.setMax(totalCatalogLevels - 1);
					seekBar.setProgress(currentProgress - 1);
 
				showSeekProgress(currentProgress, totalCatalogLevels);
				postCloseSeekTV(CLOSE_DELAY_TIME);
 				// Page 1 disables the previous button and the last page disables the next one.
 				if (currentProgress == 1) {
					catalogPrePageBtn.setEnabled(false);
					catalogNextPageBtn.setEnabled(true);
				} else if (currentProgress == totalCatalogLevels) {
					catalogPrePageBtn.setEnabled(true);
					catalogNextPageBtn.setEnabled(false);
				} else {
					catalogPrePageBtn.setEnabled(true);
					catalogNextPageBtn.setEnabled(true);
				}
 
			} else {
				catalogSeekBarLay.setVisibility(View.GONE);
				seekTV.setVisibility(View.GONE);
			}
			seperator.setVisibility(View.VISIBLE);
		} else {
 
			catalogSeekBarLay.setVisibility(View.GONE);
			seekTV.setVisibility(View.GONE);
			seperator.setVisibility(View.GONE);
			
		}
	}


	private void postCloseSeekTV(long delayMillis) {
		// Cancels any pending hide so that only the newest one runs.
		removeCloseSeekTV();
		closeSeekTV = new Runnable() {
			public void run() {
				seekTV.setVisibility(View.GONE);
				closeSeekTV = null;
			}
		};
		mHandler.postDelayed(closeSeekTV, delayMillis);
	}


	/**
	 * 初始化listview的总目录数，总页数，当前页
	 */
	private void initCatalogParams() {
		if (mListView != null
				&& catalogSelectTitleIndex == TitleSelectType.CATALOG) {
			// Counts rows and pages: 65 rows give 65/20 = 3 plus 1 for the remainder, so 4 pages.
			// The page is (first visible + 1)/20 + 1, so first row 45 gives 3.
			totalCatalogNums = mListView.getCount();
			// 计算总页数
			totalCatalogLevels = totalCatalogNums % CATALOG_SCALE == 0 ? totalCatalogNums / CATALOG_SCALE
					: totalCatalogNums / CATALOG_SCALE + 1;
 			// 获取当前页数
			currentProgress = (mListView.getFirstVisiblePosition() + 1) / CATALOG_SCALE + 1;
			if (currentProgress < 1) {
				currentProgress = 1;
			} else if (currentProgress > totalCatalogLevels) {
				currentProgress = totalCatalogLevels;
			}
		}
	}


	private void removeCloseSeekTV() {
		if (closeSeekTV == null) {
			return;
		}
		mHandler.removeCallbacks(closeSeekTV);
	}


	// With the menu hidden the window goes full screen, with it shown the status bar returns; one
	// manufacturer toggles FLAG_FULLSCREEN, others FLAG_FORCE_NOT_FULLSCREEN. The page view's
	// cache is then reset and its bounds set to the current display size.
	private void updateStatusBar(boolean isMenuShow) {
		// 菜单未显示时隐藏状态栏，显示时恢复状态栏
		if (!isMenuShow) {
			if (Build.MANUFACTURER.equals("samsung")) {
				this_.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				this_.getWindow()
						.setFlags(
								~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		} else {
			if (Build.MANUFACTURER.equals("samsung")) {
				this_.getWindow()
						.setFlags(
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				this_.getWindow()
						.setFlags(
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}

		// 按屏幕尺寸重设阅读view的边界
		if (mReaderView != null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			mReaderView.resetCache();
			mReaderView.setBounds(dm.widthPixels, dm.heightPixels);
		}
	}


 

	protected void setCatalogViewEnabled(boolean enabled) {
		if (mListView != null) {
			mListView.setEnabled(enabled);
		}

		title_catalog_lay.setEnabled(enabled);
		title_bookdigest_lay.setEnabled(enabled);
		title_bookmark_lay.setEnabled(enabled);

	}


	private void resetCatlogTitleView(boolean reset) {

		// The bookmark and note tabs hide when asked to, and also for types 2 and 6 and for local
		// files.
		if (!reset) {
			boolean typePdf = "2".equals(mBook.type);
			boolean typeSKPDF = "6".equals(mBook.type);
			if (typePdf || typeSKPDF || this.isLocal()) {
				reset = true;
			}
		}

		int visi = (reset ? View.GONE : View.VISIBLE);
		findViewById(R.id.lay_catalog_title_bookmark).setVisibility(visi);
		findViewById(R.id.lay_catalog_title_bookdigest).setVisibility(visi);
		if (visi == View.GONE) { 			
			leftUnderline.setVisibility(visi);
			middleUnderline.setVisibility(visi); 
			rightUnderline.setVisibility(visi); 			
		}
	}

	protected void fillCatalogView(int titleID,boolean isClick){
		deleteBookmarkLay.setVisibility(View.GONE);
		this.findViewById(R.id.layout_loading_bookcity).setVisibility(View.GONE);
		title_bookmark_lay.setEnabled(true);
		title_bookdigest_lay.setEnabled(true);
		 if(titleID == R.id.lay_catalog_title_catalog){
			// The order is toggled when reversed mode is on, or when the catalog tab is clicked
			// while it is already shown (not for the outside catalog or type 2).
			if(this.isCatalogReversed || 
					(isClick && catalogSelectTitleIndex == TitleSelectType.CATALOG&&
							catalogAdapter!=null&&mListView.getAdapter()!=null&&
							!isOutSideCatalog&&!"2".equals(mBook.type)) ){
				onReverseCatlog();
			}
			catalogSelectTitleIndex = TitleSelectType.CATALOG;
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			catalogAdapter.setCurrentCatalogPosition(getCurrentCatalog());
			mListView.setAdapter(catalogAdapter);

			if(!this.isCatalogReversed){
				int currentCatalog = getCurrentCatalog();
				if(mReverseCatlog){
					currentCatalog = catalogList.size()-1 - currentCatalog;
				}
				if(currentCatalog>-1&&currentCatalog<catalogList.size()){
					mListView.setSelection(currentCatalog);
				}
			}else{
				if(mListView.getCount()>0){
					mListView.setSelection(0);
				}
			}
			promptLay.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else if(titleID == R.id.lay_catalog_title_bookmark){
			catalogSelectTitleIndex = TitleSelectType.BOOKMARK;
			// Bookmarks are synced from the server once per screen. While the sync runs the list
			// is blank; on return the bookmarks are replaced by the result and the list shows only
			// if the bookmark tab is still open.
			if(!isSyncUserBookmark &&!isSyncUserBookmarking){
				isSyncUserBookmarking =true;
				BookmarkPresenter.syncUserBookmark(mBook.contentID,new BasePresenter.LoadDataUIRunnadle() {
					
					@Override
					public boolean onPreRun() {
						mListView.setAdapter(null);
						return false;
					}
					
					@Override
					public void onPostRun(Object... objects) {
						// A list result replaces the bookmarks, an empty list clears them, and a
						// non-list result leaves them unchanged.
						if(objects.length>0 && objects[0] instanceof ArrayList){
							ArrayList<Bookmark> bookmarks = (ArrayList<Bookmark>) objects[0];
							
							BaseReaderActivity.this.bookmarks.clear();
							if(bookmarks != null && bookmarks.size()>0) {
								BaseReaderActivity.this.bookmarks.addAll(bookmarks);
								//把当前页面变为书签状态
								reflashCurrentPageBookmark();
							}
						}
						
						if(catalogSelectTitleIndex == TitleSelectType.BOOKMARK&&readerCoverLay.getVisibility() == View.VISIBLE){
							mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
							mListView.setAdapter(bookmarkItemAdapter);
							if(bookmarkItemAdapter.getCount() > 0){
								promptLay.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}else{
								showPromptLay();
							}					
							bookmarkItemAdapter.setEditMode(false);
							findViewById(R.id.layout_loading_bookcity).setVisibility(View.GONE);								
						}
						isSyncUserBookmarking =false;
						isSyncUserBookmark =true;
						
						
					}
					
					@Override
					public void onFailUI(Object... objects) {
						
					}
					
				});
				
			}else{
				if(isSyncUserBookmarking){
					mListView.setAdapter(null);
				}else{
					mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
					mListView.setAdapter(bookmarkItemAdapter);
					if(bookmarkItemAdapter.getCount() > 0){
						promptLay.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}else{
						showPromptLay();
					}					
					bookmarkItemAdapter.setEditMode(false);					
				}				
			}
		}else if(titleID == R.id.lay_catalog_title_bookdigest){
			catalogSelectTitleIndex = TitleSelectType.BOOKDIGEST;
			// Notes come straight from the text selector each time the tab is chosen.
			bookDigestsItemAdapter.setData(mTextSelectHandler.getBookDigestsData());
			mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			mListView.setAdapter(bookDigestsItemAdapter);				
			if(bookDigestsItemAdapter.getCount() > 0){
				promptLay.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}else{
				showPromptLay();
			}			
			bookDigestsItemAdapter.setEditMode(false);
		}
		 // The sort button shows only on the catalog tab, for types other than 2, 3 and 6, and not
		 // for the outside catalog.
		 if(catalogSelectTitleIndex == TitleSelectType.CATALOG && !isOutSideCatalog && !"2".equals(mBook.type) && !"6".equals(mBook.type) && !"3".equals(mBook.type)){
			 title_catalog_sort.setVisibility(View.VISIBLE);
		 }else{
			 title_catalog_sort.setVisibility(View.GONE);
		 }
	}


	private void showPromptLay(){
		// Hides the list and shows the empty hint: three lines and an icon for bookmarks, two
		// lines for notes; resetPrompt then applies the day or night colours.
		mListView.setVisibility(View.GONE);
		promptLay.setVisibility(View.VISIBLE);
		
		if(catalogSelectTitleIndex == TitleSelectType.BOOKMARK && readerCoverLay.getVisibility()  == View.VISIBLE){
		        promptPart1.setVisibility(View.VISIBLE);
		        promptPart2.setVisibility(View.VISIBLE);
		        promptPart3.setVisibility(View.VISIBLE);
		        promptIV.setVisibility(View.VISIBLE);
		        promptPart1.setText(R.string.reader_bookmark_prompt_part1);
		        promptPart2.setText(R.string.reader_bookmark_prompt_part2);
		        promptPart3.setText(R.string.reader_bookmark_prompt_part3);
		        promptIV.setImageResource(R.drawable.bookmark_icon);
				readTipIV.setImageResource(R.drawable.read_tip_bookmark);
		}else if(catalogSelectTitleIndex == TitleSelectType.BOOKDIGEST && readerCoverLay.getVisibility()  == View.VISIBLE){
		        promptPart1.setVisibility(View.VISIBLE);
		        promptPart2.setVisibility(View.VISIBLE);
		        promptPart3.setVisibility(View.GONE);
		        promptIV.setVisibility(View.GONE);
		        promptPart1.setText(R.string.reader_bookdigest_prompt_part1);
		        promptPart2.setText(R.string.reader_bookdigest_prompt_part2);
				readTipIV.setImageResource(R.drawable.read_tip_note);
		}
		resetPrompt();
	
	}

	
	private String getStatusValue(){
		return mBook.fromType == 2 ? Offline_Tag_enmu.ONLINE.getValue() : Offline_Tag_enmu.DOWNLINE.getValue();
	}

	
	/**
	 * gotoChapter执行完毕
	 * **/
	protected void onGotoChapterDone(int tempCurrentchapterIndex,int mLastChapterIndex){
		// Runs after a chapter load finishes; does nothing after destroy.
		if(mIsDestroyed) return;
		this.mLastChapterIndex = mLastChapterIndex;
		isStartRead = true;
		// The previous chapter's time is saved before the record switches to the new chapter, so
		// time is credited to the chapter it was spent on.
		syncReadRecord();
		String currentChapterId= chapterIndexToChapterId(mLastChapterIndex);
		xmlUtil.setCurrentChapterId(mBook.contentID,currentChapterId);
		xmlUtil.setCurrentChapterIndex(mBook.contentID,mLastChapterIndex);		
		// When chapterList is shorter than the index, the chapter name is empty.
		String chapterName = chapterList.size()<=mLastChapterIndex?"":chapterList.get(mLastChapterIndex).chapterName;
		recordBean.setChapterName(chapterName);
		recordBean.setStatus(getStatusValue());
		recordBean.setChapterId(ZQUtils.convertChapterIdWithLong(currentChapterId));
		//显示操作指示
		if (readerContentLay != null && mGuideView == null && !PreferencesUtil.getInstance(this).getHasShownReadGuide()) {
			mGuideView = LayoutInflater.from(this).inflate(R.layout.guide_read, null);
			readerContentLay.addView(mGuideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mGuideView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					removeGuideView();
				}
			});
			PreferencesUtil.getInstance(this).setHasShownReadGuide(true);
		}
		
		notifyPropertyChange();
		// Types 1, 4 and 6 save the new position as a system bookmark right away.
		if(mBook != null && ("1".equals(mBook.type) || "6".equals(mBook.type) || "4".equals(mBook.type))){
			saveSystemBookmark(false, true);
		}
	}


	private void removeGuideView(){
		if (readerContentLay != null && mGuideView != null) {
			readerContentLay.removeView(mGuideView);
			mGuideView = null;
		}
	}

	/**画书籍封面**/
	protected void drawBookCover(){		
		// Draws the cover once, on a new thread, and only when the book has a name or an author.
		if(!mHasDrawnBookCover && mReaderView != null){
			if(!TextUtils.isEmpty(mBook.name) || !TextUtils.isEmpty(mBook.author)){
				mHasDrawnBookCover = true;	
				new Thread(new Runnable() {
					public void run() {	
						mReaderView.setBookCover(mBook.name,mBook.author,getBookCover());
					}
				}).start();
			}
		}
	}

	
	private boolean init(){
		try {
		    // Runs on the init worker thread. Any exception is shown as a toast and returns false,
		    // which makes InitAsyncTask finish the screen.
		    mFormatPlugin = PluginManager.instance().getPlugin(mBook.filePath);
		    if (mFormatPlugin == null) {
		    	return false;
		    }
		    // Online plugins deliver metadata later, so book info and the menu state are refreshed
		    // when it arrives; other plugins have it now.
		    if(mFormatPlugin instanceof OnlineReadingPlugin){
		    	((OnlineReadingPlugin) mFormatPlugin).setOnMetaInfoAcquiredListener(new OnlineReadingPlugin.OnMetaInfoAcquiredListener() {					
		    		@Override
		    		public void onAcquired() {
		    			updateBookInfo();//更新书籍信息
		    			runOnUiThread(new Runnable() {									
		    				@Override
		    				public void run() {
		    					if(menuPopupWindow!=null){
		    						menuPopupWindow.updateState();// 更新阅读窗口状态
		    					}
		    				}
		    			});
		    		}
		    	});
		    }else{
		    	updateBookInfo();
		    }
		    
		    //书摘
		    ArrayList<BookDigests> bookDigests = BookDigestsDB.getInstance(this_).getListBookDigests(this.mBook.contentID);
		    if(bookDigests.size()>0){
		    	for(int i=0;i< bookDigests.size();i++){
		    		BookDigests bookDigest = bookDigests.get(i);
		    		bookDigest.setAuthor(this.mBook.author);
		    		BookDigestsDB.getInstance(this_).saveOrUpdateBookDigest(bookDigest);
		    	}
		    }
		    
		    // initRes runs after book info has been filled in.
		    isBuySuccess = false;
		    initRes();
		    //填充书签
		    if("1".equals(mBook.type) || "4".equals(mBook.type)){
		    	// Local user bookmarks load for types 1 and 4 only; their show times are
		    	// reformatted after the list is filled, which changes the same objects the list
		    	// holds.
		    	ArrayList<Bookmark> localBookmarks = BookmarkDBHanlder.getUserBookmarks(this_, mBook.contentID);
		    	bookmarks.addAll(localBookmarks);
		    	for(int i=0,size=localBookmarks.size() ; i < size;i++){
		    		String showTime = localBookmarks.get(i).showTime;
		    		localBookmarks.get(i).showTime = CommonUtil.getNowDay(showTime);
		    	}
		    }
		    LogUtil.v("bookmark size: " + bookmarks.size());
		    runOnUiThread(new Runnable(){
					@Override
					public void run() {
						bookmarkItemAdapter.notifyDataSetChanged();
					}
				
			});
		    mFormatPlugin.setScreenWidth(screenWidth);
		    mFormatPlugin.setScreenHeight(screenHeight);
		    mFormatPlugin.setBooksOnlinePath(Constants.BOOKS_ONLINE);
		    // Text from the network goes through ChangeLanguageUtil before display.
		    mFormatPlugin.setChangeStringInterface(new ChangeStringInterface() {
				
				@Override
				public String changeString(String str) {
					return ChangeLanguageUtil.changeNetworkString(str);
				}
			});
		    
		    // CEB content is decrypted with a content key fetched on demand.
		    if(mFormatPlugin instanceof CEBPlugin){
		    	mFormatPlugin.setDecryInterface(new DRMDecryInterface() {

					@Override
					public InputStream decryption(byte[] keyContent,
							byte[] srcData) throws Exception {
						LogUtil.v("decryption");
						// On first use the ticket's key is fetched, showing the waiting view for
						// downloaded types 2 and 3 with no stored key. Code 1002 becomes
						// ChapterContentNotChargeException (chapter needs payment), and an empty
						// code or ServerErrException becomes a server error asking to check
						// network and login.
						if(TextUtils.isEmpty(keyValue)){
							try {
								if(mBook.fromType == 3 && ("2".equals(mBook.type) ||  "3".equals(mBook.type))
										&&SharedStatic.getDrmKeyValue(mBook.contentID)==null){
									runOnUiThread(new Runnable() {									
										@Override
										public void run() {
											showGetDataDialog(false);
										}
									});
								}
								ContentTicket contentTicket = DRMSaxParser.getInstance(BaseReaderActivity.this).getContentTicket(mBook.contentID);
								keyValue = contentTicket.keyValue;
							} catch (Exception e) {
								LogUtil.e("decryption 1", e);
								if(e instanceof DRMException){
									DRMException e1 = (DRMException)e;
									if("1002".equals(e1.getResultCode())){
										throw new ChapterContentNotChargeException("您请求的章节需要付费");
									}else if(TextUtils.isEmpty(e1.getResultCode())){
										throw new ServerErrException("获取数据失败，请确认网络是否正常或是否已登录？");
									}else{
										throw e;
									}
								}else if(e instanceof ServerErrException){
									throw new ServerErrException("获取数据失败，请确认网络是否正常或是否已登录？");
								}else{
									throw e;
								}
							}
						}
						// If decryption fails, the cached ticket is deleted, a fresh one is
						// fetched and decryption is tried once more; a second failure is rethrown.
						try {
							byte[] tmpData = SimpleCrypto.decryptAESCBC128(Base64.decode(keyValue), keyContent,
									srcData);
							return new ByteArrayInputStream(tmpData);
						} catch (Exception e) {
							LogUtil.e("decryption 3", e);
							DRMDataDB drmDataDB = new DRMDataDB(BaseReaderActivity.this);
							drmDataDB.open();
							drmDataDB.deleteContentTicket(mBook.contentID);
							drmDataDB.close();
							//重试一次
							try {
								ContentTicket contentTicket = DRMSaxParser.getInstance(BaseReaderActivity.this).getContentTicket(mBook.contentID);
								keyValue = contentTicket.keyValue;
							} catch (Exception e1) {
								LogUtil.e("decryption 2", e1);
								if(e1 instanceof DRMException){
									DRMException e2 = (DRMException)e1;
									if("1002".equals(e2.getResultCode())){
										throw new ChapterContentNotChargeException("您请求的章节需要付费");
									}else{
										throw e1;
									}
								}else{
									throw e1;
								}
							}
							try {
								byte[] tmpData = SimpleCrypto.decryptAESCBC128(Base64.decode(keyValue), keyContent,
										srcData);
								return new ByteArrayInputStream(tmpData);
							} catch (Exception e1) {
								e1.printStackTrace();
								throw e1;
							}
						}
					}
				});
		    }else if(mFormatPlugin instanceof OnlineSmilPlugin){
		    	// SMIL files are served from a per-content cache path; a missing file is
		    	// downloaded on this thread before the path is returned.
		    	mFormatPlugin.setSmilOnlineFileInterface(new SmilOnlineFileInterface() {
					
					@Override
					public String getOnlineFilePath(String path,String contentId, String  fileName) {
						String filePath = OnlineReadUtil.getCacheReadFilePath(contentId,fileName);
						LogUtil.i("file content id: "+ contentId + "; path: " + filePath);
						if(!FileUtil.isFileExists(filePath)){
							DownloadFile df = new DownloadFile();
							df.downloadOnlineFile(path, contentId, fileName);
						}
						return filePath;
					}
				});
		    }
			
		    
		    return true;
		}
		catch (Exception e) {
			showErrorTip(e);
			return false;
		}
	}


    
    private void updateBookInfo(){
    	// Copies price, order and series fields from the metadata; empty name, author, series or
    	// type values do not overwrite known ones. The chapter list is rebuilt by joining the
    	// chapters of every volume in order.
    	BookMetaInfo metaInfo = mFormatPlugin.getBookMetaInfo();
    	if (metaInfo != null) {
    		mBook.bookSeries = metaInfo.bookSeries;
    		mBook.price = metaInfo.price;
    		mBook.offersPrice = metaInfo.offersPrice;
    		mBook.readPointPrice = metaInfo.readPointPrice;
    		mBook.isOrdered = metaInfo.isOrdered;
    		mBook.isNeedBuy = metaInfo.chargeFlag;
    		mBook.isFinished = metaInfo.isFinished;
			String contentType = ensureValideContentType(metaInfo.bookType, metaInfo.type);
			if(!TextUtils.isEmpty(contentType)){
				mBook.type = contentType;
			}
    		if (!TextUtils.isEmpty(metaInfo.seriesId)) {
				mBook.seriesId = metaInfo.seriesId;
			}
    		if (!TextUtils.isEmpty(metaInfo.seriesName)) {
				mBook.seriesName = metaInfo.seriesName;
			}
    		if (!TextUtils.isEmpty(metaInfo.bookTitle)) {// 取书名
				mBook.name = metaInfo.bookTitle;
			}
    		if (!TextUtils.isEmpty(metaInfo.author)) {
				mBook.author = metaInfo.author;
			}
    		if(mTextSelectHandler != null){
    			mTextSelectHandler.setBasicInfo(mBook.name, mBook.author, mBook.logoUrl);
    		}
    		final List<VolumnInfo> volumnInfoList = metaInfo.volumnList;
    		chapterList.clear();
			if (volumnInfoList != null && !volumnInfoList.isEmpty()) {
				for (VolumnInfo info : volumnInfoList) {
					if (info != null && info.chapterInfoList != null) {
						chapterList.addAll(info.chapterInfoList);
					}
				}
			}
    	}
    }

    
    // Returns DialogUtil.showNetworkSettingDialogWhenInvalid's answer.
    private boolean isNetAvalible() {
        return DialogUtil.showNetworkSettingDialogWhenInvalid(this_);
    }

    
    /** 自动下载书籍 */
    protected void autoDownload() {
        // Needs the buy-and-download setting, a book that is not type 4, an SD card and enough
        // storage for file_size; then hands the book to DownLoadUtil after AUTO_DOWNLOAD_DELAY on
        // a Timer thread. Errors are ignored.
        try {
            boolean flag = PreferencesUtil.getInstance(this).isBuyAndDownload();
            if (!flag) {
                return;
            }
            if(mBook == null){
            	return;
            }
            
            // 不下载类型为4的内容
            if ("4".equals(mBook.type)) {
                return;
            }
            if (!FileUtil.isSDcardExist()) {
                return;
            }
            if (mBook.file_size > FileUtil.getStorageSize()) {
                return;
            }
            final ContentInfo book = new ContentInfo();
            book.contentID = mBook.contentID;
            book.contentName = mBook.name;
            book.authorName = mBook.author;
            book.contentType = mBook.type;
            book.logoUrl = mBook.logoUrl;
            final ArrayList<ContentInfo> infos = new ArrayList<ContentInfo>();
            infos.add(book);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    DownLoadUtil.downloadBooks(infos, this_, false);
                }
            }, AUTO_DOWNLOAD_DELAY);
        } catch (Exception e) {
        }
    }

    
    /**拦截触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// While speech runs, moves are not handled.
    	if(mSpeech != null && event.getAction() == MotionEvent.ACTION_MOVE){
    		return false;
    	}
    	
    	// Events at exactly 0,0 bypass the reader handling.
    	if(event.getX() == 0 && event.getY() == 0){
    		return super.onTouchEvent(event);
    	}
    	
    	// While the side panel shows, touches get only the default handling.
    	if(isShowCatalog){
    		return super.onTouchEvent(event);
    	}
    	
    	// With long press enabled, TouchHandler gets the event first and keeps it while it is
    	// still deciding between tap and long press.
    	if(isLongPressEenabled() && mTouchHandler.onTouchEvent(event)){
    		return true;
    	}
    	return handlerTouchEvent(event);
    }

    
    /**处理触屏事件
     */
    protected boolean handlerTouchEvent(MotionEvent event){
    	// Records the down point, and any move past the touch slop marks the gesture as a drag. An
    	// unmoved release inside the centre box opens the menu and stops; every other event goes
    	// to the subclass's touchEvent.
    	float x = event.getX();
    	float y = event.getY();
    	switch(event.getAction()){
    	case MotionEvent.ACTION_DOWN:
    		mMoved = false;
    		mLastX = x;
    		mLastY = y;
    		break;
    	case MotionEvent.ACTION_MOVE:{
    		//朗读时不处理滑动
        	if(mSpeech != null){
        		return false;
        	}
    		
    		float deltaX = Math.abs(x-mLastX);
    		float deltaY = Math.abs(y-mLastY);
    		if (deltaX > mScaledTouchSlop || deltaY > mScaledTouchSlop) {
    			mMoved = true;
    		}
    	}
    		break;
    	case MotionEvent.ACTION_UP:
    		if(!mMoved){
    			if(x> toolbarLP && x < toolbarRP && y > toolbarTP && y < toolbarBP){
    				showMenuWindow();
    				return true;
    			}
    		}
    		break;
    	}
    	return touchEvent(event);
    }

    
    /**书籍阅读页是否有网络商城
     */
    protected boolean isCanGotoHotSale(){
    	// Needs a system-format book, a non-guest user and a connection.
    	if(mFormatPlugin == null){
    		return false;
    	}
    	boolean has = mFormatPlugin.isSystemFormat && !ClientInfoUtil.isGuest() 
    				&& ApnUtil.isConnected(this_);
    	return has;
    }

    
    // Index 0 has no previous chapter; chapterMax is the last index, so a next chapter exists
    // while current + 1 <= chapterMax.
    protected boolean hasPreChapter(){
    	final int catalog = getCurrentCatalog();
    	int newCatalog = catalog- 1;
    	if(newCatalog < 0){
    		return false;
    	}
    	return true;
    }

    
    protected boolean hasNextChapter(){
    	final int catalog = getCurrentCatalog();
    	int newCatalog = catalog + 1;
    	if(newCatalog > chapterMax){
    		return false;
    	}
    	return true;
    }


    /**
     * 检查能否跳转到指定章节
     */
    protected boolean canGotoChapter(int newCatalog) {
    	// Out-of-range targets are not opened: below 0 moves to the previous set if there is one
    	// and otherwise toasts the top, and above chapterMax does the same with the next set. Only
    	// in-range targets return true.
    	if(this.mIsDestroyed){
    		return false;
    	}
        if (newCatalog < 0) {
            if(!hasPreSet()){
            	ToastUtil.showToast(this, R.string.tip_reach_top);
            }else{
            	gotoPreSet();
            }
            return false;
        }

        if (newCatalog > chapterMax) {
            if(!hasNextSet()){
            	ToastUtil.showToast(this, R.string.tip_reach_bottom);
            }else{
            	gotoNextSet();
            }
            return false;
        }
        return true;
    }

    
    private boolean isLocal(){
    	return String.valueOf(10).equals(mBook.type);
    }

    
    @Override
    public void onBackPressed() {
    	// Back order: leave when opened from outside, then stop speech, then leave delete mode or
    	// close the panel, then clear a text selection, then remove the guide, and only then
    	// finish.
    	if(isOutSideCatalog){
    		super.onBackPressed();
    		return;
    	}
    	
    	//TTS返回键
    	if(exitTTS()){
    		return;
    	}
    	
    	// In the panel, back first leaves delete mode and otherwise closes the panel.
    	if (isShowCatalog) {
    		if(isEditList){
    			if (bookDigestsItemAdapter != null) {
    				bookDigestsItemAdapter.setEditMode(false);
				}
				if(bookmarkItemAdapter != null){
					bookmarkItemAdapter.setEditMode(false);
				}
				deleteBookmarkLay.setVisibility(View.GONE);
				isEditList = false;
    			return;
    		}
    		showReaderContentView();
			return;
		}
    	//关闭选中的文字
    	if(closeTextSelect()){
			return;
		}
        if(mGuideView != null){
        	removeGuideView();
        	return;
        }
        super.onBackPressed();
    }

    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// A placeholder item lets the menu key open the menu; onMenuOpened shows the reader's own
    	// menu and returns false so the system menu stays closed.
    	menu.add("menu");
    	return super.onCreateOptionsMenu(menu);
    }

    
    /**关闭选择文本
     */
    private boolean closeTextSelect(){
    	// Returns true when a selection or note edit was open and has been closed.
    	if(mTextSelectHandler.isSelect() || mTextSelectHandler.isEdit()){
			mTextSelectHandler.setBookmarksBookDigests(null);
			mTextSelectHandler.setSelect(false);
			mTextSelectHandler.closeEdit();
			return true;
		}
    	return false;
    }

    
    /**处理menu消息
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
    	// The menu key opens the reader menu.
    	showMenuWindow();
    	return false;
    }

    
    /**显示菜单
     */
    protected void showMenuWindow(){
    	// In the side panel the menu key starts delete mode for bookmarks or notes on a non-empty
    	// list; on the page it opens the speech panel while speaking, otherwise the main menu.
    	if(isShowCatalog){//如果是显示目录
    		if(mListView != null && mListView.getCount() > 0 ){
    			if(mRunRemoveUsersBookmark != null && catalogSelectTitleIndex == TitleSelectType.BOOKMARK){
    				mRunRemoveUsersBookmark.run();
    			}
    			if(mRunRemoveUsersBookDigests != null && catalogSelectTitleIndex == TitleSelectType.BOOKDIGEST){
    				mRunRemoveUsersBookDigests.run();
    			}
    		}
    	}else{
    		if(mActionCallback == null){
    			initActionCallback();
        	}
    		// The speech panel replaces the main menu while speech runs.
    		if(mSpeech != null){
    			if(mSoundSettingPopWin == null){
    				mSoundSettingPopWin = newSoundPopWin();
    			}
    			mSoundSettingPopWin.showAtLocation();
    		}else{
    			if(menuPopupWindow == null){
        			menuPopupWindow = newMenuPopWin();
        		}
        		menuPopupWindow.showAtLocation();
    		}
    		updateStatusBar(true);
    	}
    }

    
    /**重设阅读界面背景 
     */
    private void resetCoverLay(){
    	// Style 1 is night: dark panel, light text and night dividers; any other style gets the
    	// day look.
    	int style = ReadStyleUtil.getStyle(getApplicationContext());
    	if(readerCoverLay != null){
    		if(style == 1){//夜间模式下的catalog样式
    			readerCoverLay.setBackgroundColor(getResources().getColor(R.color.color_434343));
    			if(backBtn != null){
    				backBtn.setImageResource(R.drawable.btn_back_night);
    			}
    			((TextView)findViewById(R.id.txt_catalog_title_catalog)).setTextColor(getResources().getColor(R.color.color_E6E6E6));
    			((TextView)findViewById(R.id.txt_catalog_title_bookmark)).setTextColor(getResources().getColor(R.color.color_E6E6E6));
    			((TextView)findViewById(R.id.txt_catalog_title_bookdigest)).setTextColor(getResources().getColor(R.color.color_E6E6E6));
    			if(leftUnderline != null) {
    				leftUnderline.setBackgroundColor(getResources().getColor(R.color.color_E6E6E6));
    			}
    			if(middleUnderline != null) {
    				middleUnderline.setBackgroundColor(getResources().getColor(R.color.color_E6E6E6));
    			}
    			if(rightUnderline != null) {
    				rightUnderline.setBackgroundColor(getResources().getColor(R.color.color_E6E6E6));
    			}
    			
    			if(mListView != null) {
    				mListView.setDivider(getResources().getDrawable(R.drawable.catalog_divider));
    			}
    			
    			if(mCatalogUnderline != null) {
    				mCatalogUnderline.setBackgroundResource(R.drawable.catalog_divider);
    			}
    			
    			if(catalogAdapter != null) {
    				catalogAdapter.setNightMode(true);
    				catalogAdapter.notifyDataSetInvalidated();
    			}
    			
    			if(bookDigestsItemAdapter != null) {
    				bookDigestsItemAdapter.setNightMode(true);
    				bookDigestsItemAdapter.notifyDataSetInvalidated();
    			}
    			
    			if(bookmarkItemAdapter != null) {
    				bookmarkItemAdapter.setNightMode(true);
    				bookmarkItemAdapter.notifyDataSetInvalidated();
    			}
    			findViewById(R.id.divider_seekbar).setBackgroundColor(getResources().getColor(R.color.catalog_divider_night));
    			catalogPrePageBtn.setTextColor(getResources().getColor(R.color.color_E6E6E6));
    			catalogNextPageBtn.setTextColor(getResources().getColor(R.color.color_E6E6E6));
    			
    			if (deleteCancelBtn != null && deleteConfirmBtn != null) {
    				deleteCancelBtn.setBackgroundResource(R.drawable.btn_normal_bg_gray);
    				deleteConfirmBtn.setBackgroundResource(R.drawable.btn_normal_bg_gray);
    				findViewById(R.id.divider_delete_line_1).setBackgroundResource(R.drawable.catalog_divider);
    				findViewById(R.id.divider_delete_line_2).setBackgroundResource(R.drawable.catalog_divider);
    				deleteCancelBtn.setTextColor(getResources().getColor(R.color.color_E6E6E6));
				}
    			
    		}else{//默认catalog样式
    			readerCoverLay.setBackgroundColor(Color.WHITE);
    			if(backBtn != null){
    				backBtn.setImageResource(R.drawable.btn_back);
    			}
    			((TextView)findViewById(R.id.txt_catalog_title_catalog)).setTextColor(getResources().getColor(R.color.fragment_level_color));
    			((TextView)findViewById(R.id.txt_catalog_title_bookmark)).setTextColor(getResources().getColor(R.color.fragment_level_color));
    			((TextView)findViewById(R.id.txt_catalog_title_bookdigest)).setTextColor(getResources().getColor(R.color.fragment_level_color));
    			
    			if(leftUnderline != null) {
    				leftUnderline.setBackgroundColor(getResources().getColor(R.color.fragment_level_color));
    			}
    			if(middleUnderline != null) {
    				middleUnderline.setBackgroundColor(getResources().getColor(R.color.fragment_level_color));
    			}
    			if(rightUnderline != null) {
    				rightUnderline.setBackgroundColor(getResources().getColor(R.color.fragment_level_color));
    			}
    			
    			if(mListView != null) {
    				mListView.setDivider(getResources().getDrawable(R.drawable.catalog_white_divider));
    			}
    			
    			if(mCatalogUnderline != null) {
    				mCatalogUnderline.setBackgroundResource(R.drawable.catalog_white_divider);
    			}
    			
    			if(catalogAdapter != null) {
    				catalogAdapter.setNightMode(false);
    				catalogAdapter.notifyDataSetInvalidated();
    			}
    			
    			if(bookDigestsItemAdapter != null) {
    				bookDigestsItemAdapter.setNightMode(false);
    				bookDigestsItemAdapter.notifyDataSetInvalidated();
    			}
    			
    			if(bookmarkItemAdapter != null) {
    				bookmarkItemAdapter.setNightMode(false);
    				bookmarkItemAdapter.notifyDataSetInvalidated();
    			}
    			
    			findViewById(R.id.divider_seekbar).setBackgroundColor(getResources().getColor(R.color.catalog_divider_day));
    			catalogPrePageBtn.setTextColor(getResources().getColor(R.color.fragment_level_color));
    			catalogNextPageBtn.setTextColor(getResources().getColor(R.color.fragment_level_color));
    			
    			//修改删除按钮的颜色和横线
    			if (deleteCancelBtn != null && deleteConfirmBtn != null) {
    				deleteCancelBtn.setBackgroundResource(R.drawable.btn_normal_bg);
    				deleteConfirmBtn.setBackgroundResource(R.drawable.btn_normal_bg);
    				findViewById(R.id.divider_delete_line_1).setBackgroundResource(R.drawable.catalog_white_divider);
    				findViewById(R.id.divider_delete_line_2).setBackgroundResource(R.drawable.catalog_white_divider);
    				deleteCancelBtn.setTextColor(Color.rgb(117, 117, 117));
				}
    			
    		}
    		
    		//修改目录标题颜色
    		if(isOutSideCatalog) {
    			((TextView)findViewById(R.id.txt_catalog_title_catalog)).setTextColor(getResources().getColor(R.color.black));
    		}
    	}
    	
    	//重设提示状态
    	resetPrompt();
    }

    
    /**设置提示状态
     */
     private void resetPrompt(){
    	// Night style gets white hint text and light icons, day style grey text and dark icons;
    	// icons change only while the panel is open on the bookmark or note tab.
    	int styleId = ReadStyleUtil.getStyle(getApplicationContext());
    	if (styleId == 1) {
    		if (promptPart1 != null) {
    			promptPart1.setTextColor(getResources().getColor(R.color.white));
    		}
    		if (promptPart2 != null) {
    			promptPart2.setTextColor(getResources().getColor(R.color.white));
    		}
    		if (promptPart3 != null) {
    			promptPart3.setTextColor(getResources().getColor(R.color.white));
    		}
			if (catalogSelectTitleIndex == TitleSelectType.BOOKMARK && readerCoverLay.getVisibility() == View.VISIBLE) {
				promptIV.setImageResource(R.drawable.bookmark_icon);
				readTipIV.setImageResource(R.drawable.read_tip_bookmark);
			} else if (catalogSelectTitleIndex == TitleSelectType.BOOKDIGEST && readerCoverLay.getVisibility() == View.VISIBLE) {
				readTipIV.setImageResource(R.drawable.read_tip_note);
			}
		} else {
			if (promptPart1 != null) {
				promptPart1.setTextColor(getResources().getColor(R.color.personal_smale_text_color));
			}
			if (promptPart2 != null) {
				promptPart2.setTextColor(getResources().getColor(R.color.personal_smale_text_color));
			}
			if (promptPart3 != null) {
				promptPart3.setTextColor(getResources().getColor(R.color.personal_smale_text_color));
			}
			if (catalogSelectTitleIndex == TitleSelectType.BOOKMARK && readerCoverLay.getVisibility() == View.VISIBLE) {
				promptIV.setImageResource(R.drawable.bookmark_delete_icon);
				readTipIV.setImageResource(R.drawable.my_book_mark);
			} else if (catalogSelectTitleIndex == TitleSelectType.BOOKDIGEST && readerCoverLay.getVisibility() == View.VISIBLE) {
				readTipIV.setImageResource(R.drawable.my_notes);
			}
			
		}
    }

	

	
	private void initActionCallback(){
		// Most menu actions forward to this activity's methods; the buy, batch-buy, gift and
		// recommendation entries do nothing, and both need-buy queries answer false.
		this.mActionCallback = new ReaderMenuPopWin.IActionCallback() {
			
			@Override
			public void onShowReaderSettings() {
			}

			@Override
			public void onGotoBookInfo() {
				showBookInfo();
			}
			
			@Override
			public void onShowReaderCatalog() {
				resetCoverLay();
				resetPrompt();
				// Cartoons with a series open the series catalog screen for a result; all other
				// books open the side panel.
				if("2".equals(mBook.type) && !TextUtils.isEmpty(mBook.seriesId)){
					//漫画导读页目录
					CartoonReaderCatalogActivity.openActivityForResult(this_, mBook.seriesId, mBook.contentID, REQUEST_CODE_CARTOON_CATALOG);
				}else{
					this_.showReaderCatalogView();
				}
			}


            @Override
			public void onStartSoundRead() {
				gotoTTS();
			}

			@Override
			public int onChangeDayNightStyle() {
				// Switching day and night also recolours the side panel.
				int result = switchReaderStyle();
				resetCoverLay();
				return result;
			}

			@Override
			public int getReaderStyleId() {
				return ReadStyleUtil.getStyle(this_);
			}

			@Override
			public boolean isNetAvailable() {
				return isNetAvalible();
			}

			@Override
			public boolean hasPreChapter() {
				return this_.hasPreChapter();
			}

			@Override
			public boolean hasNextChapter() {
				return this_.hasNextChapter();
			}

			@Override
			public void onShowReaderCatalog2() {
			}
			

			@Override
			public void onGotoComment() {
				// Guests get the login dialog with opening comments as its follow-up action.
				if (ClientInfoUtil.isGuest()) {
					CommonUtil.showUserLoginDialog(BaseReaderActivity.this, new Runnable() {
						
						@Override
						public void run() {
							gotoComment();
						}
					});
				}else {
					this_.gotoComment();
				}
			}
			@Override
			public void onGoToChapterAction(boolean isNext) {
				if(isNext){
					this_.selectCatalog(getCurrentCatalog()+1);
				}else{
					this_.selectCatalog(getCurrentCatalog()-1);
				}
			}

			@Override
			public boolean isAutoStart() {
				return this_.isAutoStart;
			}

			@Override
			public void onChangleReadStyle() {
				this_.dispatchReadStyle();
			}

			@Override
			public void onSetFontSize(int fontSize) {
				this_.setFontSize(fontSize);
			}

			@Override
			public boolean onSetFontTypeface(FontDB.FontRecord record) {
				return this_.setFontTypefaceByFontRecord(record);
			}

			@Override
			public void onGotoPage(int newPage) {
				this_.performGotoPage(newPage);
			}

			@Override
			public void onDeleteUserBookmark() {
				deleteUserBookmark(true);
			}

			@Override
			public void onSaveUserBookmark() {
				this_.saveUserBookmark(true);
			}

			@Override
			public boolean canAddUserBookmark() {
				return this_.canAddUserBookmark;
			}

			@Override
			public void onGotoShare() {
				CommonUtil.showShareBookInfoDialog(BaseReaderActivity.this, mBook.contentID, mBook.name);
			}

			@Override
			public boolean isHasNetWork() {
				return this_.isHasNetWork();
			}

			@Override
			public void onChangeAutoState(boolean isAutoStart) {
				this_.isAutoStart = isAutoStart;
			}

			@Override
			public void onBackPress() {
				finish();
			}

			@Override
			public int getCurPage() {
				return this_.getCurPage();
			}

			@Override
			public int getPageNums() {
				return this_.getPageNums();
			}

			@Override
			public boolean hasNextSet() {
				return this_.hasNextSet();
			}

			@Override
			public boolean hasPreSet() {
				return this_.hasPreSet();
			}

			@Override
			public void onGotoSetAction(boolean isNext) {
				if(isNext){
					this_.gotoNextSet();
				}else{
					this_.gotoPreSet();
				}
			}
			
			
			
			@Override
			public void onGotoDownLoad() {
				CommonUtil.showDownloadSeriesDialog(BaseReaderActivity.this, mBook.contentID, 
						mBook.name, mBook.readPointPrice,mBook.type);
			}
			
			/**
             * 去章节打赏界面
             */
            @Override
            public void onGotoRewardPage() {
            	gotoRewardPage();
            }

			@Override
			public void onLineSpacingChange() {
				this_.onLineSpacingChange();
			}
			
			@Override
			public void onAnimTypeChange(boolean isAnimStarted) {
				updateAutoReadState(isAnimStarted);
			}

			@Override
			public boolean isHadUpdateTip() {
				return mFormatPlugin.isHadUpdateTip();
			}

			@Override
			public void setHadUpdateTip(boolean isHad) {
				mFormatPlugin.setHadUpdateTip(isHad);
			}

			@Override
			public void setUserScreenOffTime(int type) {
				// Negative values are ignored; others are saved and written to the system setting
				// at once.
				if(type >= 0){
					mPreferencesUtil.setUserScreenTimeOut(type);
					setScreenOffTime(type);
				}
			}

			@Override
			public boolean isNeedBuy() {
				return false;
			}

			@Override
			public boolean isNeedBatchBuy() {
				return false;
			}

			@Override
			public void onGotoBuyBook() {
				
			}

			@Override
			public void onGotoBatchBuyChapters() {
				
			}

			@Override
			public void onGotoGift() {
			}

			@Override
			public void onGotoGuessYouLike() {
			}
		};
	}

	private ReaderMenuPopWin newMenuPopWin(){
		// Opening the menu closes any text selection.
		if(mActionCallback == null){
			initActionCallback();
		}
		ReaderMenuPopWin window = new ReaderMenuPopWin(readerContentLay,this_,mBook, mActionCallback, isLocal());
		window.setOnShowListener(new BasePopupWindow.OnShowListener() {
			
			@Override
			public void onShow() {
				closeTextSelect();
			}
		});
		return window;
	}

	
	private SoundSettingPopWindow newSoundPopWin(){
		// Night look when the reader style is 1; also closes any text selection when shown.
		SoundSettingPopWindow window = new SoundSettingPopWindow(readerContentLay, this_,mActionCallback.getReaderStyleId() == 1,mMSCSettingsListener,mBookInfo.bookId);
		window.setOnShowListener(new BasePopupWindow.OnShowListener() {
			
			@Override
			public void onShow() {
				closeTextSelect();
			}
		});
		return window;
	}

	private void updateAutoReadState(boolean isAutoStart){
		/**设置为自动翻页**/
		int auto_type = PreferencesUtil.getInstance(this_).getAutoType();
		// Vertical mode only flips its flag; horizontal mode also starts or stops the page timer,
		// using the delay at the saved index of auto_LR_delayed.
		if(auto_type == AUTO_TYPE_UD){
			this_.isAutoStart = isAutoStart;
			this_.setAnimSettingChange();
		}else if(auto_type == AUTO_TYPE_LR){
			
			this_.isAutoTypeLRStart = isAutoStart;
			this_.setAnimSettingChange();
			int auto_time = PreferencesUtil.getInstance(this_).getAutoLRDelayed();
			
			long auto_time2 = Long.valueOf(this_.getResources().getStringArray(R.array.auto_LR_delayed)[auto_time]);
			updateAutoReadLRStatus(isAutoStart, auto_time2);
		}
		
	}

	
	/**
	 * 打开书籍详情，无网络时给出提示
	 * */
	protected void showBookInfo(){
		// Without a network only a toast is shown.
		if(!ApnUtil.isNetAvailable(this_)){
			ToastUtil.showToast(this_, R.string.err_tip_server_buy);
			return;
		}
		ZQUtils.startZQBookInfoActivity(this, new ZQBinder.BinderData().setObject(mBookInfo));
	}


	protected void showCatalogView(){
		this_.showReaderCatalogView();
	}


	protected void dismissMenuWindow() {
		if (menuPopupWindow != null) {
			menuPopupWindow.dismiss();
		}
		updateStatusBar(false);
	}


	/**
	 * 创建书签
	 * */
	protected Bookmark getCurrentUserBookmark(){
		return newUserBookmark();
	}


	/**阅读进度改变*/
	protected void onCurPageChange(final int curPage) {
		// Moves the menu's jump bar on the UI thread and refreshes the page ribbon.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (menuPopupWindow != null) {
					menuPopupWindow.setJumpSeekBarProgress(curPage);
				}
			}
		});
		reflashCurrentPageBookmark();
	}


	/**
	 * 根据自动翻页状态设置屏幕常亮
	 */
	protected void setAnimSettingChange() {
		// Keeps the screen on while either auto mode runs.
		readerContentLay.setKeepScreenOn(isAutoStart||isAutoTypeLRStart);
	}

	
	
	@Override
	protected void onResume() {
		// Restarts the reading clock and the reminder, resizes open dialogs after one second,
		// reapplies the user's screen timeout and panel colours, and restores the catalog scroll.
		recordBean.setStartTime(System.currentTimeMillis());
		//启动长时间提醒任务
			if(isNeedStartLongTimeRemindTask()){
				startLongTimeRemindTask();
			}
		if(mNightRemindDialog != null){
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(!isFinishing()&&mNightRemindDialog.isShowing()){
						
						WindowManager.LayoutParams params = mNightRemindDialog.getWindow().getAttributes();
						mNightRemindDialog.getWindow().getDecorView().setBackgroundDrawable(null);
						mNightRemindDialog.getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.drawable.toast_bg));
						params.width = ClientInfoUtil.screenWidth;
						params.height = ClientInfoUtil.screenHeight ;;
						mNightRemindDialog.getWindow().setAttributes(params);
					}
				}
			}, 1000);
		}
		
		if(mLongTimeRemindDialog != null && isLongTimeRemindDialogShowing){
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(!isFinishing()&&mLongTimeRemindDialog.isShowing()){
						
						WindowManager.LayoutParams params = mLongTimeRemindDialog.getWindow().getAttributes();
						mLongTimeRemindDialog.getWindow().getDecorView().setBackgroundDrawable(null);
						mLongTimeRemindDialog.getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.drawable.toast_bg));
						params.width = ClientInfoUtil.screenWidth;
						params.height = ClientInfoUtil.screenHeight ;;
						mLongTimeRemindDialog.getWindow().setAttributes(params);
					}
				}
			}, 1000);
		}
		setScreenOffTime(mPreferencesUtil.getUserScreenTimeOut());
		resetCoverLay();
		super.onResume();
		UmengUtil.onResume(this_);
		if(BaseReaderActivity.TitleSelectType.CATALOG == catalogSelectTitleIndex && mListView != null)
		    mListView.setSelectionFromTop(mFirstVisiablePosition, mOffset);
	}


	@Override
	protected void onPause() {
		UmengUtil.onPause(this_);
		// The reading position and time are saved first.
		updateChapter(mLastChapterIndex);
		syncReadRecord();
		
	 	    if(!isLessThanMinTimeOut()){//如果系统的屏幕锁屏时间已经小于10秒，则不需停止掉长时间提醒任务
                stopLongTimeRemindTask();
            }
		// Puts the recorded system timeout back while the screen is not in front.
		if(-1 != mPreferencesUtil.getScreenTimeOut()){
			setScreenOffTime(mPreferencesUtil.getScreenTimeOut());
		}
		super.onPause();
		
		if(BaseReaderActivity.TitleSelectType.CATALOG == catalogSelectTitleIndex && mListView != null){
		    // Remembers the catalog scroll for onResume.
		    mFirstVisiablePosition = mListView.getFirstVisiblePosition();
    		if(mListView.getChildCount() > 0)
    		    mOffset = mListView.getChildAt(0).getTop();
		}
	}

	/**
	 * 当前系统的屏幕时间是否不超过10秒
	 */
    private boolean isLessThanMinTimeOut(){
        boolean state = false;
        // True when the system timeout is 10 s or less, which includes -1 when it cannot be read.
        if(getScreenTimeOut() <= MIN_TIME_OUT){
            state = true;
        }
           
        return state;
    }

	/**
	 * 设置屏幕时间
	 */
	private void setScreenOffTime(int type){
		try {
			// Writes the global system setting; failures, such as a missing write-settings
			// permission, are only logged.
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取系统的屏保时间
	 */
	private int getScreenTimeOut(){
		int time = -1;
		try {
			time = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			LogUtil.i("something", "屏保时间： "+time);
		} catch (Exception e) {
		}
		return time;
	}

	
    private void startLongTimeRemindTask() {
    	String time_result = PreferencesUtil.getInstance(this_).getLongTimeRemindDelayTime();
 
    	// The stored delay is in minutes and "0" means off: "30" gives 30 * 1000 * 60 = 1,800,000
    	// ms.
    	if(
    			"0".equals(time_result)
    	){
    		return;
    	}   
        long delayTime = Long.valueOf(time_result) * 1000 * 60;
        // A task that is already running is kept, so two calls schedule only once.
        if(longTimeRemindTask == null){
        	LogUtil.i("something", "startLongTimeRemindTask");
	        longTimeRemindTask = new RepeatTimerTask(new RepeatTimerTask.IActionCallback() {

				@Override
				public void repeat() {
					// 目录显示的时候不弹出
					if(isNeedShowLongTimeRemindDialog() ){
						// While the panel is open the reminder is only remembered;
						// showReaderContentView shows it when the panel closes.
						if(isShowCatalog){
							// 先记下需要弹出
							mIsNeedShowLongTimeRemindDialog = true;
						}else{
							showLongTimeRemindDialog();
						}
					}
				}
			});
	        longTimeRemindTask.scheduleAtFixedRate(delayTime);
        }
    }

    
    /**
     * 只有当任务还存在的时候才进行停止操作
     */
    private void stopLongTimeRemindTask() {
        
        LogUtil.i("something", "stopLongTimeRemindTask");
        if(longTimeRemindTask != null){
            longTimeRemindTask.stop();
            longTimeRemindTask = null;
            
        }
    }

	/**
	 * 按书籍类型及设置决定是否开启长时间提醒任务
	 * */
	private boolean isNeedStartLongTimeRemindTask(){
		// Only types 1, 4 and 10 get the reminder.
		if(!"1".equals(mBook.type)&&!"4".equals(mBook.type)&&!"10".equals(mBook.type)){
			return false;
		}
		if(!PreferencesUtil.getInstance(this_).isNeedShowLongTimeRemindView()){
			return false;
		}
		return true;
	}

	/**
	 * 是否需要显示长时间阅读提醒弹窗
	 * */
	private boolean isNeedShowLongTimeRemindDialog(){
		if(isLongTimeRemindDialogShowing){
			return false;
		}
		if(!PreferencesUtil.getInstance(this_).isNeedShowLongTimeRemindView()){
			return false;
		}
		return true;
	}

	
	
	private void showLongTimeRemindDialog(){
		LogUtil.i("something", "showLongTimeRemindDialog~~~~~~~");
		//判断是否需要停止自动阅读。
		boolean settingAutoRead = false;
		// Auto reading is paused while the dialog shows and resumed when it is cancelled.
		if(isAutoStart||isAutoTypeLRStart){
			settingAutoRead = true;
		}
		if(settingAutoRead){
			updateAutoReadState(false);
		}
		
		final boolean isAutoRead = settingAutoRead;
		View view = LayoutInflater.from(this_).inflate(R.layout.long_time_remind_lay, null);
		
		mLongTimeRemindDialog = CommonUtil.customDialog(this_, R.style.Theme_HumanisticCareDialog);
		mLongTimeRemindDialog.setContentView(view);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLongTimeRemindDialog.cancel();
			}
		});
		final CheckBox remindCheckBox = (CheckBox) view.findViewById(R.id.long_time_remind_cb);
		Button toTTS = (Button) view.findViewById(R.id.long_time_to_TTS);
		toTTS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				gotoTTS();
			}
		});
		
		final Button autoReadBtn = (Button) view.findViewById(R.id.long_time_to_autoread);
		autoReadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				updateAutoReadState(true);
				mLongTimeRemindDialog.cancel();
			}
		});
		TextView settingBtn = (TextView) view.findViewById(R.id.long_time_settings);
		SpannableString spanString = new SpannableString(getString(R.string.long_time_setting_path));
		// 处理字体颜色
		String curStringValue = getString(R.string.long_time_setting_path);
		String enumString = getString(R.string.settings_eye_exercise);
		int curIndex = curStringValue.indexOf(enumString);
		InternalClickableSpan watchInfoSpan = new InternalClickableSpan(this_, R.color.white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(this_,EyeExerciseAcitivity.class);
				startActivity(intent);
			}
		});
		// Only the eye-exercise phrase inside the path text is clickable; it opens the
		// eye-exercise screen.
		spanString.setSpan(watchInfoSpan, curIndex, curIndex + enumString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		settingBtn.setText(spanString);
		settingBtn.setMovementMethod(LinkMovementMethod.getInstance());
		// 对话框消失
		mLongTimeRemindDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				// On cancel, a ticked box turns the reminder off and stores "0" as its delay; the
				// task is then restarted, which returns early when the delay is "0".
				isLongTimeRemindDialogShowing = false;
				PreferencesUtil.getInstance(BaseReaderActivity.this.this_).setNeedShowLongTimeRemindView(!remindCheckBox.isChecked());
				if (remindCheckBox.isChecked()) {
					PreferencesUtil.getInstance(BaseReaderActivity.this.this_).setLongTimeRemindDelayTime("0");
				}
				if(isAutoRead){
					updateAutoReadState(true);
				}
				stopLongTimeRemindTask();
				startLongTimeRemindTask();
			}
		});
		// 对话框显示时铺满屏幕
		mLongTimeRemindDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface arg0) {
				// Marks the dialog as up and stretches it to the display size.
				isLongTimeRemindDialogShowing = true;
				Display d = this_.getWindowManager().getDefaultDisplay(); 
				WindowManager.LayoutParams p = mLongTimeRemindDialog.getWindow().getAttributes();
				p.width = d.getWidth(); 
				p.height = d.getHeight(); 
				mLongTimeRemindDialog.getWindow().setAttributes(p);  
			}
		});
		// When speech is offered, its button shows only for type 1.
		if(ClientInfoUtil.isTTSOpen){
			 if("1".equals(mBook.type)){
		        toTTS.setVisibility(View.VISIBLE);
		    }else{
		    	toTTS.setVisibility(View.GONE);
		    }
		}
        if (isAutoRead) {
            autoReadBtn.setVisibility(View.GONE);
        }
		// An open menu is closed and the dialog background reset 510 ms later.
		if(menuPopupWindow != null && menuPopupWindow.isShowing()){
			menuPopupWindow.dismiss() ;
			mHandler.postDelayed(new Runnable() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					if(mLongTimeRemindDialog != null && mLongTimeRemindDialog.isShowing()){
						mLongTimeRemindDialog.getWindow().getDecorView().setBackgroundDrawable(null);
						mLongTimeRemindDialog.getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.drawable.toast_bg));
					}
				}
			},510);
		}
		// An open selection or note edit is closed so it does not stay under the dialog.
		if(mTextSelectHandler.isSelect()){
			mTextSelectHandler.setSelect(false) ;
		}else if(mTextSelectHandler.isEdit()){
			mTextSelectHandler.closeEdit();
		}
		mIsNeedShowLongTimeRemindDialog = false;
		mLongTimeRemindDialog.show();
	}

	
	/**
	 * 显示自动切换护眼模式提示
	 */
	private void showAutoSetNightDialog() {
		// The prompt is shown once, since its flag is cleared before showing. The link opens the
		// setting, the read area switches to night if it is still due, and "no thanks" turns the
		// feature off.
		View view = LayoutInflater.from(this_).inflate(R.layout.auto_set_night_remind_dialog, null);
		mNightRemindDialog = CommonUtil.customDialog(this_, R.style.Theme_HumanisticCareDialog);
		mNightRemindDialog.setContentView(view);
		mNightRemindDialog.setOnShowListener(new DialogInterface.OnShowListener() {			
			@Override
			public void onShow(DialogInterface arg0) {
				Display d = this_.getWindowManager().getDefaultDisplay(); 
				WindowManager.LayoutParams p = mNightRemindDialog.getWindow().getAttributes();
				p.width = d.getWidth(); 
				p.height = d.getHeight(); 
				mNightRemindDialog.getWindow().setAttributes(p);  
			}
		});
		TextView noTksTV = (TextView) mNightRemindDialog.findViewById(R.id.no_tks_tv);
		noTksTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		noTksTV.getPaint().setAntiAlias(true);
		noTksTV.setTextColor(getResources().getColor(R.color.white));
		noTksTV.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				PreferencesUtil.getInstance(this_).setStatusAutoSetNight(false);
				mNightRemindDialog.cancel();
			}
		});
		View gotoReaderLayout = mNightRemindDialog.findViewById(R.id.click_to_read_lay);
		gotoReaderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int time = PreferencesUtil.getInstance(this_).getAutoSetNightTime();
				if (ReadStyleUtil.getStyle(this_) != 1 && TimeUtil.isOverTime(time)
						&& PreferencesUtil.getInstance(this_).isAutoSetNightOpen()) {
					switchReaderStyle();
					resetCoverLay() ;
					resetPrompt();
				}
				mNightRemindDialog.cancel();
			}
			
		});
		TextView textView = (TextView)mNightRemindDialog.findViewById(R.id.auto_set_night_settings);
		SpannableString spanString = new SpannableString(getString(R.string.settings_auto_set_night_path));
		// 处理字体颜色
		String curStringValue = getString(R.string.settings_auto_set_night_path);
		String enumString = getString(R.string.settings_auto_set_night);
		int curIndex = curStringValue.indexOf(enumString);
		InternalClickableSpan watchInfoSpan = new InternalClickableSpan(this_, R.color.white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(this_,SettingActivity.class);
				intent.putExtra("EXTRA_FROM_WHERE", 10);
				startActivity(intent);
			}
		});
		spanString.setSpan(watchInfoSpan, curIndex, curIndex + enumString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spanString);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		PreferencesUtil.getInstance(this_).setNeedShowAutoSetNightView(false);
		mNightRemindDialog.show();
	}

	/**
	 * 判断当前打开的状态下是否有需要弹出对话框
	 */
	private boolean isNeedShowAutoSetNightDialog() {
		// True only if the prompt was not yet shown, the book is type 1, 4 or 10, the feature is
		// on, the night time is reached and the style is not already night.
		if (!PreferencesUtil.getInstance(this_).isNeedShowAutoSetNightView()) {
			return false;
		}
		if(!"1".equals(mBook.type)&&!"4".equals(mBook.type)&&!"10".equals(mBook.type)){
		    return false;
		}
		if (!PreferencesUtil.getInstance(this_).isAutoSetNightOpen()) {
			return false;
		}
		int time = PreferencesUtil.getInstance(this_).getAutoSetNightTime();
		if (!TimeUtil.isOverTime(time)) {
			return false;
		}			
		return (ReadStyleUtil.getStyle(getApplicationContext()) != 1);
	}

	
	/**
	 * 根据夜间模式设置，设置夜间样式或日间样式
	 */
	private void autoSetDayOrNightStyle() {
		// Once the prompt has been seen and the feature is on, a day style switches to night after
		// the night time, and night switches back during day time.
		if(!"1".equals(mBook.type)&&!"4".equals(mBook.type)&&!"10".equals(mBook.type)){
		    return;
		}
		int cur = ReadStyleUtil.getStyle(this_);
		int time = PreferencesUtil.getInstance(this_).getAutoSetNightTime();
		if (PreferencesUtil.getInstance(this_).isAutoSetNightOpen() && !PreferencesUtil.getInstance(this_).isNeedShowAutoSetNightView()) {
			if (cur != 1) {
				if (TimeUtil.isOverTime(time)) {
					switchReaderStyle();
				}
			} else {
				if (TimeUtil.isNowTimeDayTime()) {
					switchReaderStyle();
				}
			}
		}
	}

	
	
	/**
	 * 自动切换主题(日、夜)
	 */
	protected int switchReaderStyle() {
		// Night (1) goes back to the remembered day style, or 3 when none is stored; any other
		// style goes to night and is remembered. From 2 with nothing stored: night, storing 2;
		// next switch: back to 2, and the stored style becomes 3.
		int cur = ReadStyleUtil.getStyle(getApplicationContext());
		int result = PreferencesUtil.getInstance(getApplicationContext()).getUserReadStyle();
		int tagerStyle;
		if (cur == 1) {
			if (result != -1) {
				tagerStyle = result;
			} else {
				tagerStyle = 3;
			}
		} else {
			tagerStyle = 1;
		}

		// A failed save leaves cur unchanged, so the menus and the return value keep the old
		// style.
		if (ReadStyleUtil.saveStyle(getApplicationContext(), tagerStyle)) {
			dispatchReadStyle();
			if (cur != 1) {
				// 记录进入夜间模式前的日常模式
				if (result != cur) {
					PreferencesUtil.getInstance(getApplicationContext()).setUserReadStyle(cur);
				}
			} else {
				//记录成默认模式
				PreferencesUtil.getInstance(getApplicationContext()).setUserReadStyle(3);
			}
			cur = tagerStyle;
		}
		if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
			menuPopupWindow.updateLightState(cur);
		}
		if (mSoundSettingPopWin != null && mSoundSettingPopWin.isShowing()) {
			mSoundSettingPopWin.updateLightState(cur);
		}
		return cur;
	}

	
	/**
	 *window 焦点改变时调用
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// When the auto settings panel is about to show, its first focus loss is ignored; any
		// other focus loss stops vertical auto scrolling.
		super.onWindowFocusChanged(hasFocus);
		if (mAutoAnimSettingView != null && mAutoAnimSettingView.isShowing()) {
			if (mAutoAnimSettingView.ismWillShow()) {
				mAutoAnimSettingView.setmWillShow(false);
				return;
			}
		}
		if (isAutoStart) {
			if (!hasFocus) {
				isAutoStart = false;
				setAnimSettingChange();
			}
		}
	}


	@Override
	protected void onRestart(){
		// Records the system timeout again after onStop cleared it.
		if(-1 == mPreferencesUtil.getScreenTimeOut()){
			mPreferencesUtil.setScreenTimeOut(getScreenTimeOut());
		}
	    super.onRestart();
	}

	
	@Override
	protected void onStop() {
		// Leaving the screen stops vertical auto scrolling and closes its panel, and stops the
		// horizontal timer.
		if(isAutoStart){
			isAutoStart = false;
			setAnimSettingChange() ;
			if(mAutoAnimSettingView !=null&& mAutoAnimSettingView.isShowing()){
				mAutoAnimSettingView.dismiss();
			}
		}
		
		if(mRepeatTimerTask!=null){
		    mRepeatTimerTask.stop();
		}
		// -1 marks the system timeout as unrecorded until onRestart or onCreate stores it again.
		mPreferencesUtil.setScreenTimeOut(-1);
		
		super.onStop();
	}

	
	/**
	 * 处理音量键事件，音量键翻页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 打开音量键翻页时
		if (null == mSpeech && PreferencesUtil.getInstance(this_).hasVolumeBut()){
			// Volume down turns forward one page and volume up back one, unless speech runs or the
			// setting is off; both keys are consumed so the volume does not change.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				performGotoPage(getCurPage()+1);
				CommonAnalysts.sendAnalysts("BookReaderActivity", "volumeTurnPage","nextPage", "");
				return true;
			}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
				performGotoPage(getCurPage()-1);
				CommonAnalysts.sendAnalysts("BookReaderActivity", "volumeTurnPage","prePage", "");
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 更新上次阅读位置
	 * @param curChapter	curChapter为负数时，等于在线阅读或有弹出层是，传值为-1
	 */
	private void updateChapter(int curChapter) {
		// Saved only for a logged-in user (user_id > 0) and a known chapter; -1 means no position.
		if(ActionConstant.user_id>0&&-1!=curChapter){
			String chapterId = chapterIndexToChapterId(curChapter);
			String chapterName=(chapterList.size()<=curChapter)?"":chapterList.get(curChapter).chapterName;
			long uptime=System.currentTimeMillis();
			ZQReaderTrackDao.getInstance(this).insertOrUpdateReaderRecord(mBook.contentID, uptime, startTime, System.currentTimeMillis(), chapterId,chapterName);
			new BookMarks_Dao(this).updateLocalUserExperience(ActionConstant.user_id, mBook.contentID, uptime, startTime, System.currentTimeMillis(), chapterId, chapterName); //更新本地信息
		}
	}


	private void dispatchReadStyle() {
		onChangleReadStyle();
	}


	protected void showWaittingDialog() {
		// Hides the full waiting view and shows the dialog, without showing a second dialog.
		if (mWaitingView.getVisibility() == View.VISIBLE) {
			mWaitingView.setVisibility(View.GONE);
		}
		if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
			return;
		}
		mWaittingDialog = CommonUtil.getNetDialog(this);
		if (!isFinishing()) {
			mWaittingDialog.show();
		}
	}


	protected void showGetDataDialog(boolean isCancel) {
		// Swaps the dialog for the full waiting view; for the outside catalog the view stays
		// hidden unless isCancel.
		if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
			mWaittingDialog.dismiss();
		}
		if (mWaitingView.getVisibility() == View.VISIBLE) {
			return;
		}
		if (!isOutSideCatalog || isCancel) {
			mWaitingView.setVisibility(View.VISIBLE);
		} else {
			mWaitingView.setVisibility(View.GONE);
		}
	}

	protected void dismissWaittingDialog() {
		if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
			mWaittingDialog.dismiss();
		}
		if (mWaitingView.getVisibility() == View.VISIBLE) {
			mWaitingView.setVisibility(View.GONE);
		}
	}


	private boolean isWaitingViewShow(){
		boolean isShow = false;
		// isShown also requires every parent to be visible.
		if (mWaitingView.isShown()) {
			isShow = true;
		}
		return isShow;
	}

	/**
	 * 打开阅读时弹出夜间模式提示，或按设置切换日夜样式
	 */
	private void showHelpView() {
		// On reader start: show the night-mode prompt if due, otherwise apply the automatic
		// day/night style and recolour the panel.
		if (isNeedShowAutoSetNightDialog()) {
			showAutoSetNightDialog();
		} else{
			autoSetDayOrNightStyle();
			resetCoverLay() ;
			resetPrompt();
		}
	}


	@SuppressWarnings("static-access")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys are ignored while finishing.
		if (isFinishing()) {
			return false;
		}
		// 自动阅读时按键停止自动阅读
		if (isAutoStart) {
			// While vertical auto scrolling runs, any key only stops it.
			isAutoStart = false;
			setAnimSettingChange();
			return true;
		}
		// The waiting view swallows all keys; back finishes the screen.
		if (isWaitingViewShow()) {
			if (event.KEYCODE_BACK == event.getKeyCode()) {
				finish();
			}
			return true;
		}
		// A shown help view turns any key into a click on it.
		if(mHelpView.isShown()){
			mHelpView.performClick();
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 单独处理等待页面事件 ，防止其它事件影响
		if (isWaitingViewShow()) {
			// The waiting view swallows all touches.
			return true;
		}
		// Auto modes take every touch: vertical goes to AutoAnimHandler, horizontal to
		// AutoTypeLRTouchHandler.
		if(isAutoStart){
			return mAutoAnimHandler.handlerAutoAnimTouch(ev);
		}else if(isAutoTypeLRStart){
			return mAutoTypeLRTouchHandler.handleTouch(ev);
		}else if (isTextSelectHandlEenabled() && readerContentLay.isShown()&& !mHelpView.isShown() && mSpeech == null) {
			if(mTextSelectHandler.getBookmarksBookDigests()!=null){
				mTextSelectHandler.setBookmarksBookDigests(null);
			}
			if(mTextSelectHandler.handlerTouch(ev)){
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	
	/**
	 *显示自动阅读设置面板
	 */
	private void showAutoAnimSettingView(){
		// setmWillShow(true) makes onWindowFocusChanged ignore the focus loss the panel causes, so
		// vertical auto reading is not stopped; isAutoPause marks it paused and the horizontal
		// timer stops until the panel closes.
		mAutoAnimSettingView = new AutoAnimSettingView(readerContentLay);
		mAutoAnimSettingView.setmWillShow(true);
		mAutoAnimSettingView.showAtLocation();
		//保留上下翻书时的状态，暂停自动阅读
		this_.isAutoPause = true ;
		//左右滑动停止自动翻页
		stopAutoReadLR();
		setAnimSettingChange();
	}


    /**
     * 开始左右阅读任务
     * @param isForward
     * @param sleepTime
     */
    private void updateAutoReadLRStatus( boolean isForward ,long sleepTime){
    	// Starting reuses one RepeatTimerTask and reschedules it with the new interval; stopping
    	// keeps the object for later reuse.
    	if(isForward){
    	    if(mRepeatTimerTask==null){
    	        mRepeatTimerTask = new RepeatTimerTask(new RepeatTimerTask.IActionCallback() {
    	            
    	            @Override
    	            public void repeat() {
    	            	repeatToNextPage();
    	            }
    	        });
    	    }
    	    mRepeatTimerTask.scheduleAtFixedRate(sleepTime);
    	}else{
    	    if(mRepeatTimerTask!=null){
    	        mRepeatTimerTask.stop();
    	    }
    	}
    }

    
    /**
     *点击屏幕让页面翻到下一页
     */
    private void repeatToNextPage(){
        // Fakes a tap at the right edge (x = screen width, y = 0) as down, move and up, sent to
        // the Activity's dispatch so this class's override does not pass it to the auto handler.
        int width = CommonUtil.getScreenWidth(this_);
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        super.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime,
                MotionEvent.ACTION_DOWN, width, 0, 0));
        super.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, width, 0, 0));
        super.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, width, 0, 0));
    
    }

    
    /**
     *左右自动阅读状态改变
     */
    private void stopAutoReadLR(){
        if(mRepeatTimerTask!=null){
            mRepeatTimerTask.stop();
        }
    }

    
	/**
	 * 选择器处理事件返回
	 * @return
	 */
	protected AbsTextSelectHandler getTextSelectHandler() {
		return mTextSelectHandler;
	}

	
	@Override
	public void finish() {
		// Result 3010 is returned after a purchase or login, 0 otherwise.
		PathRecordUtil.getInstance().destoryPath(PathRecordUtil.TAG_READ_BOOK);
		if (isBuySuccess) {
			setResult(3010);
		}else if(isLogin){
			setResult(3010);
		}else {
			setResult(0);
		}
		// 发阅读数据更新广播
		sendBroadcast(new Intent("ACTION_USER_BOOKMARK_UPDATE"));
		// Lets other screens reload bookmarks and notes changed here.
		sendBroadcast(new Intent("ACTION_USER_BOOKDEGIST_UPDATE"));
	
		ActivityTaskUtil.tryGotoMainActivity(this);
		super.finish();
	}


	// True keeps the pull-to-bookmark wrapper around the page view.
	protected abstract boolean allowPull();


	// Called from init on the worker thread, after book info is filled in.
	protected abstract void initRes();

	protected abstract MSCSpeechService.MSCListener getMSCListener();

	
	// Called from onDestroy after the system bookmark is saved and before the plugin is recycled.
	@Override
	public abstract void destroy();

	@Override
	protected void onDestroy() {
		// Set first so late async callbacks stop.
		mIsDestroyed = true;
		// 记录系统书签
		saveSystemBookmark(false, true);
		// The position is saved before destroy() and before the plugin is recycled, since saving
		// needs the plugin.
		destroy();
		exitTTS();
		//取消更新倒计时
		unregistUpdateRemainReceiver();
		updateChapter(mLastChapterIndex);
		EventBus.getDefault().unregister(this);
		
		// Recycles the plugin after every step that still reads it.
		if (mFormatPlugin != null) {
			mFormatPlugin.recyle();
		}
		if (mInitAsyncTask != null) {
			mInitAsyncTask.closeThread();
		}
		if (mScreenListener != null) {
			unregisterReceiver(mScreenListener);
			mScreenListener = null;
		}
		if (mBookInfoThread != null) {
			mBookInfoThread.cancel();
		}
		// Clears background drawables when the screen is destroyed.
		mHelpView.setBackgroundDrawable(null);

		getWindow().getDecorView().setBackgroundDrawable(null);
		// Skipped when onCreate finished before mBook was set.
		if (this_.mBook != null) {
			BookmarkUtil.uploadUserBookmarkInBackground(this_, this_.mBook.contentID, this_.bookmarks);
		}
		stopLongTimeRemindTask();
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		super.onDestroy();
	}

	
	private boolean hasShowSystemBookmark() {
		// True when the book, or for cartoons its series, is on the shelf; saving a system
		// bookmark then also keeps it on the shelf.
		boolean sys_book = ShelfManager.getInstance().isAlreadyOnShelf(mBook.contentID, 0);
		if(!sys_book && ShelfManager.getSeriesTypeByContentType(mBook.type)==ShelfManager.SERIES_TYPE.MANHUA){
			//漫画系列
			sys_book = ShelfManager.getInstance().isSeriesAlreadyOnShelf(mBook.seriesId, mBook.type);
		}
		return sys_book;
	}


	private void saveSystemBookmark(boolean addShelf, boolean sync) {
		// Nothing is saved before the plugin exists. A cartoon with no metadata and no series ID
		// is skipped, since it cannot be linked to its series.
		if (mFormatPlugin == null) {
			return;
		}
		if(ShelfManager.getSeriesTypeByContentType(this_.mBook.type) == ShelfManager.SERIES_TYPE.MANHUA
				&& !mFormatPlugin.isMetaInfoAcquired()&& TextUtils.isEmpty(this_.mBook.seriesId) ){
			//从文件读取的漫画获取不到系列关系
			return;
		}
		addShelf = addShelf || hasShowSystemBookmark();
		// A fresh bookmark from the subclass is kept only if it has chapter and content IDs;
		// otherwise the last good one is reused.
		Bookmark bookmark = newSystemBookmark();
		if(bookmark!=null && !TextUtils.isEmpty(bookmark.chapterID)
				&& !TextUtils.isEmpty(bookmark.contentID)){
			this.mCurrentSystemBookmark = bookmark;
		}else{
			bookmark = mCurrentSystemBookmark;
		}
		if(bookmark==null){
			Log.d(TAG, "Can not create a valid bookmark!");
			return ;
		}
		GetSystemBookmarkNew.ContentInfo contentInfo = bookmark.toNewContentInfo();
		// The shelf's current chapter is the read ratio if present, else the 1-based chapter
		// number: a chapter ID at index 4 gives "5".
		if(!TextUtils.isEmpty(bookmark.readRatio)){
			contentInfo.currentChapter = bookmark.readRatio;
		}else{
		    int chapterIndex = this_.chapterIdToChapterIndex(contentInfo.chapterID)+1;
		    if (chapterIndex > 0) {
		        contentInfo.currentChapter = String.valueOf(chapterIndex);
		    }
		}
		// New content goes into the reading records, which needs a book name; known content
		// updates its shelf item and stores the position under contentID + "1".
		if (!ShelfManager.getInstance().isAlreadyInRecords(bookmark.contentID, 0)) {
			if(TextUtils.isEmpty(this_.mBook.name)){
				//书籍名为空不能保存到阅读记录
				return;
			}
			//内容阅读记录中没有此内容
			ShelfManager.getInstance().addToRecords(contentInfo, addShelf, false, true);	
		} else {
		    SESharedPerferencesUtil.getInstance(getApplicationContext(), ActionConstant.user_id).setBookMarkPosition(bookmark.contentID + "1", bookmark.position);
			ShelfManager.getInstance().updateShelfItem(bookmark.contentID, bookmark.chapterID, bookmark.position,
					contentInfo.currentChapter, addShelf, false, sync, 0);
		}
	}


	/**
	 * 用于生成基本系统书签(注:需要子类进行添加使用的关健ID，阅读位置等信息)
	 * */
	protected abstract Bookmark newSystemBookmark();

	/**
	 * 用于生成基本用户书签(子类进行添加使用的关健ID，阅读位置等信息)
	 * */
	protected abstract Bookmark newUserBookmark();

	/**
	 * 数据初始化过程
	 * */
	protected abstract InitRunnable getInitRunnable();


	public abstract class InitRunnable {
		/**
		 * 在WaittingDialog出现同时执行
		 * 
		 * @return true：如果后续还有显示阅读器界面操作，则返回true，否则返回false
		 */
		public abstract boolean run(Bookmark currentSystemBookmark);

		/**
		 * run方法正确执行后，后续执行的方法，要注意，在本方法执行前WaittingDialog已经Dismiss
		 */
		public abstract void postExecute();
	}


	private void deleteUserBookmark(boolean sync) {
		// Deletes the bookmark the subclass builds for the current page; sync is passed as the
		// toast flag.
		Bookmark bookmark = this_.getCurrentUserBookmark();
		ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
		bookmarks.add(bookmark);
		deleteBookmarks(bookmarks, sync);
	}


	private void saveUserBookmark(boolean sync) {
		// A null bookmark from the subclass is ignored, and an existing one only toasts.
		Bookmark tempBookmark = newUserBookmark();
		if (tempBookmark == null) {
			return;
		}
		if (BookmarkDBHanlder.hasUserBookmark(this_, tempBookmark) ) {
			ToastUtil.showToast(this_, R.string.reader_save_user_bookmark_had_exist);
		}else{
			// 最多保留5个用户书签，超出时删除最旧的
			if(bookmarks.size() >= 5){
				// New bookmarks go to index 0, so the last index is the oldest; with 5 held, the
				// oldest is soft-deleted before the new one is saved.
				int index = bookmarks.size() - 1;
				Bookmark bookmark = bookmarks.remove(index);
				BookmarkDBHanlder.softDeleteUserBookmark(this, bookmark);
			}
			BookmarkDBHanlder.saveUserBookmark(this, tempBookmark);
			bookmarks.add(0,tempBookmark);
			showBookmark();
			String timeStr = bookmarks.get(0).showTime;
			// The show time is reformatted only when it has more than one character.
			if(timeStr.length() > 1){
				bookmarks.get(0).showTime = CommonUtil.getNowDay(timeStr);
			}
			bookmarkItemAdapter.notifyDataSetChanged();
			if(sync){
				ToastUtil.showToastWithStatus(this_, R.string.reader_save_user_bookmark_success,true);
			}
		}
	}



	protected void showErrorTip(final Exception e) {
		LogUtil.e("showErroTip", e);
		showErrorTip(e.getMessage());
	}

	// Posts to the UI thread so it can be called from init's worker; it also stops vertical auto
	// scrolling.
	protected void showErrorTip(final String res) {
		this_.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()){
					ToastUtil.showToastWithStatus(this_, res,false);
					//阅读出错后都不能够进行自动停留  画面的设置
					this_.isAutoStart = false;
					this_.setAnimSettingChange();
				}

			}
		});
	}




	protected int chapterIdToChapterIndex(String id) {
		// System formats search the TOC for a matching ID; other formats parse the ID as the
		// index. No match or a parse error gives 0.
		int chapterIndex = 0;
		try {
			if (this_.mFormatPlugin.isSystemFormat) {
				ArrayList<TOCItem> items = this_.mFormatPlugin.getTocItems();
				for (int index = 0; index < items.size(); index++) {
					if (items.get(index).getId().equals(id)) {
						chapterIndex = index;
						break;
					}
				}
			} else {
				chapterIndex = Integer.valueOf(id);
			}
		} catch (Exception e) {
			LogUtil.e("StreamReaderActivity", "chapterIdToChapterIndex", e);
		}
		return chapterIndex;
	}


	protected String chapterIndexToChapterId(int chapterIndex) {
		String chapterId = "";
		// Non-system formats use the index itself as the ID: 7 gives "7". System formats return
		// the TOC item's ID, or "" when the index is out of range.
		if (!this_.mFormatPlugin.isSystemFormat) {
			return chapterIndex + "";
		}
		try {
			ArrayList<TOCItem> items = this_.mFormatPlugin.getTocItems();
			if(chapterIndex < items.size()){
				TOCItem cItem = items.get(chapterIndex);
				if(cItem!=null){
					chapterId = cItem.getId();
				}
			}				
		} catch (Exception e) {
			LogUtil.e("StreamReaderActivity",
					"chapterIndexToChapterId", e);
		}
		return chapterId;
	}


	private boolean isHasNetWork(){
		// True only for a system-format book with a connection; gates speech and server bookmark
		// deletes.
		return mFormatPlugin != null && mFormatPlugin.isSystemFormat && ApnUtil.isConnected(this_);
	}

	private void gotoComment() {
		Intent intent = new Intent(this_, ZQBookCommentActivity.class);
		intent.putExtra("zq_bookinfo", mBookInfo);
		startActivity(intent);
	}

	// Tells a tap, a long press and a drag apart. It consumes events until the gesture turns out
	// to be a drag, then replays the down so the reader sees a normal drag.
	public class TouchHandler {

		/**
		 * Main-thread handler that runs the long-press timer.
		 */
		private Handler mHandler = new Handler(Looper.getMainLooper());
		/** 触发长按的有效范围 */

		private static final float EFFECTIVE_RECT = 10f;

		private LongPressRunnable mLongPressRunnable;

		private TouchHandlerRunnable mTouchHandlerRunnable;

		private PointF mTouchDownPoint = new PointF();

		public PointF mCurrentTouchPoint = new PointF();

		private Vibrator mVibrator;
		/** 触发长按后，手指移动的距离是否在 EFFECTIVE_RECT 外 */
		private boolean isPressInvalid = false;
		/** 是否已经消费了该点击事件 */
		private boolean mHasConsume = false;
		/** 是否处于长按状态 */
		private boolean mHasLongPress = false;

		private boolean isDown = false;

		/**
		 * The vibrator gives feedback when a long press fires.
		 */
		public TouchHandler(TouchHandlerRunnable touchHandlerRunnable) {
			mTouchHandlerRunnable = touchHandlerRunnable;
			mVibrator = (Vibrator) ZQReaderApp.getInstance().getSystemService(
					VIBRATOR_SERVICE);
		}

		/**
		 * Fires after the long-press timeout unless a release or drag removed it first.
		 */
		public class LongPressRunnable implements Runnable {

			@Override
			public void run() {
				mHasLongPress = true;
				onLongPressCallBack();
			}
		}

		/**
		 * 区分点击、长按与滑动，并把事件转交给 TouchHandlerRunnable
		 */
		public boolean onTouchEvent(MotionEvent event) {
			// Returns whether it still owns the gesture; once it gives up, onTouchEvent sends the
			// rest to handlerTouchEvent.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressInvalid = false;
				mHasConsume = true;
				mHasLongPress = false;
				isDown = true;
				mTouchDownPoint.set(event.getX(), event.getY());
				// Each down restarts the long-press timer with the full system timeout.
				postCheckForLongClick(0);
				break;
			case MotionEvent.ACTION_UP:
				// A release before the long press fires is replayed as a tap; after a long press
				// the release is absorbed.
				if (mHasConsume && isDown) {
					this.isDown = false;
					if (!mHasLongPress) {
						removeLongPressCallback();
						onClickCallBack(event);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(mSpeech != null){
					return false;
				}
				if (mHasConsume && isDown) {
					float x = event.getX();
					float y = event.getY();

					// Once the finger moves more than 10 px from the down point before a long
					// press, the gesture is handed over: consumption stops and a copy set to
					// ACTION_DOWN at the original point is replayed.
					if (PointF.length(x - mTouchDownPoint.x, y
							- mTouchDownPoint.y) > EFFECTIVE_RECT) {
						isPressInvalid = true;
					}
					if (isPressInvalid && !mHasLongPress) {
						mHasConsume = false;
						removeLongPressCallback();
						MotionEvent event2 = MotionEvent.obtain(event);
						event2.setAction(MotionEvent.ACTION_DOWN);
						//保持第一次消息的位置，执行整个消息
						event2.setLocation(mTouchDownPoint.x, mTouchDownPoint.y);
						mTouchHandlerRunnable.dispatchTouchEvent(event2);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				removeLongPressCallback();
				isDown = false;
				break;
			}

			// A false result after a drag hands the rest of the gesture back to handlerTouchEvent.
			return mHasConsume;
		}

		private void removeLongPressCallback() {
			if (mLongPressRunnable == null) {
				return;
			}
			mHandler.removeCallbacks(mLongPressRunnable);
		}

		private void postDelayed(Runnable runnable, long delay) {
			mHandler.postDelayed(runnable, delay);
		}

		/**
		 * Schedules the long-press check after the system long-press timeout.
		 */
		private void postCheckForLongClick(int delayOffset) {
			// Replaces any earlier timer so only one long press can fire per down.
			removeLongPressCallback();
			mLongPressRunnable = new LongPressRunnable();
			postDelayed(mLongPressRunnable, ViewConfiguration
					.getLongPressTimeout() - delayOffset);
		}

		protected void onLongPressCallBack() {
			vibrateStartingLongPress();
			mTouchHandlerRunnable.onLongPressRunnable();
		}

		protected void onClickCallBack(MotionEvent event) {
			// Replays the release as a DOWN then UP pair at the release point.
			MotionEvent event2 = MotionEvent.obtain(event);
			event2.setAction(MotionEvent.ACTION_DOWN);
			mTouchHandlerRunnable.dispatchTouchEvent(event2);
			MotionEvent event3 = MotionEvent.obtain(event);
			event3.setAction(MotionEvent.ACTION_UP);
			mTouchHandlerRunnable.dispatchTouchEvent(event3);
		}

		protected void vibrateStartingLongPress() {
			// Vibration pattern: wait 0, vibrate 25 ms, pause 100 ms, vibrate 50 ms; -1 means no
			// repeat.
			long[] pattern = { 0, 25, 100, 50 };
			mVibrator.vibrate(pattern, -1);
		}

	}


	private void startLoadingAnimation() {
		imgLoading.setVisibility(View.VISIBLE);
	}


	private void showNetworkSettingsDialog(int messageId) {
		// Does nothing while finishing, and reuses the one dialog once it exists.
		if(isFinishing()){
			return;
		}
		if (mNetSettingDialog != null) {
			if(!mNetSettingDialog.isShowing()){
				mNetSettingDialog.show();
			}
			return;
		}
		mNetSettingDialog = CommonUtil
				.createSpecialConfirmDialog2(
						this_,
						R.string.conection_unavailable,
						new CommonUtil.ConfirmListener() {
							@Override
							public void onClick(View arg0) {
								ClientInfoUtil.gotoSettingActivity(this_);
							}
						}, new CommonUtil.CancelListener() {

							@Override
							public void onClick(View arg0) {

							}
						}, R.string.btn_text_now_setting,
						R.string.btn_text_next_setting);
		CommonUtil.updateDialogMsg(mNetSettingDialog,
				getString(messageId));
		mNetSettingDialog.show();
	}


	private void gotoTTS() {
		// Speech needs a BookReaderView page and, through isHasNetWork, a system-format book with
		// a connection; it starts at the page's start position with the subclass's page data.
		if (bookReaderView == null) {
			ToastUtil.showToast(this_, R.string.open_tts_failure);
			return;
		}
		if(isHasNetWork()){
			// Any running speech is ended before the new service starts.
			exitTTS();
			mSpeech=new MSCSpeechService(this_,this_.getMSCListener());
			mSpeech.readContent(bookReaderView.getCurrentPageStartPos(),this_.getPageData());

			// 关闭页面动画
			OpenBookAnimManagement.getInstance().stopBookAnim();

			sPlayingTTS = true;
			if (mBook != null && !TextUtils.isEmpty(mBook.name)) {
				CommonAnalysts.sendAnalysts("BookReaderActivity", "sound",
						"bookName", mBook.name);
			}
			CommonAnalysts.sendAnalysts("BookReaderActivity", "sound",
					"bookChapter", bookReaderView.getChapterName());
			startSoundTime = System.currentTimeMillis();
			if (startSoundTime > 0) {
				CommonAnalysts.sendAnalysts("BookReaderActivity", "sound",
						"soundStarttime", String.valueOf(startSoundTime / 1000));
			}
		}else{
			showNetworkSettingsDialog(R.string.conection_unavailable_tts);
		}
		UmengUtil.onEvent(this_, "tts");
	}


	public boolean setFontTypefaceByFontRecord(FontDB.FontRecord fontRecord) {
		// A null record restores the default face. A font is reloaded only when its path differs
		// from the preferred one; a load failure is reported to FontManager and falls back to the
		// default.
		try {
			if (fontRecord != null) {
				String prefered = FontManager.getPreferedFont();
				String fontPathByUrl = FontManager.getFontPathByUrl(fontRecord);
				if (!TextUtils.equals(prefered, fontPathByUrl)) {
					setFontTypeface(Typeface.createFromFile(fontPathByUrl));
					FontManager.setPreferedFont(fontPathByUrl);
				}

			} else {
				setFontTypeface(null);
				FontManager.setPreferedFont(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FontManager.getInstance().onLoadFontError(fontRecord);
			setFontTypeface(null);
			return false;
		}
		return true;

	}


	// The default hooks below do nothing; subclasses override the ones they support.
	protected void setFontTypeface(Typeface face) {
	}


	protected void setFontSize(int size) {
	}



	protected void reflashCurrentPageBookmark() {
	}


	protected void selectBookmark(Bookmark bookmark) {
	}


	protected void selectCatalog(int catalog) {
	}

	protected void onGotoChapter(int chapterIndex) {
	}

	protected abstract int getPageNums();

	protected abstract int getCurPage();

	protected abstract int getCurrentCatalog();


	protected abstract PageData getPageData();

	protected abstract void gotoPage(int page);

	// Returns true here, meaning no page animation is pending.
	protected boolean isBookViewAnimFinish() {
		return true;
	}

	protected void gotoRewardPage(){}


	protected abstract View newReaderContentView();

	
	/*** 判断是否显示下一章附近 */
	protected boolean hasNextSet() {
		return false;
	}


	/*** 判断是否显示上一章附近 */
	protected boolean hasPreSet() {
		return false;
	}


	/*** 跳转上一页附近 */
	protected void gotoPreSet() {
	}


	/*** 跳转下一页附近 */
	protected void gotoNextSet() {
	}


	protected abstract int getCurrentIndex();


	// EventBus delivers this on the main thread. A property-change event stores its text and tries
	// to show it, and a purchase event marks the chapter as bought in the catalog.
	public void onEventMainThread(UIEvent event){
		if("EVT_NOTIFY_PROPERTY_CHANGE".equals(event.getEvent())){
			Object object = event.getObject();
			if(object instanceof String){
				mPropertyChangeMsg = (String) object;
			}
			notifyPropertyChange();
			
		}else if("EVT_BUY_CHAPTER_SUCCESS".equals(event.getEvent())){
			if(this.catalogList == null){
				return;
			}
			String object = (String)event.getObject();
			/** "ContentID"_"ChapterID" */
			String[] values = object.split("_");
			// The payload must split on "_" into exactly two parts, content then chapter: "12_34"
			// marks chapter 34 of content 12 as bought (type 2). IDs that contain "_" are ignored.
			if(values == null || values.length !=2){
				return;
			}
			for (TOCItem item: catalogList) {
				if(item.id.equals(values[1]) && mBook.contentID.equals(values[0])){
					item.setType(2);
					catalogAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	private void notifyPropertyChange(){
		// Shown only after reading has started; the message is cleared at once and toasted one
		// second later.
		if(isStartRead && !TextUtils.isEmpty(mPropertyChangeMsg)){
			final String msg = mPropertyChangeMsg;
			mPropertyChangeMsg = null;
			new Handler(getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!TextUtils.isEmpty(msg)){						
						ToastUtil.showPropertyChangeToast(msg);
					}
				}
			}, 1000);
		}
	}

	/**
	 * 音频操作退出
	 */
	protected boolean exitTTS() {
		// Returns whether speech was running; if so, it reports the played seconds and closes the
		// speech panel.
		boolean isPlaying = false;
		if (mSpeech != null) {
			isPlaying = true;
			mSpeech.destroySpeech();
			mSpeech = null;
			ToastUtil.showToast(this, R.string.exit_tts);
			if (startSoundTime > 0) {
				long tempTime = (System.currentTimeMillis() - startSoundTime);
				if (tempTime > 0) {
					CommonAnalysts.sendAnalysts("BookReaderActivity", "sound",
							"durationTime", String.valueOf(tempTime / 1000));
				} else {
					CommonAnalysts.sendAnalysts("BookReaderActivity", "sound",
							"durationTime", "0");
				}
			}
		}
		if(mSoundSettingPopWin!=null && mSoundSettingPopWin.isShowing()){
			mSoundSettingPopWin.dismiss();
			mSoundSettingPopWin = null;
		}
		sPlayingTTS = false;
		return isPlaying;
	}


	

	// Accepts a metadata book type that already is a code 1, 2, 3, 4 or 6; otherwise the category
	// name is converted.
	private static String ensureValideContentType(String ceb, String typeDesc) {
		String ret = null;
		if (TextUtils.isEmpty(ceb)) {
			return ret;
		} else if ("1".equals(ceb) || "2".equals(ceb) || "3".equals(ceb) || "6".equals(ceb) || "4".equals(ceb)) {
			ret = ceb;
		} else {
			ret = convertCebContentType(ceb, typeDesc);
		}
		return ret;
	}


	// Category names map as 书籍 to 1 and 漫画 to 2, while 杂志 gives 6 for layout 流式 or 3 for 版式;
	// anything else gives null.
	private static String convertCebContentType(String ceb, String typeDesc) {
		String ret = null;
		if (TextUtils.isEmpty(ceb)) {
			return ret;
		}
		if ("书籍".equals(ceb)) {
			ret = "1";
		} else if ("漫画".equals(ceb)) {
			ret = "2";
		} else if ("杂志".equals(ceb)) {
			if ("流式".equals(typeDesc)) {
				ret = "6";
			} else if ("版式".equals(typeDesc)) {
				ret = "3";
			}
		}
		return ret;
	}


	protected Bitmap getBookCover() {
		return null;
	}



	protected abstract boolean isTurnLightnessEnabled();

	// Off by default, so onTouchEvent skips TouchHandler unless a subclass turns it on.
	protected boolean isLongPressEenabled(){return false;}

	protected abstract boolean isShowSettingsViewEnabled();

	protected abstract boolean isShowCatalogViewEnabled();

	protected abstract boolean isZoomFontSizeEnabled();

	protected abstract boolean isTextSelectHandlEenabled();


	protected abstract boolean touchEvent(MotionEvent event);

	protected abstract void dealBuyResult(int result);

	protected void onChangleReadStyle(){

	}

	protected void onLineSpacingChange(){

	}

	protected abstract void onFillFootView(ViewGroup footViewParent);

	protected boolean onLongPress(){
		return false;
	}


	// Full-screen panel for choosing vertical or horizontal auto paging and its speed. The speed
	// indexes live in the panel until dismissal, which saves them and restarts the horizontal
	// timer.
	private class AutoAnimSettingView extends BasePopupWindow{
		private boolean mWillShow = false;
		/**自动翻页加时减时按钮*/
		private Button mReduBtn, mAddBtn;
		/**自动翻页时间提示*/
		private TextView mLevelTV;
		/**自动翻页时间*/
		private int mAutoDelayedType;
		private int mAutoDelayedLRIndex;
		
		/**自动上下翻页方式按钮*/
		private CheckedTextView mAutoTypeUDBtn;
		/**自动左右翻页方式按钮*/
		private CheckedTextView mAutoTypeLRBtn;
		private CheckedTextView mOldAutoTypeBtn;
		
		final String[] autoLRDelayedTime = this_.getResources().getStringArray(R.array.auto_LR_delayed);
		final String[] autoLRDelayedStrs = this_.getResources().getStringArray(R.array.auto_LR_delayed_str);
		final String[] delayedArray = this_.getResources().getStringArray(R.array.auto_delayed);
		
		public AutoAnimSettingView(View contentView) {
			super(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		@Override
		protected View onCreateContentView() {
			View menuView = LayoutInflater.from(this_).inflate(R.layout.reader_menu_auto_settings, null);
			// Both speed indexes start from their saved values.
			mAutoDelayedType = PreferencesUtil.getInstance(this_).getAutoDelayed();
			mLevelTV = (TextView) menuView.findViewById(R.id.auto_anim_speed_level_tv);
			mReduBtn = (Button) menuView.findViewById(R.id.auto_anim_speed_redu_btn);
			mAddBtn = (Button) menuView.findViewById(R.id.auto_anim_speed_add_btn);
					
			mAutoDelayedLRIndex = PreferencesUtil.getInstance(this_).getAutoLRDelayed();

			// The reduce button moves the index toward the end of the array and the add button
			// toward 0; each disables itself at its end and re-enables the other. The vertical
			// label is the array length minus the index: with 5 entries, index 0 shows 5.
			mReduBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int autoType = PreferencesUtil.getInstance(this_)
							.getAutoType();
					if(autoType == AUTO_TYPE_UD){
						mAutoDelayedType++;
						if (mAutoDelayedType > delayedArray.length - 1) {
							mAutoDelayedType = delayedArray.length - 1;
							return;
						}
						if(mAutoDelayedType == delayedArray.length - 1){
							v.setEnabled(false);
							mReduBtn.setTextColor(this_.getResources().getColor(R.color.menu_btn_text_unselected));
						}
						if(!mAddBtn.isEnabled()){
							mAddBtn.setEnabled(true);
							mAddBtn.setTextColor(Color.WHITE);
						}
						mLevelTV.setText(""+(delayedArray.length - mAutoDelayedType));
					}else if (autoType == AUTO_TYPE_LR) {
						mAutoDelayedLRIndex++;
						if (mAutoDelayedLRIndex > autoLRDelayedTime.length - 1) {
							mAutoDelayedLRIndex = autoLRDelayedTime.length - 1;
							return;
						}
						
						if(mAutoDelayedLRIndex == autoLRDelayedTime.length - 1){
							v.setEnabled(false);
							mReduBtn.setTextColor(this_.getResources().getColor(R.color.menu_btn_text_unselected));
						}
						if(!mAddBtn.isEnabled()){
							mAddBtn.setEnabled(true);
							mAddBtn.setTextColor(Color.WHITE);
						}
						mLevelTV.setText(autoLRDelayedStrs[mAutoDelayedLRIndex]);
					}

				}
			});
			mAddBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int autoType = PreferencesUtil.getInstance(this_)
							.getAutoType();
					if(autoType == AUTO_TYPE_UD){
						mAutoDelayedType--;
						if (mAutoDelayedType < 0) {
							mAutoDelayedType = 0;
							return;
						}
						if (mAutoDelayedType == 0) {
							v.setEnabled(false);
							mAddBtn.setTextColor(this_.getResources().getColor(R.color.menu_btn_text_unselected));
						}
						if (!mReduBtn.isEnabled()) {
							mReduBtn.setEnabled(true);
							mReduBtn.setTextColor(Color.WHITE);
						}
						mLevelTV.setText("" + (delayedArray.length - mAutoDelayedType));
					}else if (autoType == AUTO_TYPE_LR) {
						mAutoDelayedLRIndex --;
						if (mAutoDelayedLRIndex < 0) {
							mAutoDelayedLRIndex = 0;
							return;
						}
						
						if(mAutoDelayedLRIndex == 0){
							v.setEnabled(false);
							mAddBtn.setTextColor(this_.getResources().getColor(R.color.menu_btn_text_unselected));
						}
						if (!mReduBtn.isEnabled()) {
							mReduBtn.setEnabled(true);
							mReduBtn.setTextColor(Color.WHITE);
						}
						mLevelTV.setText(autoLRDelayedStrs[mAutoDelayedLRIndex]);
					}
				}
			});
			
			menuView.findViewById(R.id.menu_book_content_lay).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击空白区域时，按当前方式开始自动翻页并关闭设置
					int autoType = PreferencesUtil.getInstance(this_).getAutoType();
					if(autoType == AUTO_TYPE_UD){
						this_.isAutoStart = true;
					}else if (autoType == AUTO_TYPE_LR) {
						this_.isAutoTypeLRStart = true;
					}
					dismiss();
				}
			});
			
			menuView.findViewById(R.id.cancle_auto_anim_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//如果点击“取消按钮”，说明不要自动翻页，将“开始翻页”时对应的变量清楚
					this_.isAutoStart = false;
					this_.isAutoTypeLRStart = false;
					dismiss();
				}
			});
			
			mAutoTypeUDBtn = (CheckedTextView) menuView.findViewById(R.id.menu_auto_type_up);
			mAutoTypeUDBtn.setTag(AUTO_TYPE_UD);
			
			mAutoTypeLRBtn = (CheckedTextView) menuView.findViewById(R.id.menu_auto_type_lr);
			mAutoTypeLRBtn.setTag(AUTO_TYPE_LR);
			
			// Choosing the other mode saves it. Vertical starts at once; horizontal only sets its
			// flag, so onDismiss starts the timer. The panel closes 50 ms later.
			OnClickListener autoTypeClickListener = new OnClickListener() {
				@Override
				public void onClick(final View v) {
					if(mOldAutoTypeBtn.equals(v)){
						return;
					}
					
					mOldAutoTypeBtn.setChecked(false);
					mOldAutoTypeBtn = (CheckedTextView) v;
					mOldAutoTypeBtn.setChecked(true);
					PreferencesUtil.getInstance(this_).setAutoType((Integer) v.getTag());
					if ((Integer) v.getTag() == 0) {
						this_.isAutoStart = true;
						this_.isAutoPause = false;
						this_.isAutoTypeLRStart = false;
						this_.setAnimSettingChange();
						ToastUtil.showToast(this_, getString(R.string.reader_menu_auto_tip));
					} else if ((Integer) v.getTag() == 1) {
						this_.isAutoStart = false;
						this_.isAutoTypeLRStart = true;
					}
					
					//50毫秒后关闭弹窗
					mOldAutoTypeBtn.postDelayed(new Runnable() {
						@SuppressLint("NewApi")
						@Override
						public void run() {
							dismiss();
						}
					}, 50);
				}
			};
			
			mAutoTypeLRBtn.setOnClickListener(autoTypeClickListener);
			mAutoTypeUDBtn.setOnClickListener(autoTypeClickListener);
			
			// Buttons are disabled at the ends of the saved index range and the current mode's
			// button starts checked.
			int autoType = PreferencesUtil.getInstance(this_).getAutoType();
			if(autoType == AUTO_TYPE_UD){
				if (mAutoDelayedType == 0) {
					mAddBtn.setEnabled(false);
					mAddBtn.setTextColor(this_.getResources().getColor(R.color.menu_btn_text_unselected));
				}
				if (mAutoDelayedType == delayedArray.length - 1) {
					mReduBtn.setEnabled(false);
					mReduBtn.setTextColor(this_.getResources().getColor(R.color.menu_btn_text_unselected));
				}
				mLevelTV.setText("" + (delayedArray.length - mAutoDelayedType));
			}else if (autoType == AUTO_TYPE_LR) {
				if (mAutoDelayedLRIndex == autoLRDelayedTime.length - 1) {
					mReduBtn.setEnabled(false);
					mReduBtn.setTextColor(this_.getResources().getColor(R.color.menu_btn_text_unselected));
				}else if (mAutoDelayedLRIndex == 0) {
					mAddBtn.setEnabled(false);
					mAddBtn.setTextColor(this_.getResources().getColor(R.color.menu_btn_text_unselected));
				}
				mLevelTV.setText(autoLRDelayedStrs[mAutoDelayedLRIndex]);
			}
			
			if(autoType == AUTO_TYPE_UD){
				mOldAutoTypeBtn = mAutoTypeUDBtn;
			}else if (autoType == AUTO_TYPE_LR) {
				mOldAutoTypeBtn = mAutoTypeLRBtn;
			}
			
			if(mOldAutoTypeBtn != null){
				mOldAutoTypeBtn.setChecked(true);
			}
			
			return menuView;
		}
		
		@Override
		protected void onDismiss() {
			// Saves both speed indexes and restarts or stops the horizontal timer from
			// isAutoTypeLRStart.
			this_.isAutoPause = false;
			PreferencesUtil.getInstance(this_).setAutoDelayed(mAutoDelayedType);
			BaseReaderActivity.this.setAnimSettingChange();
			PreferencesUtil.getInstance(this_).setAutoLRDelayed(mAutoDelayedLRIndex);
			long millis = Long.valueOf(autoLRDelayedTime[mAutoDelayedLRIndex]);
			BaseReaderActivity.this.updateAutoReadLRStatus(isAutoTypeLRStart, millis);
			super.onDismiss();
		}

		@Override
		public void dismiss() {
			if(this_.isFinishing()){
				return;
			}
			BaseReaderActivity.this.mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					delayDismiss();
				}
			}, 50); 
		}
		
		private void delayDismiss(){
			super.dismiss();
		}

		/**
		 * Not shown while the screen is finishing.
		 */
		@Override
		public void showAtLocation(View parent, int gravity, int x, int y) {
			if(this_.isFinishing()){
				return;
			}
			super.showAtLocation(parent, gravity, x, y);
		}

		public boolean ismWillShow() {
			return mWillShow;
		}

		public void setmWillShow(boolean mWillShow) {
			this.mWillShow = mWillShow;
		}
	}


	/**
	 * 自动动画处理句柄
	 */
	private class AutoAnimHandler {
		boolean isDown = false;
		private PointF mTouchDownPoint = new PointF();
		private boolean isMove = false;

		public AutoAnimHandler() {
		}

		/**
		 * While vertical auto scrolling runs, every touch comes here. A swipe longer than 50 px
		 * changes the speed index on release, up adding 1 and down subtracting 1 within the array,
		 * and saves it. Any other release opens the settings panel.
		 */
		private boolean handlerAutoAnimTouch(MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isDown = true;
				isMove = false;
				mTouchDownPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isDown) {
					break;
				}
				float delY = PointF.length(event.getX() - mTouchDownPoint.x,
						event.getY() - mTouchDownPoint.y) ;
				if (delY > 50) {
					isMove = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isMove) {
					mAutoDelayedType = mPreferencesUtil.getAutoDelayed();
					String[] delayedArray = getResources().getStringArray(
							R.array.auto_delayed);

					if (event.getY() < mTouchDownPoint.y) {
						mAutoDelayedType++;

						if (mAutoDelayedType > delayedArray.length - 1) {
							mAutoDelayedType = delayedArray.length - 1;
						} else {
							mPreferencesUtil.setAutoDelayed(mAutoDelayedType);
							setAnimSettingChange();
						}
						return true;
					} else if (event.getY() > mTouchDownPoint.y) {
						mAutoDelayedType--;
						if (mAutoDelayedType < 0) {
							mAutoDelayedType = 0;
						} else {
							mPreferencesUtil.setAutoDelayed(mAutoDelayedType);
							setAnimSettingChange();
						}
						return true;
					}else{
						isMove = false;
					}
				}
				if (isDown) {
					showAutoAnimSettingView();
					isDown = false;
					return true;
				}
				break;
			}
			return false;
		}
	};


	// Splits loading into a worker part and a UI-thread result.
	public interface IFlowExcute {
		void onLoadData(Runnable run);

		void onPostRunUI(int result);
	}


	// Runs init() and the subclass's InitRunnable on a worker thread behind the waiting view, then
	// reports INIT_SUCCESS or INIT_FAULT on the UI thread.
	private class InitAsyncTask  {
		private static final int INIT_SUCCESS = 1;
		private static final int INIT_FAULT = 2;

		private InitRunnable initRunnable;

		public InitAsyncTask(InitRunnable initRunnable) {
			super();
			this.initRunnable = initRunnable;
		}

		/**
		 * 开启子线程
		 */
		protected void startThread() {
			// The result is dropped if the screen is finishing or destroyed by then.
			new FlowPresenter().initData(new IFlowExcute() {
				@Override
				public void onPostRunUI(final int result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(isFinishing()||mIsDestroyed){
								return;
							}
							// A failure stops the open animation and finishes; success hides the
							// waiting view, runs postExecute, shows the footer and then opens the
							// catalog or the reader.
							if(result == INIT_FAULT){
								OpenBookAnimManagement.getInstance().stopBookAnim();
								finish();
							}
							if (result == INIT_SUCCESS) {
								dismissWaittingDialog();
								if(initRunnable!=null){
									initRunnable.postExecute();
								}
								mBottomRightView.setVisibility(View.VISIBLE);
								if (isOutSideCatalog) {
									showCatalogView();
								} else {
									showHelpView();
								}
							}

						}
					});
				}
				@Override
				public void onLoadData(Runnable run) {
					loadDataWithView(run);
				}

			});
		}

		/**
		 * Shows the waiting view on the calling thread before the task starts on a new thread.
		 */
		private Thread loadDataWithView(final Runnable task){
			showGetDataDialog(false);
			Thread thread = new Thread(){
				@Override
				public void run() {
					task.run();
				}
			};
			thread.start();
			return thread;
		}

		protected void closeThread() {

		}

		/**
		 * 通过代理类，让异步任务继承至BasePresenter
		 */
		class FlowPresenter extends BasePresenter {

			/**
			 * Steps: init(), then record the page path, then the subclass's InitRunnable with the
			 * saved bookmark, reporting fault at the first failure.
			 */
			public void initData(final IFlowExcute flowExcute) {
				Runnable initTask=new Runnable(){
					@Override
					public void run() {
						if(!BaseReaderActivity.this.init()){
							if(flowExcute!=null){
								flowExcute.onPostRunUI(INIT_FAULT);
							}
							return;
						}
						if(BaseReaderActivity.this.isFinishing()){
							return;
						}
						PathManager.getInstance().uploadPageRecord(this_);
						Intent intent = BaseReaderActivity.this.getIntent();
						// For a continuation the InitRunnable gets null instead of the current
						// system bookmark.
						boolean isContinution = intent.getBooleanExtra("extra_is_continution", false);
						boolean success = false;
						if (initRunnable != null) {
							if (!isContinution) {
								if(flowExcute!=null){
									success = initRunnable.run(mCurrentSystemBookmark);
								}
							} else {
								if(flowExcute!=null){
									success = initRunnable.run(null);
								}
							}
							
							// The InitRunnable's answer decides between INIT_FAULT and
							// INIT_SUCCESS.
							if(!success){
								if(flowExcute != null){
									flowExcute.onPostRunUI(INIT_FAULT);
								}
							}else if(flowExcute != null){
								flowExcute.onPostRunUI(INIT_SUCCESS);
							}
						}
					}
				};
				if(flowExcute != null){
					flowExcute.onLoadData(initTask);
				}
			}
		}

	}
}
