package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ReadStyleUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.ReaderMenuPopWin;
import com.quavivex.android.sfreader.widgets.RepeatTimerTask;
import com.quavivex.android.util.ApnUtil;
import com.quavivex.android.util.LogUtil;
import com.quavivex.android.widget.BasePopupWindow;
import com.quavivex.bookformats.FormatPlugin;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.pelrotra.sfreader.font.FontDB;
import com.pelrotra.sfreader.soundreader.SoundSettingPopWindow;
import com.pelrotra.sfreader.ui.CartoonReaderCatalogActivity;
import com.pelrotra.sfreader.utils.UmengUtil;
import logic.hzdracom.reader.bean.ReadRecordBean;

/**
 * 阅读器基类
 */
@SuppressLint("NewApi")
public abstract class BaseReaderActivity extends BaseContextActivity {


	/**阅读记录MODEL*/
	private ReadRecordBean recordBean = null;
	
	protected PreferencesUtil mPreferencesUtil;
	private ReaderMenuPopWin.IActionCallback mActionCallback;
	
	
	protected ReaderMenuPopWin menuPopupWindow;
	
	
	/**
	 * this_ lets the anonymous classes below reach the activity without qualifying
	 * BaseReaderActivity.this.
	 */
	private BaseReaderActivity this_ = this;
	
	protected int screenWidth,screenHeight;
	
	private ViewGroup readerContentLay;

	protected boolean canAddUserBookmark;
	private boolean isShowCatalog;
	protected Book mBook;
	private ZQBookInfo mBookInfo;
	private int mFirstVisiablePosition;
	protected FormatPlugin mFormatPlugin;
	private Dialog mLongTimeRemindDialog;
	private Dialog mNightRemindDialog;
	private int mOffset;
	
