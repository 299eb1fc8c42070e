/*
 * Reads a SMIL book page by page, with each catalog item as one page. The init runnable loads the
 * catalog, sets chapterMax and reads the bookmarked page. After that, every jump goes through
 * gotoChapter. gotoChapter stops the previous load and reads the new page on a fresh thread.
 * mLoadLock, the interrupt flag and stopLoad together make sure only the newest read reaches
 * setChapterData and curChapter. The bookmarks store the page's chapter id and name, and the read
 * ratio follows from curChapter.
 */
package com.quavivex.android.sfreader.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.dao.BookmarkDBHanlder;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.magazine2.SmilPageData;
import com.quavivex.android.sfreader.widgets.IReaderPrevNextSetCallBack;
import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.ceb.ocfparse.smil.Smil;
import com.quavivex.bookformats.exception.TocItemNotFoundException;

import java.util.ArrayList;

/**
 * Base of the readers of SMIL books (magazines and comics): each catalog item is one SMIL page,
 * read through the format plugin and shown by the subclass's view.
 */
public abstract class SmilReaderActivity extends BaseReaderActivity {

	/** Index of the page (chapter) shown. */
	protected int curChapter;

	/**
	 * One item per page. It is null until the init runnable has loaded the catalog.
	 */
	private ArrayList<TOCItem> mTocItems;
	/**
	 * The thread reading the page asked for last. gotoChapter replaces it, and stopLoad clears it.
	 */
	private Thread mLoadThread;
	/**
	 * Shared by readChapter and stopLoad. A load that is interrupted before it takes the lock
	 * never shows its page or changes curChapter.
	 */
	private final Object mLoadLock = new Object();

	/**
	 * Shows the page read.
	 * 
	 * @param data the page
	 * @param newChapter its index; curChapter still holds the page left
	 */
	protected abstract void setChapterData(SmilPageData data, int newChapter) throws Exception;

	protected abstract void sethasPrevSet(boolean hasPrevChapter, boolean hasPrevSet);

	protected abstract void sethasNextSet(boolean hasNextChapter, boolean hasNextSet);

	protected abstract void setPageNums(int pageNums);

	protected abstract Bitmap getCurrentPageBitmap();

	@Override
	protected void initRes() {
		curChapter = 0;
	}

	@Override
	protected boolean isTextSelectHandlEenabled() {
		return false;
	}

	@Override
	protected InitRunnable getInitRunnable() {
		return new InitRunnable() {
			@Override
			public boolean run(Bookmark currentSystemBookmark) {
				try {
					mTocItems = mFormatPlugin.getTocItems();
				} catch (TocItemNotFoundException e) {
					// A catalog that cannot be read shows the error, and initialization fails.
					showErrorTip(e);
					return false;
				}
				if (mTocItems == null || mTocItems.isEmpty()) {
					return false;
				}
				setCatalog(mTocItems);
				// Ten catalog items give a chapterMax of 9, the last valid index.
				chapterMax = mTocItems.size() - 1;
				int chapter = 0;
				if (currentSystemBookmark != null) {
					// A negative index from the bookmark's chapter id, such as -1, falls back to
					// the first page.
					chapter = Math.max(0, chapterIdToChapterIndex(currentSystemBookmark.chapterID));
				}
				return readChapter(chapter);
			}

			@Override
			public void postExecute() {
				// The page count is chapterMax + 1, which is only known after the catalog has
				// loaded.
				setPageNums(getPageNums());
				showReaderContentView();
			}
		};
	}

