/*
 * Shows a book chapter by chapter as paged text in a BookTextView, with a clock and a battery icon
 * in the footer. The init runnable loads the table of contents, turns the last bookmark into a
 * chapter index and word position, and reads that chapter. Later jumps from the catalog,
 * bookmarks, purchase results or page turns past a chapter edge go through gotoChapter, which runs
 * readChapterDataResult on a TerminableThreadPool behind a waiting dialog. getChapterContent
 * updates curChapter, curChapterName and totalChapter as a side effect, and bookmark creation and
 * the bookmark icon rely on them.
 */
package com.quavivex.android.sfreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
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
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.widgets.AbsBaseReadView;
import com.quavivex.android.sfreader.widgets.BookTextView;
import com.quavivex.android.sfreader.widgets.CustomDigitalClock;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.quavivex.bookformats.exception.ChapterContentNotChargeException;
import com.quavivex.bookformats.exception.ChapterContentNotFoundException;
import com.quavivex.bookformats.exception.DRMDecryptedException;
import com.quavivex.bookformats.exception.TocItemNotFoundException;
import com.pelrotra.sfreader.shelf.ShelfManager;
import com.pelrotra.sfreader.soundreader.MSCSpeechService;

import java.util.ArrayList;

/**
 * 文字阅读器Activity
 */
public class TextReaderActivity extends BaseReaderActivity {

	/**
	 * Results of readChapterDataResult. readChapterData counts NEED_BUY as success, and
	 * loadDataWithView keeps the waiting dialog open for it; the method can also return -1 when
	 * the activity is finishing.
	 */
	private static final int READ_CHAPTER_RESULT_NEED_BUY = 0;
	private static final int READ_CHAPTER_RESULT_SUCCEED = 1;
	private static final int READ_CHAPTER_RESULT_LOAD_DATA_FAIL = 2;
	
	/** 电池状态显示Res */
	private static final int[] batteryStatusResIds = new int[]{
		R.drawable.battery_level_1
		,R.drawable.battery_level_1
		,R.drawable.battery_level_2
		,R.drawable.battery_level_3
		,R.drawable.battery_level_4
		,R.drawable.battery_level_5
		,R.drawable.battery_level_6
		,R.drawable.battery_level_7
		,R.drawable.battery_level_8
		,R.drawable.battery_level_9
		,R.drawable.battery_level_10
		};
	
	private CustomDigitalClock mCustomDigitalClock;
	private BookTextView bookReaderView;
	/**
	 * Set during init and loaded again lazily in getChapterContent if it is still null; its size
	 * sets chapterMax and totalChapter.
	 */
	private ArrayList<TOCItem> tocItemNavLabels;
	private int curChapter;// 当前章节(树猫章节下标)
	/**
	 * Number of TOC entries, set in getChapterContent; while it is 0, newSystemBookmark leaves the
	 * read ratio at 0.
	 */
	private int totalChapter;
	private String curChapterName;
	/**
	 * Holds the most recently started chapter loader, which closeThread cancels on destroy.
	 */
	private ITerminableThread connectPresenter;
	private ImageView batteryStatusIV;
	/**
	 * Becomes true in postExecute for system formats and is reported through
	 * isTextSelectHandlEenabled.
	 */
	private boolean isTextSelectHandlErenabled = false;

	@Override
	protected void initRes() {
		curChapter = 0;
	}
	
	@Override
	protected boolean isTextSelectHandlEenabled() {
		return isTextSelectHandlErenabled;
	}
	
	@Override
	protected boolean isShowCatalogViewEnabled() {
		return true;
	}
	
	@Override
	protected boolean isZoomFontSizeEnabled() {
		return true;
	}
	
	@Override
	protected boolean isShowSettingsViewEnabled() {
		return true;
	}
	
	@Override
	protected boolean isTurnLightnessEnabled() {
		return true;
	}
	