	private void initActionCallback(){
		this.mActionCallback = new ReaderMenuPopWin.IActionCallback() {
			
			@Override
			public void onShowReaderSettings() {
			}
			
			@Override
			public void onShowReaderCatalog() {
				resetCoverLay();
				resetPrompt();
				// Type "2" books with a series id open the cartoon catalog for a result with
				// request code 1. All others use the built-in catalog view.
				if("2".equals(mBook.type) && !TextUtils.isEmpty(mBook.seriesId)){
					//漫画导读页目录
					CartoonReaderCatalogActivity.openActivityForResult(this_, mBook.seriesId, mBook.contentID, 1);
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
				// Guests are asked to log in first, and the comment page opens from the login
				// callback.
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
					// This moves by one catalog index. Range checks rely on
					// hasPreChapter/hasNextChapter, which are exposed to the menu.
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
				// Negative values are ignored. Otherwise the value is both stored as the user's
				// choice and applied to the system at once.
				if(type >= 0){
					mPreferencesUtil.setUserScreenTimeOut(type);
					setScreenOffTime(type);
				}
			}

			// Purchase checks always report false here, and the matching actions below do nothing.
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
		// The callback is created lazily. newSoundPopWin uses mActionCallback without this check,
		// so a menu window must have been built first.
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
		// mBookInfo must be non-null here. The sound window is told whether the reader style id is
		// 1.
		SoundSettingPopWindow window = new SoundSettingPopWindow(readerContentLay, this_,mActionCallback.getReaderStyleId() == 1,mMSCSettingsListener,mBookInfo.bookId);
		window.setOnShowListener(new BasePopupWindow.OnShowListener() {
			
			@Override
			public void onShow() {
				closeTextSelect();
			}
		});
		return window;
	}
	
	protected boolean isAutoStart = false;
	private void updateAutoReadState(boolean isAutoStart){
		/**设置为自动翻页**/
		int auto_type = PreferencesUtil.getInstance(this_).getAutoType();
		// Only auto types 0 and 1 are handled. Any other stored value leaves both auto-page flags
		// and the screen-on state unchanged.
		if(auto_type == 0){
			this_.isAutoStart = isAutoStart;
			this_.setAnimSettingChange();
		}else if(auto_type == 1){
			
			this_.isAutoTypeLRStart = isAutoStart;
			this_.setAnimSettingChange();
			int auto_time = PreferencesUtil.getInstance(this_).getAutoLRDelayed();
			
			// The stored auto_time is an index into the R.array.auto_LR_delayed string array, not
			// a delay itself. It must lie within that array, and the chosen entry must parse as a
			// long, or this line throws.
			long auto_time2 = Long.valueOf(this_.getResources().getStringArray(R.array.auto_LR_delayed)[auto_time]);
			updateAutoReadLRStatus(isAutoStart, auto_time2);
		}
		
	}
	
	/**
	 * 打开书籍详情，无网络时给出提示
	 * */
	protected void showBookInfo(){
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
		Bookmark tmpUserBookmark =newUserBookmark();
		return tmpUserBookmark;
	}

	/**阅读进度改变*/
	protected void onCurPageChange(final int curPage) {
		// Only the seek bar update is posted to the UI thread. The bookmark refresh below runs on
		// the calling thread.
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

	private int mLastChapterIndex = -1;
	private boolean isAutoTypeLRStart = false;

	/**
	 * 根据自动翻页状态设置屏幕常亮
	 */
	protected void setAnimSettingChange() {
		// The screen stays on while either auto-page mode is running and is released only when
		// both flags are false.
		readerContentLay.setKeepScreenOn(isAutoStart||isAutoTypeLRStart);
	}
	
	
	@Override
	protected void onResume() {
		// recordBean starts out null and is used here without a check, so it must be assigned
		// before the first onResume.
		recordBean.setStartTime(System.currentTimeMillis());
		//启动长时间提醒任务
			if(isNeedStartLongTimeRemindTask()){
				startLongTimeRemindTask();
			}
		if(mNightRemindDialog != null){
			// The full-screen resize runs 1000 ms after resume. isFinishing and isShowing are
			// checked when it runs, because the activity or dialog may change within that second.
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
		
		// The long-time dialog is resized only when it was marked as showing, not merely when it
		// exists.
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
		// This restores the catalog scroll position saved in onPause, using the first visible row
		// and its top offset.
		if(BaseReaderActivity.TitleSelectType.CATALOG == catalogSelectTitleIndex && mListView != null)
		    mListView.setSelectionFromTop(mFirstVisiablePosition, mOffset);
	}

	@Override
	protected void onPause() {
		UmengUtil.onPause(this_);
		// Chapter and read record are saved before super.onPause, while the activity state is
		// still intact.
		updateChapter(mLastChapterIndex);
		syncReadRecord();
		
	 	    // With a system timeout of 10 * 1000 = 10000 ms or less, the reminder task keeps
	 	    // running across pause. getScreenTimeOut returns -1 when the read fails, which also
	 	    // counts as "less" here.
	 	    if(!isLessThanMinTimeOut()){//如果系统的屏幕锁屏时间已经小于10秒，则不需停止掉长时间提醒任务
                stopLongTimeRemindTask();
            }
		// -1 means no saved system timeout, so the value onResume applied is left in place.
		if(-1 != mPreferencesUtil.getScreenTimeOut()){
			setScreenOffTime(mPreferencesUtil.getScreenTimeOut());
		}
		super.onPause();
		
		if(BaseReaderActivity.TitleSelectType.CATALOG == catalogSelectTitleIndex && mListView != null){
		    mFirstVisiablePosition = mListView.getFirstVisiblePosition();
    		// With no visible children the old offset is kept, because getChildAt(0) would return
    		// null.
    		if(mListView.getChildCount() > 0)
    		    mOffset = mListView.getChildAt(0).getTop();
		}
	}
	/**
	 * 当前系统的屏幕时间是否不超过10秒
	 */
    private boolean isLessThanMinTimeOut(){
        boolean state = false;
        if(getScreenTimeOut() <= 10 * 1000){
            state = true;
        }
           
        return state;
    }
	/**
	 * 设置屏幕时间
	 */
	private void setScreenOffTime(int type){
		// Writing system settings can be refused. The exception is only printed, so the timeout
		// silently stays as it was.
		try {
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
	
	private enum TitleSelectType
	{CATALOG,BOOKMARK,BOOKDIGEST};
	private TitleSelectType catalogSelectTitleIndex = TitleSelectType.CATALOG;
	private ListView mListView;
	
	
	private boolean isLongTimeRemindDialogShowing = false;
    
    
	private RepeatTimerTask longTimeRemindTask;
	private boolean mIsNeedShowLongTimeRemindDialog = false;
	
    private void startLongTimeRemindTask() {
    	String time_result = PreferencesUtil.getInstance(this_).getLongTimeRemindDelayTime();
 
    	if(
    			"0".equals(time_result)
    	){
    		return;
    	}   
        // The setting is in minutes and is turned into milliseconds, so "30" gives 30 * 1000 * 60
        // = 1,800,000 ms. "0" has already returned above. A non-numeric value throws
        // NumberFormatException.
        long delayTime = Long.valueOf(time_result) * 1000 * 60;
        // Only one task is ever created, so calling this on each resume does not stack reminders.
        // stopLongTimeRemindTask nulls the field so the next call can create a new one.
        if(longTimeRemindTask == null){
        	LogUtil.i("something", "startLongTimeRemindTask");
	        longTimeRemindTask = new RepeatTimerTask(new RepeatTimerTask.IActionCallback() {

				@Override
				public void repeat() {
					// 目录显示的时候不弹出
					if(isNeedShowLongTimeRemindDialog() ){
						// While the catalog is shown, the reminder is only flagged so it can be
						// shown later instead of covering the catalog.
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
		// Only book types "1", "4" and "10" get the long-time reminder, and only when the
		// preference allows it.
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
		// This blocks a second reminder dialog while one is still on screen.
		if(isLongTimeRemindDialogShowing){
			return false;
		}
		if(!PreferencesUtil.getInstance(this_).isNeedShowLongTimeRemindView()){
			return false;
		}
		return true;
	}

}