	/** Reads the page and shows it; false when it could not be read. */
	private boolean readChapter(int chapterIndex) {
		// Out-of-range indexes are clamped: -1 reads page 0, and chapterMax + 1 reads the last
		// page.
		if (chapterIndex < 0) {
			chapterIndex = 0;
		} else if (chapterIndex > chapterMax) {
			chapterIndex = chapterMax;
		}
		try {
			Smil smil = mFormatPlugin.getSmilPage(chapterIndex);
			// When the screen is finishing, the page is dropped, and the result is false.
			if (smil == null || isFinishing()) {
				return false;
			}
			synchronized (mLoadLock) {
				// A set interrupt flag means stopLoad has replaced this load, so the page read
				// here is discarded.
				if (Thread.currentThread().isInterrupted()) {
					return false;
				}
				setChapterData(new SmilPageData(smil, mFormatPlugin), chapterIndex);
				// curChapter changes only after setChapterData, so during that call it still holds
				// the page being left.
				curChapter = chapterIndex;
			}
			isStartRead = true;
			// readChapter may run on a load thread, so the previous/next flags are set on the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sethasPrevSet(hasPreChapter(), hasPreSet());
					sethasNextSet(hasNextChapter(), hasNextSet());
				}
			});
			return true;
		} catch (Exception e) {
			showErrorTip(e);
			return false;
		}
	}

	protected void gotoPreChapter() {
		gotoChapter(curChapter - 1);
	}

	protected void gotoNextChapter() {
		gotoChapter(curChapter + 1);
	}

	private void gotoChapter(final int chapterIndex) {
		if (!canGotoChapter(chapterIndex)) {
			return;
		}
		dismissMenuWindow();
		// The old load is stopped before the new one starts, so a slow earlier page cannot appear
		// after the newer one.
		stopLoad();
		mLoadThread = new Thread() {
			@Override
			public void run() {
				readChapter(chapterIndex);
			}
		};
		mLoadThread.start();
		// Called as soon as the load starts, before the page has been read.
		onGotoChapter(chapterIndex);
	}

	private void stopLoad() {
		synchronized (mLoadLock) {
			if (mLoadThread != null) {
				mLoadThread.interrupt();
				mLoadThread = null;
			}
		}
	}

	/** Shows the page number the read view reports in the footer's page number view. */
	protected IReaderPrevNextSetCallBack newPrevNextSetCallBack() {
		return new IReaderPrevNextSetCallBack() {
			@Override
			public void onSetPageNums(final String pageNums) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View view = findViewById(R.id.pagenum_cdc);
						if (view instanceof TextView) {
							((TextView) view).setText(pageNums);
						}
					}
				});
			}
		};
	}

	@Override
	protected void selectCatalog(int catalog) {
		gotoChapter(catalog);
	}

	@Override
	protected void selectBookmark(Bookmark bookmark) {
		// A bookmark with no chapter id is ignored.
		if (TextUtils.isEmpty(bookmark.chapterID)) {
			return;
		}
		gotoChapter(Math.max(0, chapterIdToChapterIndex(bookmark.chapterID)));
	}

	@Override
	protected void dealBuyResult(int chapterIndex) {
		// -1 means there is no page to open after the purchase.
		if (chapterIndex != -1) {
			gotoChapter(chapterIndex);
		}
	}

	@Override
	protected int getPageNums() {
		return chapterMax + 1;
	}

	@Override
	protected int getCurPage() {
		return curChapter;
	}

	@Override
	protected int getCurrentCatalog() {
		return curChapter;
	}

	@Override
	protected int getCurrentIndex() {
		return curChapter;
	}

	@Override
	protected void gotoPage(int page) {
		gotoChapter(page);
	}

	private String getChapterName() {
		if (mTocItems != null && curChapter >= 0 && curChapter < mTocItems.size()) {
			String name = mTocItems.get(curChapter).getNavLabel();
			return name == null ? "" : name;
		}
		return "";
	}

	@Override
	protected Bookmark newSystemBookmark() {
		if (mBook == null || mTocItems == null) {
			return null;
		}
		Bookmark mark = BookmarkDBHanlder.newLocalSystemBookmark(mBook.contentID,
				chapterIndexToChapterId(curChapter), getChapterName(), 1, "" + mBook.type, mBook.name,
				mBook.author, mBook.logoUrl, mBook.seriesId, mBook.seriesName);
		if (mark != null) {
			// Pages read of all pages: page 3 of 10 gives "30%".
			mark.readRatio = String.format("%1$2d%%", (curChapter + 1) * 100 / getPageNums());
		}
		return mark;
	}

	@Override
	protected Bookmark newUserBookmark() {
		if (mBook == null || mTocItems == null) {
			return null;
		}
		return BookmarkDBHanlder.newLocalUserBookmark(mBook.contentID, "",
				chapterIndexToChapterId(curChapter), getChapterName(), 1, "" + mBook.type, mBook.name,
				mBook.author, mBook.logoUrl);
	}

	@Override
	protected void onFillFootView(ViewGroup footViewParent) {
		// A SMIL page draws its own number (newPrevNextSetCallBack): no footer of its own.
	}

	@Override
	public void destroy() {
		// Interrupts any pending page load.
		stopLoad();
	}
}
