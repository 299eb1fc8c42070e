/*
 * Displays a book chapter by chapter in a paged reader view, loads each chapter through the
 * inherited format plugin, and tracks the current chapter, bookmarks, battery level, clock and
 * speech playback. Chapter changes from page turns, the catalog, bookmarks, purchases and the
 * speech listener go through gotoChapter, which starts a cancellable worker that calls
 * readChapterDataResult. That method clamps the position and fetches content with
 * getChapterContent, which commits curChapter, the chapter name and the selection handler. It then
 * hands the data to the view and posts UI follow-up work: image downloads, showing the content,
 * the chapter-change callback and the speech hand-off. Startup runs the same read through the
 * InitRunnable, positioned from a saved bookmark when one exists.
 */
package com.quavivex.android.sfreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.dao.BookmarkDBHanlder;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.net.DownloadFile;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.util.DialogUtil;
import com.quavivex.android.sfreader.util.OnlineReadUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.widgets.AbsBaseReadView;
import com.quavivex.android.sfreader.widgets.BookReaderView;
import com.quavivex.android.sfreader.widgets.CustomDigitalClock;
import com.quavivex.android.sfreader.widgets.text.AbsTextSelectHandler;
import com.quavivex.android.util.ApnUtil;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.IBookCacheIndicator;
import com.quavivex.bookformats.ImageElement;
import com.quavivex.bookformats.ResElement;
import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.quavivex.bookformats.exception.ChapterContentNotChargeException;
import com.quavivex.bookformats.exception.ChapterContentNotFoundException;
import com.quavivex.bookformats.exception.DRMDecryptedException;
import com.quavivex.bookformats.exception.TocItemNotFoundException;
import com.pelrotra.sfreader.soundreader.MSCSpeechService;

import java.util.ArrayList;

public class BookReaderActivity extends BaseReaderActivity {

	/**
	 * Outcome codes of readChapterDataResult; readChapterData counts NEED_BUY as well as SUCCEED
	 * as a successful read, and only SERVER_FAIL can lead loadDataWithView to offer network
	 * settings.
	 */
	private static final int READ_CHAPTER_RESULT_NEED_BUY = 0;
	private static final int READ_CHAPTER_RESULT_SUCCEED = 1;
	private static final int READ_CHAPTER_RESULT_LOAD_DATA_FAIL = 2;
	private static final int READ_CHAPTER_RESULT_SERVER_FAIL = 3;

	/**
	 * Cached chapter size above which loadDataWithView shows the loading dialog, as it also does
	 * for an uncached size of 0; for example 3000 shows no dialog while 0 or 8000 shows one.
	 */
	private static final int LOADING_WORD_SIZE = 5000;

	/** 当前显示的章节 */
	public int curChapter;
	/**
	 * Set from the TOC nav label in getChapterContent, or left empty when the TOC is missing or
	 * the index is outside its range.
	 */
	private String curChapterName;
	private BookReaderActivity activity = this;
	private BookReaderView bookReaderView;
	/**
	 * TOC entries in chapter-index order; chapterMax is derived as its size minus one, and
	 * getChapterContent reloads it if it is still null.
	 */
	private ArrayList<TOCItem> tocItemNavLabels;
	private DownloadImgAsyncTask downloadImgAsyncTask;
	/**
	 * Returned by isTextSelectHandlEenabled; it becomes true only when initialization finishes for
	 * a system-format book.
	 */
	private boolean isTextSelectHandlErenabled = false;
	/**
	 * Created in onFillFootView; setTimeColor dereferences it, so the footer must be filled before
	 * a read-style change reaches setTimeColor.
	 */
	private CustomDigitalClock mCustomDigitalClock;
	// 电池状态
	private ImageView batteryStatusIV;
	// 电池电量图
	private static final int[] batteryStatusResIds = { R.drawable.battery_level_1, R.drawable.battery_level_1,
			R.drawable.battery_level_2, R.drawable.battery_level_3, R.drawable.battery_level_4,
			R.drawable.battery_level_5, R.drawable.battery_level_6, R.drawable.battery_level_7,
			R.drawable.battery_level_8, R.drawable.battery_level_9, R.drawable.battery_level_10 };
	/**
	 * Worker of the most recent gotoChapter call; only this latest one is kept and cancelled by
	 * closeThread.
	 */
	private ITerminableThread connectPresenter;
	/**
	 * Created in onResume when null and nulled in onPause, so each resume registers a fresh
	 * receiver and each pause unregisters it.
	 */
	private BroadcastReceiver batteryReceiver;