	/**
	 * Creates the text view and wires its chapter-edge callbacks: turning back opens the previous
	 * chapter at its end, turning forward opens the next one at its start, and each page change
	 * re-pads the clock to the view's left content padding and refreshes the bookmark icon.
	 */
	@Override
	protected View newReaderContentView() {
		bookReaderView = new BookTextView(this);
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
			public void onCurrentPageChange(int all, int cur) {
				int padding = bookReaderView.getContentPaddingLeft();
				mCustomDigitalClock.setPadding(
						padding, padding,
						padding, padding);
				reflashCurrentPageBookmark();
			}
		});
		bookReaderView.setTextSelectHandler(getTextSelectHandler());
		return bookReaderView;
	}

	@Override
	protected MSCSpeechService.MSCListener getMSCListener() {
		return null;
	}

	@Override
	protected boolean touchEvent(MotionEvent event) {
		if (bookReaderView != null) {
			return bookReaderView.touchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	protected InitRunnable getInitRunnable() {
		return new InitRunnable() {
			@Override
			public boolean run(Bookmark lastMark) {
				try {
					// A missing TOC is only logged; chapterMax then keeps whatever value it had
					// before, so later clamping uses that value.
					tocItemNavLabels = mFormatPlugin.getTocItems();
					if (tocItemNavLabels != null) {
						setCatalog(tocItemNavLabels);
						chapterMax = tocItemNavLabels.size() - 1;
					}
				} catch (TocItemNotFoundException e) {
					LogUtil.e("init catalog", e);
				}
				// Without a saved bookmark, reading starts at chapter 0, word position 1.
				int major = 0;
				int minor = 1;
				if (lastMark != null) {
					major = chapterIdToChapterIndex(lastMark.chapterID);
					minor = lastMark.position;
				}
				// Runs on the init path with no turn effect; it returns true even when the chapter
				// still has to be bought.
				return readChapterData(major, minor, false, false);
			}

			@Override
			public void postExecute() {
				// Bookmark and digest tabs, user bookmarks and text selection are switched on only
				// for system formats; other formats hide both tabs.
				if (mFormatPlugin.isSystemFormat) {
					canAddUserBookmark = true;
					isTextSelectHandlErenabled = true;
					findViewById(R.id.lay_catalog_title_bookmark).setVisibility(View.VISIBLE);
					findViewById(R.id.lay_catalog_title_bookdigest).setVisibility(View.VISIBLE);
					showReaderContentView();
				} else {
					findViewById(R.id.lay_catalog_title_bookmark).setVisibility(View.GONE);
					findViewById(R.id.lay_catalog_title_bookdigest).setVisibility(View.GONE);
				}
			}
		};
	}
	
	@Override
	protected void onPause() {
		// The receiver is unregistered and nulled so the next onResume builds and registers a
		// fresh one.
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		super.onPause();
	}
	
	private BroadcastReceiver batteryReceiver;
	@Override
	protected void onResume() {
		if (batteryReceiver == null) {
			batteryReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Integer math maps the charge to an icon index, for example level 57 of scale
					// 100 gives 57 / 10 = 5 and so battery_level_5; indexes 0 and 1 both show
					// battery_level_1, and a full battery gives index 10.
					int level = intent.getIntExtra("level", 0);
					int scale = intent.getIntExtra("scale", 100);
					level = (level * 100 / scale) / 10;
					if (level >= 0 && level <= 10 && batteryStatusIV != null) {
						batteryStatusIV.setImageResource(batteryStatusResIds[level]);
					}
				}
			};
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
		// right away and the footer icon updates without waiting for a change.
		registerReceiver(batteryReceiver, filter);
		super.onResume();
	}

	@Override
	protected void setAnimSettingChange() {
		// The base class updates isAutoStart and isAutoPause first; then the new values and the
		// stored animation type are pushed into the view.
		super.setAnimSettingChange();
		PreferencesUtil util = PreferencesUtil.getInstance(this);
		bookReaderView.setAutoStart(isAutoStart, isAutoPause);
		bookReaderView.setAnimType(util.getAnimType());
	}

	@Override
	public void destroy() {
		// Cancels the pending loader before releasing the view, so a load in progress does not
		// keep running after teardown.
		closeThread();
		if (bookReaderView != null) {
			bookReaderView.releaseRes();
		}
	}
	
	/**
	 * 加载章节内容
	 * @param chapterIndex    树猫章节下标
	 * @param pageIndex       文字位置
	 * @param gotoChapterEnd  是否跳转到页尾
	 * @return boolean
	 */
	private boolean readChapterData(final int chapterIndex, final int pageIndex, final boolean gotoChapterEnd, boolean needTurnEffect) {
		final int result = readChapterDataResult(chapterIndex, pageIndex, gotoChapterEnd, needTurnEffect);
		// Treating NEED_BUY as success means init does not report a failure for a chapter that is
		// simply not yet bought.
		return result == READ_CHAPTER_RESULT_SUCCEED || result == READ_CHAPTER_RESULT_NEED_BUY;
	}
	
	/**
	 * 加载章节内容
	 * @param chapterIndex    树猫章节下标
	 * @param pageIndex       文字位置
	 * @param gotoChapterEnd  是否跳转到页尾
	 * return int 返回结果{@link TextReaderActivity#READ_CHAPTER_RESULT_LOAD_DATA_FAIL}
	 */
	private int readChapterDataResult(int chapterIndex, int pageIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
		String text = null;
		// Out-of-range indexes are clamped instead of rejected, for example -1 becomes 0 and
		// chapterMax + 3 becomes chapterMax; positions below 1 become 1.
		if (chapterIndex < 0) {
			chapterIndex = 0;
		} else if (chapterIndex > chapterMax) {
			chapterIndex = chapterMax;
		}
		if (pageIndex < 1) {
			pageIndex = 1;
		}
		int result = READ_CHAPTER_RESULT_LOAD_DATA_FAIL;
		try {
			text = getChapterContent(chapterIndex);
			// If the activity is closing once the content arrives, the view is left untouched and
			// -1 is returned, which counts neither as success nor as need-buy.
			if (isFinishing()) {
				return -1;
			}
			if (!TextUtils.isEmpty(text)) {
				// Page data is set on the calling thread (the loader thread from gotoChapter), and
				// only the view switch is posted to the UI thread.
				bookReaderView.setPageData(text, gotoChapterEnd, pageIndex, needTurnEffect);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showReaderContentView();
					}
				});
				result = READ_CHAPTER_RESULT_SUCCEED;
			}
		} catch (ChapterContentNotChargeException e) {
			result = READ_CHAPTER_RESULT_NEED_BUY;
		} catch (TocItemNotFoundException e) {
			showErrorTip(e);
		} catch (ChapterContentNotFoundException e) {
			showErrorTip(e);
		} catch (DRMDecryptedException e) {
			showErrorTip(e);
		} catch (ResultCodeException e) {
			// A server result code of "2016" is handled the same way as uncharged content; any
			// other result code is shown as an error.
			if ("2016".equals(e.getResultCode())) {
				result = READ_CHAPTER_RESULT_NEED_BUY;
			} else {
				showErrorTip(e);
			}
		} catch (Exception e) {
			showErrorTip(e);
		}
		return result;
	}

	/**
	 * This and the following page accessors return 0, or do nothing, until the reader view exists.
	 */
	@Override
	protected int getPageNums() {
		if (bookReaderView != null) {
			return bookReaderView.getPageNums();
		} else {
			return 0;
		}
	}
	
	@Override
	protected int getCurPage() {
		if (bookReaderView != null) {
			return bookReaderView.getCurrentPage();
		} else {
			return 0;
		}
	}

	@Override
	protected void gotoPage(int curPage) {
		if (bookReaderView != null) {
			bookReaderView.gotoPage(curPage);
		}
	}
	
	@Override
	protected boolean isBookViewAnimFinish() {
		if (bookReaderView != null) {
			return bookReaderView.isStartAnimFinished();
		} else {
			return super.isBookViewAnimFinish();
		}
	}
	
	/**
	 * 获取一章文本
	 */
	private String getChapterContent(int chapterIndex) throws Exception {
		LogUtil.v("getChaptercontent");
		// Loads the TOC again if init could not; a TocItemNotFoundException here is ignored and
		// the chapter name stays empty.
		if (tocItemNavLabels == null) {
			try {
				tocItemNavLabels = mFormatPlugin.getTocItems();
			} catch (TocItemNotFoundException e) {
			}
		}
		// Cleared first so that a failed lookup leaves an empty name rather than the previous
		// chapter's name.
		curChapterName = "";
		try {
			if (tocItemNavLabels != null) {
				totalChapter = tocItemNavLabels.size();
				if (chapterIndex > -1 && chapterIndex < totalChapter) {
					curChapterName = tocItemNavLabels.get(chapterIndex).getNavLabel();
				}
			}
		} catch (Exception e) {
			LogUtil.e("toc item nav labels", e);
		}
		// The text is fetched even without a TOC. Empty text throws a plain Exception, which
		// readChapterDataResult catches and shows as an error tip, so the fail result is returned.
		String text = mFormatPlugin.getChapterHtmlText(chapterIndex);
		LogUtil.v("getChaptercontent had get text");
		if (TextUtils.isEmpty(text)) {
			throw new Exception("当前章节没内容！");
		}
		// curChapter changes only after text has been obtained, so a failed load keeps the
		// previous chapter as current for bookmarks and page turns.
		curChapter = chapterIndex;
		//在此处增加已有站内播读文本的上下文处理
		getTextSelectHandler().updateSelectTexts(mBook.contentID, curChapter, mBook.name, curChapterName, mBook.fromType, mBook.author, mBook.logoUrl);
		bookReaderView.setChapterName(curChapterName);
		isStartRead = true;
		return text;
	}
	
	@Override
	protected void dealBuyResult(int chapterIndex) {
		// -1 means there is no chapter to open; otherwise the bought chapter opens from its start.
		if (chapterIndex != -1) {
			gotoChapter(chapterIndex, false, false);
		}
	}

	@Override
	protected int getCurrentIndex() {
		return curChapter;
	}

	@Override
	protected int getCurrentCatalog() {
		// Catalog positions map one-to-one onto chapter indexes.
		int result = curChapter;
		LogUtil.v("result: "+result);
		return result;
	}

	@Override
	protected void selectCatalog(int curCatalog) {
		int chapterIndex = curCatalog;
		// Catalog positions outside 0..chapterMax are ignored.
		if (chapterIndex >= 0 && chapterIndex <= chapterMax) {
			gotoChapter(chapterIndex, false, false);
		}
	}

	@Override
	protected void selectBookmark(Bookmark bookmark) {
		// Bookmarks without a chapter id are ignored; a negative index from
		// chapterIdToChapterIndex falls back to chapter 0.
		if (TextUtils.isEmpty(bookmark.chapterID)) {
			return;
		}
		int chapterIndex = chapterIdToChapterIndex(bookmark.chapterID);
		int pageIndex = bookmark.position;
		if (chapterIndex < 0) {
			chapterIndex = 0;
		}
		// A position below 1 is stored as 0 here and then raised to 1 by readChapterDataResult.
		if (pageIndex < 1) {
			pageIndex = 0;
		}
		gotoChapter(chapterIndex, pageIndex,
				false, false);
	}

	private void gotoPreChapter() {
		// Opens the previous chapter at its end with a turn effect, so backward paging continues
		// smoothly.
		gotoChapter(curChapter - 1, true, true);
	}

	private void gotoNextChapter() {
		gotoChapter(curChapter + 1, false, true);
	}

	private void gotoChapter(int chapterIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
		// Position 1 is the start of the chapter.
		gotoChapter(chapterIndex, 1, gotoChapterEnd, needTurnEffect);
	}
	
	/**
	 * 跳转到指定章节指定位置
	 * @param chapterIndex    树猫章节下标
	 * @param pageIndex       文字位置
	 * @param gotoChapterEnd  是否跳转到页尾 
	 */
	private void gotoChapter(int chapterIndex, int pageIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
		// Loading is asynchronous, so onGotoChapter is told about the new chapter before its text
		// has arrived; connectPresenter is overwritten on each jump.
		if (canGotoChapter(chapterIndex)) {
			dismissMenuWindow();
			connectPresenter = loadDataWithView(chapterIndex, pageIndex, gotoChapterEnd, needTurnEffect);
			onGotoChapter(chapterIndex);
		}
	}
	
	private void closeThread() {
		if (connectPresenter != null) {
			connectPresenter.cancel();
		}
	}
	
	/**
	 * @param chapterIndex    树猫章节下标
	 * @param pageIndex       文字位置
	 * @param gotoChapterEnd  是否跳转到页尾
	 * @return ITerminableThread
	 */
	private ITerminableThread loadDataWithView(int chapterIndex, int pageIndex,
			boolean gotoChapterEnd, boolean needTurnEffect) {
		// Copies the arguments into a holder that the background run reads; the waiting dialog is
		// shown before the thread starts, and once loading ends the dialog is dismissed on the UI
		// thread unless the result is NEED_BUY.
		final ReadDataParams readDataParams = new ReadDataParams(chapterIndex, pageIndex, gotoChapterEnd, needTurnEffect);
		ITerminableThread result = new TerminableThreadPool() {
			
			@Override
			public void run() {
				final int result = readChapterDataResult(
					readDataParams.chapterIndex,
					readDataParams.pageIndex,
					readDataParams.gotoChapterEnd,
					readDataParams.needTurnEffect);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (result != READ_CHAPTER_RESULT_NEED_BUY) {
							dismissWaittingDialog();
						}
					}
				});
			}
		};
		showGetDataDialog(false);
		result.start();
		return result;
	}
	
	/**
	 * Switches between the has-bookmark and add-bookmark icons on the UI thread, because it can be
	 * called from page-change callbacks.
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
		// Only system formats have per-page bookmark icons.
		if (!mFormatPlugin.isSystemFormat) {
			return;
		}
		int wordPos = bookReaderView.getWordPositionByPageNumAndLineNum();
		int wordPosLast = bookReaderView.getWordLastPositionByPageNumAndLineNum();
		boolean isCurPageHasBookMark = false;
		final String chapterId = chapterIndexToChapterId(curChapter);
		// A page covers the half-open word range [wordPos, wordPosLast); for a page spanning 1200
		// to 1650, a bookmark at 1650 belongs to the next page.
		for (Bookmark mark : bookmarks) {
			if (chapterId.equals(mark.chapterID)) {
				if (mark.position >= wordPos 
						&& mark.position < wordPosLast) {
					isCurPageHasBookMark = true;
					break;
				}
			}
		}
		showBookmakrTip(isCurPageHasBookMark);
	}

	@Override
	protected Bookmark getCurrentUserBookmark() {
		// Uses the same range test as reflashCurrentPageBookmark and returns the first user
		// bookmark on this page; otherwise the base class decides.
		int wordPos = bookReaderView.getWordPositionByPageNumAndLineNum();
		int wordPosLast = bookReaderView.getWordLastPositionByPageNumAndLineNum();
		final String chapterId = chapterIndexToChapterId(curChapter);
		for (Bookmark mark : bookmarks) {
			if (chapterId.equals(mark.chapterID)) {
				if (mark.position >= wordPos 
						&& mark.position < wordPosLast) {
					return mark;
				}
			}
		}
		return super.getCurrentUserBookmark();
	}

	@Override
	protected void setFontSize(int size) {
		bookReaderView.setTextSize(size);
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
			bookReaderView.changeDisplay();
		}
		setTimeColor();
	}

	@Override
	protected Bookmark newSystemBookmark() {
		// Returns null when there is no book, no view or no page text.
		if (mBook == null) {
			return null;
		}
		if (bookReaderView == null) {
			return null;
		}
		StringBuilder contentText = bookReaderView.getContentText();
		if (contentText == null) {
			return null;
		}
		if (contentText.length() == 0) {
			return null;
		}
		if (TextUtils.isEmpty(curChapterName)) {
			curChapterName = "";
		}
		int pagePre = bookReaderView.getWordPositionByPageNumAndLineNum();
		if (pagePre < 1) {
			pagePre = 1;
		}
		// Each chapter counts for 1/totalChapter of the book, and the position within the chapter
		// is scaled by its text length. With 10 chapters, curChapter 3, position 500 and length
		// 2000, the value is (0.3 + 0.025) * 100 = 32.5, shown as "32%"; values below 10 are
		// padded, so 5 becomes " 5%".
		float readRadio = 0;
		if (totalChapter > 0) {
			float tempPre = 1f / totalChapter;
			float pre = 0;
			if (contentText.length() > 0) {
				pre = (pagePre * tempPre) / contentText.length();
			}
			readRadio = (curChapter * tempPre + pre) * 100;
		}
		// System formats store the chapter id and the logo and series fields; other formats store
		// the chapter index as a string instead. UMD books get no read ratio.
		if (mFormatPlugin.isSystemFormat) {
			Bookmark mark = BookmarkDBHanlder.newLocalSystemBookmark(mBook.contentID, 
					chapterIndexToChapterId(curChapter), curChapterName, 
					pagePre, ""+mBook.type, mBook.name, mBook.author, mBook.logoUrl, mBook.seriesId, mBook.seriesName);
			if (mark != null && !ShelfManager.isUMD(mBook.contentID, ContentInfo.CONTENT_TYPE_TEXT)) {
				mark.readRatio = String.format("%1$2d%%", (int) readRadio);
			}
			return mark;
		} else {
			Bookmark mark = BookmarkDBHanlder.newLocalUnCEBSystemBookmark(mBook.contentID, 
					curChapter+"", curChapterName, 
					pagePre, ""+mBook.type, mBook.name, mBook.author);
			if (mark != null && !ShelfManager.isUMD(mBook.contentID, ContentInfo.CONTENT_TYPE_TEXT)) {
				mark.readRatio = String.format("%1$2d%%", (int) readRadio);
			}
			return mark;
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
		int pagePre = bookReaderView.getWordPositionByPageNumAndLineNum();
		if (pagePre < 1) {
			pagePre = 1;
		}
		// The current line's text, not a ratio, goes into the bookmark as its excerpt; null
		// becomes an empty string.
		String readRadio = bookReaderView.getCurLineString();
		if (TextUtils.isEmpty(readRadio)) {
			readRadio = "";
		}
		if (mFormatPlugin.isSystemFormat) {
			return BookmarkDBHanlder.newLocalUserBookmark(mBook.contentID, readRadio, 
					chapterIndexToChapterId(curChapter), curChapterName, 
					pagePre, ""+mBook.type, mBook.name, mBook.author, mBook.logoUrl);
		} else {
			return BookmarkDBHanlder.newLocalUnCEBUserBookmark(mBook.contentID, readRadio, 
					curChapter+"", curChapterName, 
					pagePre, ""+mBook.type, mBook.name, mBook.author);
		}
	}

	@Override
	protected PageData getPageData() {
		return null;
	}
	
	@Override
	protected void onFillFootView(ViewGroup mParent) {
		// Inflates the clock and battery footer, pins it to the bottom right when the parent is a
		// RelativeLayout, and shows index 4 until the first battery broadcast. It must run before
		// setTimeColor or page-change callbacks touch mCustomDigitalClock.
		View view = getLayoutInflater().inflate(R.layout.singleclock_lay, null);
		if (mParent instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			view.setLayoutParams(lp);
		}
		mCustomDigitalClock = (CustomDigitalClock) view.findViewById(R.id.time_cdc);
		setTimeColor();
		batteryStatusIV = (ImageView) view.findViewById(R.id.battery_status_iv);
		batteryStatusIV.setImageResource(batteryStatusResIds[4]);
		mParent.addView(view);
	}
	
	private void setTimeColor() {
		// The clock uses the stored reading text color, so it follows read-style changes.
		int color = PreferencesUtil.getInstance(getApplicationContext()).getReadTextColor();
		mCustomDigitalClock.setTextColor(color);
	}

	@Override
	protected boolean allowPull() {
		return false;
	}
	
	/**
	 * Holds the loader arguments as fields that the background thread reads.
	 */
	private class ReadDataParams {
		public int chapterIndex;
		public int pageIndex;
		public boolean gotoChapterEnd;
		public boolean needTurnEffect;
		
		public ReadDataParams(int chapterIndex, int pageIndex, boolean gotoChapterEnd, boolean needTurnEffect) {
			this.chapterIndex = chapterIndex;
			this.pageIndex = pageIndex;
			this.gotoChapterEnd = gotoChapterEnd;
			this.needTurnEffect = needTurnEffect;
		}
	}
}
