package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.sfreader.dao.BookmarkDBHanlder;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.FontUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.AbsBaseReadView;
import com.quavivex.android.sfreader.widgets.BookDigestsItemAdapter;
import com.quavivex.android.sfreader.widgets.BookmakrItemAdapter;
import com.quavivex.android.sfreader.widgets.CatalogAdapter;
import com.quavivex.android.sfreader.widgets.ReaderMenuPopWin;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.TOCItem;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 阅读页基类
 * 
 */
@SuppressLint("NewApi")
public abstract class BaseReaderActivity extends BaseContextActivity {
	private FrameLayout footerLoadingLay;
	private View mOverBottomView;
	private LinearLayout catalogSeekBarLay;
	private TextView catalogPrePageBtn;
	private TextView catalogNextPageBtn;
	private Runnable closeSeekTV;

	private boolean isShowCatalog;
	private ViewGroup readerContentLay;
	private View readerCoverLay;
	private ListView mListView;
	private LinearLayout promptLay;
	protected ArrayList<Bookmark> bookmarks;
	private BookmakrItemAdapter bookmarkItemAdapter;
	private TextView seekTV;
	private SeekBar seekBar;
	private int currentProgress;
	private boolean mReverseCatlog = false;
	private int totalCatalogNums;
	private int totalCatalogLevels;
	private View deleteBookmarkLay;

	private AbsBaseReadView mReaderView;
	protected ViewGroup mWaitingView;

	private View title_catalog_lay;
	private View title_bookmark_lay;
	private View title_bookdigest_lay;

	private BaseReaderActivity this_ = this;
 
	private ImageView backBtn;
	private ImageView reverseBtn;
	private boolean isOutSideCatalog = false;// 是否是阅读页外调的目录
	private boolean isCatalogReversed = false;// 目录是否反转定位

	private enum TitleSelectType {
		CATALOG, BOOKMARK, BOOKDIGEST
	};

	private TitleSelectType catalogSelectTitleIndex = TitleSelectType.CATALOG;

	private View leftUnderline;
	private View middleUnderline;
	private View rightUnderline;

	private boolean mIsNeedShowLongTimeRemindDialog = false;
 