	/** 当前本地章节 */
	private PageData mPageData;

	// 声音朗读相关
	private MSCSpeechService.MSCListener mMSCListener = new MSCSpeechService.MSCListener() {

		@Override
		public void onProgress(int currentTime, int wordPosition, int wordEnd) {
			 // Forwards the spoken word range so listenText can highlight it and move to the page
			 // or chapter that holds it.
			 listenText(wordPosition, wordEnd); 
		}

		@Override
		public void onPause() {

		}

		@Override
		public void onResume() {

		}

		@Override
		public void onNeedMore() {
			//读完最后一个章节的最后一页
			gotoNextChapter();
		}

		@Override
		public void onError() {
			// Leaves speech mode through the base class's exitTTS.
			exitTTS();
		}

		@Override
		public void onDestroy() {
			// Removes the last highlight left by listenText.
			clearHighlight();
		}
	};

	@Override
	protected void onResume() {
		// 电池
		if (batteryReceiver == null) {
			batteryReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Scales the raw level to a 0 to 10 bucket: level 57 with scale 100 gives 57,
					// then 5, showing the sixth entry of batteryStatusResIds; buckets outside 0 to
					// 10 leave the icon unchanged.
					int level = intent.getIntExtra("level", 0);
					level = level * 100 / (intent.getIntExtra("scale", 100));
					level = level / 10;
					if (level < 0 || level > 10) {
						// 不在区间，不更新电池状态
					} else {
						if (batteryStatusIV != null) {
							batteryStatusIV.setImageResource(batteryStatusResIds[level]);
						}
					}
				}
			};
		}
		IntentFilter batteryIntentFilter = new IntentFilter();
		batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state at once instead of waiting for the next change.
		registerReceiver(batteryReceiver, batteryIntentFilter);

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (batteryReceiver != null) {
			// Pairs with the registration made on every onResume; nulling the field makes the next
			// onResume build a new receiver.
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		super.onPause();
	}

	@Override
	protected void initRes() {
		// Starts from the first chapter before any content is loaded.
		curChapter = 0;
	}

	@Override
	protected boolean isTextSelectHandlEenabled() {
		return isTextSelectHandlErenabled;
	}

	@Override
	protected View newReaderContentView() {
		bookReaderView = new BookReaderView(this);
		bookReaderView.setContentID(mBook.contentID);
		// Turn-chapter callbacks from the view route to gotoPreChapter and gotoNextChapter, and
		// each page change realigns the clock and refreshes the bookmark indicator.
		bookReaderView.setTurnChapterListener(new AbsBaseReadView.TurnChapterListener() {
			@Override
			public void preChapter() {
				gotoPreChapter();
			}

			@Override
			public void nextChapter() {
				gotoNextChapter();
			}

			@Override
			public void onCurrentPageChange(int pageIndex, int pageCount) {
				// The clock's padding follows the view's left content padding so the time lines up
				// with the text margin.
				int padding = bookReaderView.getContentPaddingLeft();
				mCustomDigitalClock.setPadding(padding, padding, padding, padding);// 计算时间距离与内容边界的距离
				reflashCurrentPageBookmark();
			}
		});
		bookReaderView.setTextSelectHandler(getTextSelectHandler());
		return bookReaderView;
	}

	@Override
	protected boolean touchEvent(MotionEvent event) {
		// While speech is active, move and up events are swallowed so swipes cannot turn pages
		// under the reader; down events still reach the view.
		if (mSpeech != null && (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP)) {
			// 读屏时屏蔽手势
			return false;
		}
		if (bookReaderView != null) {
			return bookReaderView.touchEvent(event);
		}
		return false;
	}

	@Override
	protected InitRunnable getInitRunnable() {
		return new InitRunnable() {

			@Override
			public boolean run(Bookmark readedBookmark) {
				// Loads the TOC first; a missing TOC is only logged and leaves chapterMax
				// unchanged. It then reads chapter 0 at word 1, or the bookmark's chapter and
				// position, and returns readChapterData's result, which counts a chapter that
				// needs purchase as success.
				int chapterIndex = 0;
				try {
					tocItemNavLabels = mFormatPlugin.getTocItems();
					if (tocItemNavLabels != null) {
						setCatalog(tocItemNavLabels);
						chapterMax = tocItemNavLabels.size() - 1;
					}
				} catch (TocItemNotFoundException e) {
					LogUtil.e("init catalog", e);
				}
				int wordIndex = 1;

				// 如果从书签跳转，则定位到书签
				if (readedBookmark != null) {
					// A negative index from chapterIdToChapterIndex is clamped to chapter 0 by
					// readChapterDataResult.
					chapterIndex = chapterIdToChapterIndex(readedBookmark.chapterID);
					wordIndex = readedBookmark.position;
				}
				return readChapterData(chapterIndex, wordIndex, false, false);
			}

			@Override
			public void postExecute() {
				// Bookmark adding, text selection and the bookmark and digest catalog tabs are
				// enabled only for system-format books.
				if (mFormatPlugin.isSystemFormat) {
					canAddUserBookmark = true;
					isTextSelectHandlErenabled = true;
					findViewById(R.id.lay_catalog_title_bookmark).setVisibility(View.VISIBLE);
					findViewById(R.id.lay_catalog_title_bookdigest).setVisibility(View.VISIBLE);

					showReaderContentView();
				}
			}
		};
	}

	@Override
	protected void setAnimSettingChange() {
		super.setAnimSettingChange();
		PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(this);
		// Pushes the saved page-turn animation and auto-turn flags into the view after the base
		// class has updated them.
		bookReaderView.setAnimType(preferencesUtil.getAnimType());
		bookReaderView.setAutoStart(isAutoStart, isAutoPause);
	}

	/**
	 * Downloads a chapter's image URLs into the book's read cache in the background, skipping
	 * images already cached.
	 */
	private class DownloadImgAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		private ArrayList<String> imgList;

		public DownloadImgAsyncTask(ArrayList<String> imgList) {
			this.imgList = imgList;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (isCancelled()) {
				return;
			}
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			Integer result = null;
			for (String imgUrl : imgList) {
				// The cache file name is the decimal string of the URL's hashCode, so a given URL
				// always maps to the same file and a cached image is not fetched again.
				final String cacheFileName = String.valueOf(imgUrl.hashCode());
				if (!OnlineReadUtil.isCacheReadImageExists(mBook.contentID, cacheFileName)) {
					DownloadFile httpClient = new DownloadFile();
					boolean bFile = httpClient.downloadOnlineFile(imgUrl, mBook.contentID, cacheFileName);
					// The current page is redrawn after each successful download, so images appear
					// one by one as they arrive.
					if (bFile && bookReaderView != null) {
						bookReaderView.flashCurrentPage();
					}
				}
			}
			return result;
		}
	}

	@Override
	public void destroy() {
		// Stops image downloads and the chapter-loading worker before the view releases its
		// resources.
		cancelDownloadImgAsyncTask();
		closeThread();
		if (bookReaderView != null) {
			bookReaderView.releaseRes();
		}
	}

	/**
	 * 
	 * @param chapterIndex
	 * @param wordIndex
	 * @param gotoChapterEnd
	 * @param needTurnEffect
	 * @return 是否成功读取到数据
	 */
	private boolean readChapterData(int chapterIndex, int wordIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
		// Reduces the code to a boolean for the init path: NEED_BUY and SUCCEED give true, while
		// -1 on finishing, LOAD_DATA_FAIL and SERVER_FAIL give false.
		int result = readChapterDataResult(chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
		return (result == READ_CHAPTER_RESULT_SUCCEED || result == READ_CHAPTER_RESULT_NEED_BUY);
	}

	private int readChapterDataResult(int chapterIndex, int wordIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
		// Clamps the chapter to 0..chapterMax; with chapterMax 9, a request for 12 loads chapter 9
		// and -1 loads chapter 0.
		if (chapterIndex < 0) {
			chapterIndex = 0;
		} else if (chapterIndex > chapterMax) {
			chapterIndex = chapterMax;
		}

		// The previous chapter must be captured here, because getChapterContent overwrites
		// curChapter and sets isStartRead; before the first read, the target itself is reported as
		// the previous chapter.
		final int todoChapter = chapterIndex;
		// 尚未开始阅读时，以目标章节作为起始章节
		final int curChapterBak = isStartRead ? curChapter : todoChapter;

		// Word positions are 1-based, so any value below 1 starts at the first word.
		if (wordIndex < 1) {
			wordIndex = 1;
		}
		// 开始加载新章节
		try {
			final PageData pageData;
			pageData = getChapterContent(chapterIndex);
			// If the activity is finishing after the fetch, -1 is returned without touching the
			// view; that value matches no constant, so readChapterData reports failure.
			if (isFinishing()) {
				return -1;
			}
			if (pageData != null) {
				// The view receives the page data on the calling thread, while the rest waits for
				// the UI thread.
				bookReaderView.setPageData(pageData, gotoChapterEnd, wordIndex, needTurnEffect);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// 后台来源的书，下载章节中的图片
							if (mBook.fromType == 2) {
								// For this book source type, collects the non-empty URLs of
								// elements tagged "image" and replaces any running download with a
								// new task.
								ArrayList<String> imgList = new ArrayList<String>();
								for (ResElement imageElement : pageData.resList) {
									if (TextUtils.equals(imageElement.getTag(), "image")) {
										String imgUrl = ((ImageElement) imageElement).getImgUrl();
										if (!TextUtils.isEmpty(imgUrl)) {
											imgList.add(imgUrl);
										}
									}
								}
								if (imgList.size() > 0) {
									cancelDownloadImgAsyncTask();
									downloadImgAsyncTask = new DownloadImgAsyncTask(imgList);
									downloadImgAsyncTask.execute();
								}
							}
						} catch (Exception e) {
							LogUtil.e("BookReaderActivity", "readChapterDataResult:" + e.getMessage());
						}
						// Showing the content is skipped once the activity is destroyed, but the
						// chapter-change callback and the speech hand-off still run.
						if (!mIsDestroyed) {
							showReaderContentView();
						}
						onGotoChapterDone(curChapterBak, todoChapter);
						// 朗读相关
						onGetPageData(pageData);
					}
				});
				return READ_CHAPTER_RESULT_SUCCEED;
			} else {
				return READ_CHAPTER_RESULT_LOAD_DATA_FAIL;
			}
		} catch (ChapterContentNotChargeException e) {
			// A chapter that needs purchase returns NEED_BUY without showing an error tip.
			return READ_CHAPTER_RESULT_NEED_BUY;
		} catch (TocItemNotFoundException e) {
			showErrorTip(e);
			return READ_CHAPTER_RESULT_LOAD_DATA_FAIL;
		} catch (ChapterContentNotFoundException e) {
			showErrorTip(e);
			return READ_CHAPTER_RESULT_LOAD_DATA_FAIL;
		} catch (DRMDecryptedException e) {
			showErrorTip(e);
			return READ_CHAPTER_RESULT_LOAD_DATA_FAIL;
		} catch (ResultCodeException e) {
			String resultCode = e.getResultCode();
			// A ResultCodeException with code "2016" is handled like a chapter that needs
			// purchase; other codes show the error tip.
			if ("2016".equals(resultCode)) {
				return READ_CHAPTER_RESULT_NEED_BUY;
			}
			showErrorTip(e);
			return READ_CHAPTER_RESULT_LOAD_DATA_FAIL;
		} catch (Exception e) {
			// Any other exception maps to SERVER_FAIL, including the plain Exception that
			// getChapterContent throws for null or empty data.
			showErrorTip(e);
			return READ_CHAPTER_RESULT_SERVER_FAIL;
		}
	}

	private void onGetPageData(PageData pageData) {
		// Keeps the latest chapter data for getPageData; if speech is active, reading restarts
		// from position 0 of the new chapter.
		mPageData = pageData;
		if (mSpeech != null) {
			mSpeech.readContent(0, pageData);
		}
	}

	private void cancelDownloadImgAsyncTask() {
		// Only a task in RUNNING state is cancelled; cancel(true) may interrupt its thread during
		// a download.
		if (downloadImgAsyncTask != null && downloadImgAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadImgAsyncTask.cancel(true);
		}
	}

	@Override
	protected int getPageNums() {
		if (bookReaderView != null) {
			return bookReaderView.getPageNums();
		}
		return 0;
	}

	@Override
	protected int getCurPage() {
		if (bookReaderView != null) {
			return bookReaderView.getCurrentPage();
		}
		return 0;
	}

	@Override
	protected void gotoPage(int pageIndex) {
		if (bookReaderView != null) {
			 bookReaderView.gotoPage(pageIndex);
		}
	}

	@Override
	protected boolean isBookViewAnimFinish() {
		if (bookReaderView != null) {
			return bookReaderView.isStartAnimFinished();
		}
		return super.isBookViewAnimFinish();
	}

	/**
	 * 加载指定章节 */
	private PageData getChapterContent(int chapterIndex) throws Exception {
		// Loads chapter data and commits it as the current chapter only when it is non-null and
		// has at least one resource element.
		LogUtil.v("getChaptercontent");

		// 如果目录没加载
		if (tocItemNavLabels == null) {
			try {
				tocItemNavLabels = mFormatPlugin.getTocItems();
			} catch (TocItemNotFoundException e) {
			}
		}

		// 获取章节数据
		PageData pageData = mFormatPlugin.getChapterContent(chapterIndex);

		// Null or empty content throws before any state changes, so curChapter keeps the last
		// chapter that loaded.
		if (pageData == null) {
			throw new Exception(getString(R.string.result_code_server_err_other));
		}
		// 如果数据为空
		if (pageData.resList.size() == 0) {
			throw new Exception(getString(R.string.result_code_server_err_other));
		}

		curChapter = chapterIndex;
		curChapterName = "";
		try {
			// A missing TOC or an out-of-range index leaves the name empty instead of failing the
			// load.
			if (tocItemNavLabels != null && curChapter > -1 && curChapter < tocItemNavLabels.size()) {
				curChapterName = tocItemNavLabels.get(curChapter).getNavLabel();
			}
		} catch (Exception e) {
			LogUtil.e("toc item nav labels", e);
		}

		// Retargets the selection handler so new highlights and digests are tied to this chapter
		// and book.
		getTextSelectHandler().updateSelectTexts(mBook.contentID, curChapter, mBook.name, curChapterName, mBook.fromType, mBook.author,
				mBook.logoUrl);

		bookReaderView.setChapterName(curChapterName);
		// Once a chapter has been shown, later calls to readChapterDataResult report curChapter as
		// the previous chapter.
		isStartRead = true;

		return pageData;
	}

	/**
	 * 处理购买结果
	 * 
	 * @param bookFormatPosition
	 */
	@Override
	protected void dealBuyResult(int bookFormatPosition) {
		// -1 means the purchase was cancelled and nothing happens; any other value is treated as a
		// chapter index and opened at its start.
		if (bookFormatPosition == -1) {
			// 取消购买
		} else {
			// 跳转到所购买的章节
			gotoChapter(bookFormatPosition, false, false);
		}
	}

	@Override
	protected int getCurrentIndex() {
		return curChapter;
	}

	/**
	 * 获取当前目录
	 * 
	 * @return
	 */
	@Override
	protected int getCurrentCatalog() {
		int result = curChapter;
		LogUtil.v("result: " + result);
		return result;
	}

	/**
	 * 选择目录
	 * 
	 * @param bookFormatPosition
	 */
	@Override
	protected void selectCatalog(int bookFormatPosition) {
		int chapterIndex = bookFormatPosition;
		// Out-of-range catalog positions are ignored rather than clamped.
		if (chapterIndex >= 0 && chapterIndex <= chapterMax) {
			gotoChapter(chapterIndex, false, false);
		}
	}

	/**
	 * 选择书签
	 * 
	 * @param bookmark
	 */
	@Override
	protected void selectBookmark(Bookmark bookmark) {
		// Bookmarks without a chapter id are ignored.
		if (TextUtils.isEmpty(bookmark.chapterID)) {
			return;
		}
		int chapterIndex = chapterIdToChapterIndex(bookmark.chapterID);
		int wordIndex = bookmark.position;
		// A negative chapter index goes to 0, and a position below 1 is passed as 0, which
		// readChapterDataResult then lifts to 1.
		gotoChapter(chapterIndex < 0 ? 0 : chapterIndex, wordIndex < 1 ? 0 : wordIndex, false, false);
	}

	/**
	 * 跳转上一章
	 */
	private void gotoPreChapter() {
		// Moving back requests the previous chapter with gotoChapterEnd set, so reading continues
		// from its end; both directions use the turn effect.
		gotoChapter(curChapter - 1, true, true);
	}

	/**
	 * 跳转下一章
	 */
	private void gotoNextChapter() {
		// Moving forward opens the next chapter at its first word.
		gotoChapter(curChapter + 1, false, true);
	}

	@Override
	protected boolean allowPull() {
		return true;
	}
	
	private void gotoChapter(int chapterIndex, boolean gotoChapterEnd,
			boolean needTurnEffect) {
		// Starts the chapter at word 1.
		gotoChapter(chapterIndex, 1, gotoChapterEnd, needTurnEffect);
	}

	/**
	 * 加载章节
	 * 
	 * @param chapterIndex
	 * @param wordIndex
	 * @param gotoChapterEnd
	 * @param needTurnEffect
	 */
	private void gotoChapter(int chapterIndex, int wordIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
		// The base class's canGotoChapter gates the move; when it passes, the menu closes, a
		// loader worker starts and onGotoChapter is notified at once, before the data arrives.
		if (canGotoChapter(chapterIndex)) {
			dismissMenuWindow();
			connectPresenter = loadDataWithView(chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
			onGotoChapter(chapterIndex);
		}
	}

	private void closeThread() {
		if (connectPresenter != null) {
			connectPresenter.cancel();
		}
	}

	/**
	 * Carries loadDataWithView's four arguments into the worker thread.
	 */
	private class ReadDataParams {
		public int chapterIndex;
		public int wordIndex;
		public boolean gotoChapterEnd;
		public boolean needTurnEffect;

		public ReadDataParams(int chapterIndex, int wordIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
			this.chapterIndex = chapterIndex;
			this.wordIndex = wordIndex;
			this.gotoChapterEnd = gotoChapterEnd;
			this.needTurnEffect = needTurnEffect;
		}
	}

	/**
	 * 加载章节，并显示界面
	 * 
	 * @param chapterIndex
	 * @param wordIndex
	 * @param gotoChapterEnd
	 * @param needTurnEffect
	 * @return
	 */
	private ITerminableThread loadDataWithView(final int chapterIndex, final int wordIndex, final boolean gotoChapterEnd, final boolean needTurnEffect) {
		final ReadDataParams readDataParams = new ReadDataParams(chapterIndex, wordIndex, gotoChapterEnd, needTurnEffect);
		// 章节未缓存或内容较多时显示加载框
		if (mFormatPlugin instanceof IBookCacheIndicator) {
			int size = ((IBookCacheIndicator) mFormatPlugin).getChapterCachedSize(chapterIndex);
			if (size == 0 || size > LOADING_WORD_SIZE) {
				showGetDataDialog(true);
			}
		} else {
			showGetDataDialog(true);
		}

		ITerminableThread thread = new TerminableThreadPool() {
			@Override
			public void run() {
				 // The read runs on the worker thread, and its result is then examined on the UI
				 // thread.
				 final int result = readChapterDataResult(readDataParams.chapterIndex, readDataParams.wordIndex, readDataParams.gotoChapterEnd, readDataParams.needTurnEffect);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!mIsDestroyed) {
							dismissWaittingDialog();
							// The network settings dialog is offered only for a SERVER_FAIL while
							// no network is available.
							if (result == READ_CHAPTER_RESULT_SERVER_FAIL && !ApnUtil.isNetAvailable(getApplicationContext())) {
								if (DialogUtil.showNetworkSettingDialogWhenInvalid(activity)) {
									return;
								}
							}
						}
					}
				});
			}
		};
		thread.start();
		return thread;
	}

	/**
	 * Posts the indicator change to the UI thread: showBookmark when the page holds a bookmark,
	 * otherwise showAddBookmark.
	 */
	private void showBookmakrTip(final boolean isShowBookmark) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShowBookmark) {
					showBookmark();
				} else {
					showAddBookmark();
				}
			}
		});
	}

	@Override
	protected void reflashCurrentPageBookmark() {
		super.reflashCurrentPageBookmark();
		// Bookmark indicators apply only when a plugin is loaded and the book is in system format.
		if (mFormatPlugin == null) {
			return;
		}
		if (!mFormatPlugin.isSystemFormat) {
			return;
		}
		int startIndex = bookReaderView.getWordPositionByPageNumAndLineNum();
		int lastWordIndex = bookReaderView.getWordLastPositionByPageNumAndLineNum();
		boolean isContainBookmark = false;
		// 判断当前页中是否包含书签
		String chapterId = chapterIndexToChapterId(curChapter);
		for (Bookmark bookmark : bookmarks) {
			// A bookmark belongs to the page when its chapter id matches and its position lies in
			// [first word, last word); with words 1200 to 1650, position 1649 counts but 1650 does
			// not.
			if (chapterId.equals(bookmark.chapterID) && bookmark.position >= startIndex && bookmark.position < lastWordIndex) {
				isContainBookmark = true;
				break;
			}
		}

		showBookmakrTip(isContainBookmark);
	}

	@Override
	protected Bookmark getCurrentUserBookmark() {
		int startIndex = bookReaderView.getWordPositionByPageNumAndLineNum();
		int lastWordIndex = bookReaderView.getWordLastPositionByPageNumAndLineNum();

		String chapterId = chapterIndexToChapterId(curChapter);
		// Returns the first bookmark that passes the same page-range test, or else falls back to
		// the base class.
		for (Bookmark bookmark2 : bookmarks) {
			if (chapterId.equals(bookmark2.chapterID) && bookmark2.position >= startIndex && bookmark2.position < lastWordIndex) {
				return bookmark2;
			}
		}
		return super.getCurrentUserBookmark();
	}

	@Override
	protected void setFontSize(int fontSize) {
		bookReaderView.setFontSize(fontSize);
	}

	@Override
	protected void setFontTypeface(Typeface typeface) {
		bookReaderView.setFontTypeface(typeface);
	}

	@Override
	protected void onLineSpacingChange() {
		bookReaderView.onLineSpacingChange();
	}

	@Override
	protected void onChangleReadStyle() {
		if (bookReaderView != null) {
			// The view redraws in the new style, and the clock then takes the new text colour.
			bookReaderView.changeDisplay();
		}
		setTimeColor();
	}

	@Override
	protected Bookmark newSystemBookmark() {
		// Returns null when there is no book, no view or no visible text to mark.
		if (mBook == null) {
			return null;
		}
		if (bookReaderView == null) {
			return null;
		}
		if (TextUtils.isEmpty(bookReaderView.getContentText())) {
			return null;
		}
		if (TextUtils.isEmpty(curChapterName)) {
			curChapterName = "";
		}
		// The position is clamped to at least 1, matching the 1-based word positions used when
		// reading.
		int position = bookReaderView.getWordPositionByPageNumAndLineNum();
		if (position < 1) {
			position = 1;
		}
		// System formats key the bookmark by chapter id; other formats use the chapter index as a
		// string.
		if (mFormatPlugin.isSystemFormat) {
			return BookmarkDBHanlder.newLocalSystemBookmark(mBook.contentID, chapterIndexToChapterId(curChapter), curChapterName, position, "" + mBook.type,
					mBook.name, mBook.author, mBook.logoUrl, mBook.seriesId, mBook.seriesName);
		} else {
			return BookmarkDBHanlder.newLocalUnCEBSystemBookmark(mBook.contentID, "" + curChapter, curChapterName, position, "" + mBook.type, mBook.name, mBook.author);
		}
	}

	@Override
	protected Bookmark newUserBookmark() {
		if (mBook == null) {
			return null;
		}
		if (bookReaderView == null) {
			return null;
		}
		if (TextUtils.isEmpty(curChapterName)) {
			curChapterName = "";
		}

		int position = bookReaderView.getWordPositionByPageNumAndLineNum();
		if (position < 1) {
			position = 1;
		}
		// The current line's text is stored with the user bookmark, or an empty string when there
		// is none.
		String lineTxt = bookReaderView.getCurLineString();
		if (TextUtils.isEmpty(lineTxt)) {
			lineTxt = "";
		}
		if (mFormatPlugin.isSystemFormat) {
			return BookmarkDBHanlder.newLocalUserBookmark(mBook.contentID, lineTxt, chapterIndexToChapterId(curChapter), curChapterName, position, ""
					+ mBook.type, mBook.name, mBook.author, mBook.logoUrl);
		} else {
			return BookmarkDBHanlder.newLocalUnCEBUserBookmark(mBook.contentID, lineTxt, "" + curChapter, curChapterName, position, "" + mBook.type, mBook.name,
					mBook.author);
		}
	}

	@Override
	protected void onFillFootView(ViewGroup footerLayout) {
		View singleClockView = this.getLayoutInflater().inflate(R.layout.singleclock_lay, null);
		// The clock and battery footer is anchored to the bottom-right only when the footer is a
		// RelativeLayout.
		if (footerLayout instanceof RelativeLayout) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			singleClockView.setLayoutParams(layoutParams);
		}
		mCustomDigitalClock = (CustomDigitalClock) singleClockView.findViewById(R.id.time_cdc);
		setTimeColor();
		// 设置电池状态
		batteryStatusIV = (ImageView) singleClockView.findViewById(R.id.battery_status_iv);
		// Shows a default battery icon until the first battery broadcast replaces it.
		batteryStatusIV.setImageResource(batteryStatusResIds[4]);
		footerLayout.addView(singleClockView);
	}

	private void setTimeColor() {
		PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(getApplicationContext());
		// The clock uses the reader's saved text colour so it matches the page.
		int textColor = preferencesUtil.getReadTextColor();
		mCustomDigitalClock.setTextColor(textColor);
	}

	@Override
	protected boolean isTurnLightnessEnabled() {
		return true;
	}

	@Override
	protected boolean isZoomFontSizeEnabled() {
		return true;
	}

	@Override
	protected boolean isShowCatalogViewEnabled() {
		return true;
	}

	@Override
	protected boolean isShowSettingsViewEnabled() {
		return true;
	}

	public void clearHighlight() {
		AbsTextSelectHandler textSelectHandler = getTextSelectHandler();
		if (textSelectHandler != null) {
			// Removes any speech highlight from the selection handler.
			textSelectHandler.removeHighlight();
		}
	}

	public void listenText(int startWorddPosition, int endWordPosition) {
		AbsTextSelectHandler textSelectHandler = getTextSelectHandler();
		if (textSelectHandler != null) {
			textSelectHandler.updateHighlight(startWorddPosition, endWordPosition);
		}
		//处理页面及章节跳转
		int newPageIndex = bookReaderView.findPageIndexByWordPosition(startWorddPosition);
		int curPageIndex = bookReaderView.getCurrentPageIndex();
		if (newPageIndex > 0 && curPageIndex != newPageIndex) {
			gotoPage(newPageIndex);
		} else if(newPageIndex == -2){
			gotoPreChapter();
		} else if(newPageIndex == -3){
			gotoNextChapter();
		}
	}

	@Override
	protected PageData getPageData() {
		// Returns the data of the chapter last delivered to onGetPageData, or null before any
		// load.
		return mPageData;
	}

	@Override
	protected MSCSpeechService.MSCListener getMSCListener() {
		return mMSCListener;
	}
}
