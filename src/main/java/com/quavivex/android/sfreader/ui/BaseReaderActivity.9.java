package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.book.ZQBookCommentActivity;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.sfreader.animation.OpenBookAnimManagement;
import com.quavivex.android.sfreader.dao.BookmarkDBHanlder;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.util.BookmarkUtil;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.BookReaderView;
import com.quavivex.android.sfreader.widgets.BookmakrItemAdapter;
import com.quavivex.android.sfreader.widgets.CatalogAdapter;
import com.quavivex.android.util.ApnUtil;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.pelrotra.sfreader.analysis.CommonAnalysts;
import com.pelrotra.sfreader.font.FontDB;
import com.pelrotra.sfreader.font.FontManager;
import com.pelrotra.sfreader.http.GetSystemBookmarkNew;
import com.pelrotra.sfreader.shelf.ShelfManager;
import com.pelrotra.sfreader.soundreader.MSCSpeechService;
import com.pelrotra.sfreader.soundreader.SoundSettingPopWindow;
import com.pelrotra.sfreader.utils.UIEvent;
import com.pelrotra.sfreader.utils.UmengUtil;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;

@SuppressLint("NewApi")
public abstract class BaseReaderActivity extends BaseContextActivity{
	private static final String TAG;
	/** 用于小说界面的所有操作 */
	private BookReaderView bookReaderView;
	/** 小说相关信息 */
	protected Book mBook;
	/** 存储小说所有的内容句柄 */
	protected FormatPlugin mFormatPlugin;
	/** 小说所有目录 */
	private CatalogAdapter catalogAdapter;
	protected ArrayList<TOCItem> catalogList;
	private BookmakrItemAdapter bookmarkItemAdapter;
	protected ArrayList<Bookmark> bookmarks;
	ImageView imgLoading;
	private InitAsyncTask mInitAsyncTask;
	private ZQBookInfo mBookInfo;
	private BaseReaderActivity this_ = this;

	protected MSCSpeechService mSpeech;

	public boolean mIsDestroyed;

	public static boolean sPlayingTTS;

	protected SoundSettingPopWindow mSoundSettingPopWin;

	protected ViewGroup mHelpView;

	protected abstract boolean allowPull();

	protected abstract void initRes();
	protected abstract MSCSpeechService.MSCListener getMSCListener();
	
	@Override
	protected abstract void destroy();

	private ITerminableThread mBookInfoThread;

	private Dialog mNetSettingDialog;

	private Bookmark mCurrentSystemBookmark;

	private ScreenListener mScreenListener;

	private String mPropertyChangeMsg;
	private BroadcastReceiver mBroadcastReceiver;
	@Override
	protected void onDestroy() {
		// Set first, before any cleanup below runs.
		mIsDestroyed = true;
		// 记录系统书签
		saveSystemBookmark(false, true);
		destroy();
		exitTTS();
		//取消更新倒计时
		unregistUpdateRemainReceiver();
		updateChapter(mLastChapterIndex);
		EventBus.getDefault().unregister(this);
		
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
		mHelpView.setBackgroundDrawable(null);

		getWindow().getDecorView().setBackgroundDrawable(null);
		// This assumes mBook is non-null by the time the activity is destroyed.
		BookmarkUtil.uploadUserBookmarkInBackground(this_, this_.mBook.contentID, this_.bookmarks);
		stopLongTimeRemindTask();
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		super.onDestroy();
	}
	
	private boolean hasShowSystemBookmark() {
		boolean sys_book = ShelfManager.getInstance().isAlreadyOnShelf(mBook.contentID, 0);
		// For manga, the book also counts as shelved when its series is on the shelf.
		if(!sys_book && ShelfManager.getSeriesTypeByContentType(mBook.type)==ShelfManager.SERIES_TYPE.MANHUA){
			//漫画系列
			sys_book = ShelfManager.getInstance().isSeriesAlreadyOnShelf(mBook.seriesId, mBook.type);
		}
		return sys_book;
	}