	protected void zoomOutFontSize() {
		int fontSizeProgress = FontUtil.getFontSizeProgress(getApplicationContext());
		LogUtil.i("font_size", "currentFontProgress缩小前的当前值:" + fontSizeProgress);
		// Font size progress stays within 0..10.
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
		// The local copy is soft-deleted first; the server delete runs only with network access
		// and a non-guest user, on its own thread.
		BookmarkDBHanlder.softDeleteUserBookmarks(this, tempBookmarks);
		if (isHasNetWork() && !ClientInfoUtil.isGuest()) {
			new Thread() {
				@Override
				public void run() {
					ArrayList<String> list = new ArrayList<String>();

					for (Bookmark bookmark : tempBookmarks) {
						list.add(bookmark.bookmarkID);
					}
					// A failing server call is dropped and the local soft delete stays in place.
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

		// The background thread reads tempBookmarks, not this list, so removing the entries here
		// does not affect what is sent.
		bookmarks.removeAll(tempBookmarks);
		bookmarkItemAdapter.setEditMode(false);
		deleteBookmarkLay.setVisibility(View.GONE);
		if (toast) {
			ToastUtil.showToastWithStatus(this,
					R.string.reader_delete_user_bookmark_success, true);
		}

		reflashCurrentPageBookmark();
		// With no bookmarks left, the prompt replaces the list.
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

	/** 记录书籍目录 */
	protected ArrayList<TOCItem> catalogList;
	private BookDigestsItemAdapter bookDigestsItemAdapter;
	private CatalogAdapter catalogAdapter;
	protected void setCatalog(ArrayList<TOCItem> catalogs) {
		if (catalogs == null) {
			return;
		}
		// Entries are appended, not replaced, so passing the same catalog twice lists it twice.
		catalogList.addAll(catalogs);
		// Only the adapter refresh goes through runOnUiThread; the list add above runs on the
		// calling thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				catalogAdapter.setCurrentCatalogPosition(getCurrentCatalog());
				catalogAdapter.notifyDataSetChanged();
			}
		});
	}

	private void performGotoPage(int position) {
		// The page jump happens only when closeTextSelect returns false.
		if (!closeTextSelect()) {
			gotoPage(position); 
		}
	}

	private void setScreenBrightess(int value) {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// The value is scaled by 1/100 and floored at 0.17; 50 gives 0.5, and 10 gives 0.1, which
		// becomes 0.17.
		params.screenBrightness = (value * 1.0f) / 100;

		if (params.screenBrightness < 0.17) {
			params.screenBrightness = 0.17f;
		}
		this.getWindow().setAttributes(params);
	}

	private View mBookmarkLabel;
	protected ReaderMenuPopWin menuPopupWindow;
	/** 当前书籍 **/
	protected Book mBook;
 

	/** 显示书签 **/
	protected void showBookmark() {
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

		// Fades out only when the label is not already invisible, so repeated calls do not replay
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

		// Slides the catalog out to the left by its own width over 500 ms; the cleanup waits for
		// the animation to end.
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
					// Detaching the adapter lets the next catalog open set up whichever tab it
					// shows.
					mListView.setAdapter(null);

					// The long-time reminder is held back until the catalog has left the screen.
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
		// The flag is cleared at once, before the slide-out animation finishes.
		isShowCatalog = false;

	}

	protected void showReaderCatalogView() {
		isShowCatalog = true;
		catalogSelectTitleIndex = TitleSelectType.CATALOG;

		updateUnderlineView();

		fillCatalogView(R.id.lay_catalog_title_catalog, false);

		if (!isCatalogReversed) {
			int currentCatalog = getCurrentCatalog();
			// Mirrors the index for a reversed list; with 50 entries, entry 10 sits at row 39.
			if (mReverseCatlog) {
				currentCatalog = catalogList.size() - 1 - currentCatalog;
			}
			// A current catalog of -1 or outside the list selects nothing.
			if (currentCatalog > -1 && currentCatalog < catalogList.size()) {
				mListView.setSelection(currentCatalog);
			}
		} else {
			// When the catalog was reversed for positioning, the list jumps to its top row.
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
				// The list and tabs ignore taps while the catalog slides in.
				setCatalogViewEnabled(false);
				updatePadding();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setCatalogViewEnabled(true);
				// The reading view is hidden only after the catalog fully covers it.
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
		 				// initCatalogParams reads getCount and getFirstVisiblePosition, so without
		 				// animation it runs 200 ms later instead of immediately.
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
			// Top padding equal to the status bar height keeps the catalog below the status bar.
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

		// Book types 2, 6 and 10, and a catalog opened from outside the reader, show no tab
		// underline at all.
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
		// Page number of the first visible row, 20 rows per page; first visible 45 gives 45 / 20 +
		// 1 = 3.
		currentProgress = mListView.getFirstVisiblePosition() / 20 + 1;
 		// When the last visible row is on the final page, the final page wins; with 65 rows and
 		// row 64 visible, 64 / 20 == 65 / 20 == 3, so progress becomes 4.
 		if (mListView.getLastVisiblePosition() / 20 == mListView.getCount() / 20) {
			currentProgress = mListView.getCount() / 20 + 1;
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

		// Toggles the flag and reverses the list in place; a second call restores the original
		// order.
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
			if (totalCatalogNums >= 60) {
				footerLoadingLay.removeAllViews();
				footerLoadingLay.addView(mOverBottomView);
				catalogSeekBarLay.setVisibility(View.VISIBLE);
				seekTV.setVisibility(View.VISIBLE);
				if (currentProgress < 1) {
					currentProgress = 1;
				} else if (currentProgress > totalCatalogLevels) {
					currentProgress = totalCatalogLevels;
				}
 					// The seekbar is 0-based and pages are 1-based; 5 pages give max 4, and page 3
 					// sits at progress 2.
 					seekBar.setMax(totalCatalogLevels - 1);
					seekBar.setProgress(currentProgress - 1);
 
				showSeekProgress(currentProgress, totalCatalogLevels);
				// The page label hides itself 2 seconds after each update.
				postCloseSeekTV(2000);
 				// The first page disables the previous button and the last page disables the next
 				// button.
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
		// Cancels any pending hide first, so each new call restarts the 2 second timer instead of
		// adding a second runnable.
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
			totalCatalogNums = mListView.getCount();
			// 计算总页数
			totalCatalogLevels = totalCatalogNums % 20 == 0 ? totalCatalogNums / 20
					: totalCatalogNums / 20 + 1;
 			// 获取当前页数
			currentProgress = (mListView.getFirstVisiblePosition() + 1) / 20 + 1;
			// Keeps the page within 1..totalCatalogLevels.
			if (currentProgress < 1) {
				currentProgress = 1;
			} else if (currentProgress > totalCatalogLevels) {
				currentProgress = totalCatalogLevels;
			}
		}
	}

	private void removeCloseSeekTV() {
		// closeSeekTV is cleared once it has run, so there is nothing left to cancel.
		if (closeSeekTV == null) {
			return;
		}
		mHandler.removeCallbacks(closeSeekTV);
	}

	private void updateStatusBar(boolean isMenuShow) {
		// 菜单未显示时隐藏状态栏，显示时恢复状态栏
		if (!isMenuShow) {
			// Samsung devices toggle FLAG_FULLSCREEN; other devices toggle
			// FLAG_FORCE_NOT_FULLSCREEN.
			if (Build.MANUFACTURER.equals("samsung")) {
				this_.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				// The mask is FORCE_NOT_FULLSCREEN and the value has that bit cleared, so only
				// that flag is cleared.
				this_.getWindow()
						.setFlags(
								~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		} else {
			if (Build.MANUFACTURER.equals("samsung")) {
				// The mask is FULLSCREEN and the value lacks that bit, so this clears
				// FLAG_FULLSCREEN.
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
			// The status bar change alters the usable area, so the cache is dropped before the new
			// bounds are set.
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

		if (!reset) {
			// PDF types 2 and 6 and local books also hide the bookmark and digest tabs.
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

}