	private void saveSystemBookmark(boolean addShelf, boolean sync) {
		if (mFormatPlugin == null) {
			return;
		}
		if(ShelfManager.getSeriesTypeByContentType(this_.mBook.type) == ShelfManager.SERIES_TYPE.MANHUA
				&& !mFormatPlugin.isMetaInfoAcquired()&& TextUtils.isEmpty(this_.mBook.seriesId) ){
			//从文件读取的漫画获取不到系列关系
			return;
		}
		addShelf = addShelf || hasShowSystemBookmark();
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
		if(!TextUtils.isEmpty(bookmark.readRatio)){
			contentInfo.currentChapter = bookmark.readRatio;
		}else{
		    // This stores a one-based chapter number: index 4 is saved as "5".
		    // chapterIdToChapterIndex returns 0 when no chapter matches, so an unknown ID is saved
		    // as "1".
		    int chapterIndex = this_.chapterIdToChapterIndex(contentInfo.chapterID)+1;
		    if (chapterIndex > 0) {
		        contentInfo.currentChapter = String.valueOf(chapterIndex);
		    }
		}
		if (!ShelfManager.getInstance().isAlreadyInRecords(bookmark.contentID, 0)) {
			// The book is only added to the reading records when it has a name. A nameless book
			// that is not in the records is not saved at all.
			if(TextUtils.isEmpty(this_.mBook.name)){
				//书籍名为空不能保存到阅读记录
				return;
			}
			//内容阅读记录中没有此内容
			ShelfManager.getInstance().addToRecords(contentInfo, addShelf, false, true);	
		} else {
		    // The preference key is the content ID with "1" appended.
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

		public abstract boolean run(Bookmark currentBookmark);
		public abstract void postExecute();
	}
	
	public interface CheckContentTypeCallBack {
		void onPreRunUI();
		void onPostRunUI(String cerb);
	}

	private void deleteUserBookmark(boolean sync) {
		// The current user bookmark is wrapped in a one-element list for deleteBookmarks.
		Bookmark bookmark = this_.getCurrentUserBookmark();
		ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
		bookmarks.add(bookmark);
		deleteBookmarks(bookmarks, sync);
	}

	private void saveUserBookmark(boolean sync) {
		Bookmark tempBookmark = newUserBookmark();
		if (tempBookmark == null) {
			return;
		}
		if (BookmarkDBHanlder.hasUserBookmark(this_, tempBookmark) ) {
			ToastUtil.showToast(this_, R.string.reader_save_user_bookmark_had_exist);
		}else{
			// 最多保留5个用户书签，超出时删除最旧的
			if(bookmarks.size() >= 5){
				int index = bookmarks.size() - 1;
				Bookmark bookmark = bookmarks.remove(index);
				BookmarkDBHanlder.softDeleteUserBookmark(this, bookmark);
			}
			BookmarkDBHanlder.saveUserBookmark(this, tempBookmark);
			bookmarks.add(0,tempBookmark);
			showBookmark();
			String timeStr = bookmarks.get(0).showTime;
			// The stored time is reformatted only when it is longer than one character.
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
				// For non-system formats the chapter ID is the decimal index itself. A failed
				// parse is caught and leaves 0, the same value as the first chapter.
				chapterIndex = Integer.valueOf(id);
			}
		} catch (Exception e) {
			LogUtil.e("StreamReaderActivity", "chapterIdToChapterIndex", e);
		}
		// This returns 0 both for the first chapter and for "not found".
		return chapterIndex;
	}

	protected String chapterIndexToChapterId(int chapterIndex) {
		String chapterId = "";
		// This is the reverse of chapterIdToChapterIndex. It returns "" when the index is out of
		// range or the entry is null; a negative index throws, is caught, and also gives "".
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

	/**当前阅读的章节索引*/
	private int mLastChapterIndex = -1;

	private boolean isHasNetWork(){
		return mFormatPlugin != null && mFormatPlugin.isSystemFormat && ApnUtil.isConnected(this_);
	}
	private void gotoComment() {
		Intent intent = new Intent(this_, ZQBookCommentActivity.class);
		intent.putExtra("zq_bookinfo", mBookInfo);
		startActivity(intent);
	}
	public class TouchHandler {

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

		public TouchHandler(TouchHandlerRunnable touchHandlerRunnable) {
			mTouchHandlerRunnable = touchHandlerRunnable;
			mVibrator = (Vibrator) ZQReaderApp.getInstance().getSystemService(
					VIBRATOR_SERVICE);
		}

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
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressInvalid = false;
				mHasConsume = true;
				mHasLongPress = false;
				isDown = true;
				mTouchDownPoint.set(event.getX(), event.getY());
				postCheckForLongClick(0);
				break;
			case MotionEvent.ACTION_UP:
				if (mHasConsume && isDown) {
					this.isDown = false;
					// A click is delivered only if the long-press callback has not fired yet.
					// After a long press, the UP produces no click.
					if (!mHasLongPress) {
						removeLongPressCallback();
						onClickCallBack(event);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// While speech is active, moves are never consumed here.
				if(mSpeech != null){
					return false;
				}
				if (mHasConsume && isDown) {
					float x = event.getX();
					float y = event.getY();

					if (PointF.length(x - mTouchDownPoint.x, y
							- mTouchDownPoint.y) > EFFECTIVE_RECT) {
						isPressInvalid = true;
					}
					// Once a move leaves the 10 px radius before a long press fires, this handler
					// stops consuming, so it returns false from here on. The receiver gets a
					// synthetic DOWN at the original touch point, so it sees the gesture start
					// where the finger first landed.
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
			// The click is replayed as a DOWN and an UP, both at the UP location.
			MotionEvent event2 = MotionEvent.obtain(event);
			event2.setAction(MotionEvent.ACTION_DOWN);
			mTouchHandlerRunnable.dispatchTouchEvent(event2);
			MotionEvent event3 = MotionEvent.obtain(event);
			event3.setAction(MotionEvent.ACTION_UP);
			mTouchHandlerRunnable.dispatchTouchEvent(event3);
		}

		protected void vibrateStartingLongPress() {
			// Wait 0 ms, vibrate 25 ms, pause 100 ms, vibrate 50 ms. Passing -1 means the pattern
			// does not repeat.
			long[] pattern = { 0, 25, 100, 50 };
			mVibrator.vibrate(pattern, -1);
		}

	}

	public interface TouchHandlerRunnable {

		public void dispatchTouchEvent(MotionEvent ev);

		public void onLongPressRunnable();
	}

	private void startLoadingAnimation() {
		imgLoading.setVisibility(View.VISIBLE);
	}

	private void showNetworkSettingsDialog(int messageId) {
		if(isFinishing()){
			return;
		}
		// Only one dialog is ever created. Later calls re-show it with the message from the first
		// call.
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
		if (bookReaderView == null) {
			ToastUtil.showToast(this_, R.string.open_tts_failure);
			return;
		}
		// Reading aloud needs a system-format book and a network connection.
		if(isHasNetWork()){
			// Any running speech service is torn down first, so only one instance plays at a time.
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
			// The start time is kept in milliseconds and reported in whole seconds.
			startSoundTime = System.currentTimeMillis();
			if (startSoundTime > 0) {
				CommonAnalysts.sendAnalysts("BookReaderActivity", "sound",
						"soundStarttime", String.valueOf(startSoundTime / 1000));
			}
		}else{
			showNetworkSettingsDialog(R.string.conection_unavailable_tts);
		}
		// This event is sent whether or not speech started.
		UmengUtil.onEvent(this_, "tts");
	}

	public boolean setFontTypefaceByFontRecord(FontDB.FontRecord fontRecord) {
		try {
			if (fontRecord != null) {
				String prefered = FontManager.getPreferedFont();
				String fontPathByUrl = FontManager.getFontPathByUrl(fontRecord);
				// The typeface is reloaded only when the path differs from the preferred font.
				if (!TextUtils.equals(prefered, fontPathByUrl)) {
					setFontTypeface(Typeface.createFromFile(fontPathByUrl));
					// This is reached only if the file loaded, so a failed load leaves the stored
					// preference unchanged.
					FontManager.setPreferedFont(fontPathByUrl);
				}

			} else {
				// A null record means the default typeface.
				setFontTypeface(null);
				FontManager.setPreferedFont(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the error is reported, the default typeface is restored and false is
			// returned.
			FontManager.getInstance().onLoadFontError(fontRecord);
			setFontTypeface(null);
			return false;
		}
		return true;

	}

	protected void setFontTypeface(Typeface face) {
	}

	protected void setFontSize(int size) {
	}


	protected void reflashCurrentPageBookmark() {
	}

	protected void selectBookmark(Bookmark bookmark) {
	}

	protected void selectCatalog(int arg2) {
	}
	protected void onGotoChapter(int arg2) {
	}

	protected static class OpenBookResult{
		int result;
		Intent intent;
	}
	protected abstract int getPageNums();
	protected abstract int getCurPage();
	protected abstract int getCurrentCatalog();

	protected abstract PageData getPageData();
	protected abstract void gotoPage(int page);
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

	public void onEventMainThread(UIEvent event){
		if("EVT_NOTIFY_PROPERTY_CHANGE".equals(event.getEvent())){
			Object object = event.getObject();
			if(object instanceof String){
				// The message is kept until reading has started. notifyPropertyChange then shows
				// it once and clears it.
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
			if(values == null || values.length !=2){
				return;
			}
			for (TOCItem item: catalogList) {
				// The event must match both the open book and a chapter. Only the first matching
				// item is updated.
				if(item.id.equals(values[1]) && mBook.contentID.equals(values[0])){
					item.setType(2);
					catalogAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	private void notifyPropertyChange(){
		if(isStartRead && !TextUtils.isEmpty(mPropertyChangeMsg)){
			final String msg = mPropertyChangeMsg;
			mPropertyChangeMsg = null;
			// The toast is shown one second later on the main thread.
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
		boolean isPlaying = false;
		// The method returns true only if a speech service was active.
		if (mSpeech != null) {
			isPlaying = true;
			mSpeech.destroySpeech();
			mSpeech = null;
			ToastUtil.showToast(this, R.string.exit_tts);
			if (startSoundTime > 0) {
				// The duration is reported in whole seconds: 90500 ms is sent as "90". A
				// non-positive difference is sent as "0".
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
		// The static flag is cleared even when no speech service was running.
		sPlayingTTS = false;
		return isPlaying;
	}

	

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

	private static String convertCebContentType(String ceb, String typeDesc) {
		String ret = null;
		if (TextUtils.isEmpty(ceb)) {
			return ret;
		}
		// 书籍 maps to "1" and 漫画 to "2". 杂志 maps to "6" with 流式 and to "3" with 版式. Every other
		// input returns null.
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

	protected boolean isStartRead = false;
	protected boolean isAutoStart = false;
	private long startSoundTime = 0;


	protected abstract boolean isTurnLightnessEnabled();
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

}
