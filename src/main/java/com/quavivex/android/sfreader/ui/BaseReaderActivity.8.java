package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQReaderTrackDao;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.util.ActivityTaskUtil;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ReadStyleUtil;
import com.quavivex.android.sfreader.util.TimeUtil;
import com.quavivex.android.sfreader.widgets.AutoTypeLRTouchHandler;
import com.quavivex.android.sfreader.widgets.InternalClickableSpan;
import com.quavivex.android.sfreader.widgets.ReaderMenuPopWin;
import com.quavivex.android.sfreader.widgets.RepeatTimerTask;
import com.quavivex.android.sfreader.widgets.text.AbsTextSelectHandler;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;
import com.quavivex.android.util.LogUtil;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.pelrotra.sfreader.analysis.CommonAnalysts;
import com.pelrotra.sfreader.soundreader.MSCSpeechService;
import com.pelrotra.sfreader.soundreader.SoundSettingPopWindow;
import java.util.ArrayList;
import logic.dao.external.BookMarks_Dao;

@SuppressLint({ "InflateParams", "NewApi" })
public abstract class BaseReaderActivity extends BaseContextActivity {

	/**自动阅读触摸事件处理器*/
	private AutoAnimHandler mAutoAnimHandler;
	/*自动阅读设置面板*/
	private AutoAnimSettingView mAutoAnimSettingView;
	/**点击翻页处理器*/
	private AutoTypeLRTouchHandler mAutoTypeLRTouchHandler;
	/**文本选择处理器*/
	private TextSelectHandler mTextSelectHandler;
	/**定时任务*/
	private RepeatTimerTask mRepeatTimerTask;
	/*菜单弹出框*/
	protected ReaderMenuPopWin menuPopupWindow;
	private Dialog mWaittingDialog;
	protected Book mBook;
	// Alias used inside the anonymous listeners below.
	private BaseReaderActivity this_ = this;
	/*正文布局*/
	private ViewGroup readerContentLay;
	/*等待提示布局*/
	protected ViewGroup mWaitingView;
	protected ViewGroup mHelpView;
	protected MSCSpeechService mSpeech;
	protected SoundSettingPopWindow mSoundSettingPopWin;
	private Dialog mLongTimeRemindDialog;
	private Dialog mNightRemindDialog;
	private long startTime;
	protected ArrayList<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();
	protected boolean isBuySuccess = false;
	/** 是否已经外部跳入，入到手动目录中 */
	private boolean isOutSideCatalog = false;
	protected PreferencesUtil mPreferencesUtil;
	private boolean isLogin = false;
	/**是否正在自动阅读上下*/
	protected boolean isAutoStart = false;
	/**是否正在自动阅读左右*/
	private boolean isAutoTypeLRStart = false;
	/**是否处于防止视觉疲劳对话框状态*/
	private boolean isLongTimeRemindDialogShowing = false;
	// 视力疲劳
	private boolean mIsNeedShowLongTimeRemindDialog = false;
	
	
	private void showLongTimeRemindDialog(){
		LogUtil.i("something", "showLongTimeRemindDialog~~~~~~~");
		//判断是否需要停止自动阅读。
		boolean settingAutoRead = false;
		// Auto reading is paused while the dialog is up. isAutoRead keeps that state so cancelling
		// can resume it.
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
		// The link text must occur in the path string; if indexOf returns -1, setSpan throws.
		int curIndex = curStringValue.indexOf(enumString);
		InternalClickableSpan watchInfoSpan = new InternalClickableSpan(this_, R.color.white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(this_,EyeExerciseAcitivity.class);
				startActivity(intent);
			}
		});
		spanString.setSpan(watchInfoSpan, curIndex, curIndex + enumString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		settingBtn.setText(spanString);
		settingBtn.setMovementMethod(LinkMovementMethod.getInstance());
		// 对话框消失
		mLongTimeRemindDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				isLongTimeRemindDialogShowing = false;
				// A checked box means "don't remind again", so the show flag is stored inverted
				// and the delay is set to "0".
				PreferencesUtil.getInstance(BaseReaderActivity.this.this_).setNeedShowLongTimeRemindView(!remindCheckBox.isChecked());
				if (remindCheckBox.isChecked()) {
					PreferencesUtil.getInstance(BaseReaderActivity.this.this_).setLongTimeRemindDelayTime("0");
				}
				if(isAutoRead){
					updateAutoReadState(true);
				}
				// Stop before start so only one remind task runs after the dialog closes.
				stopLongTimeRemindTask();
				startLongTimeRemindTask();
			}
		});
		// 对话框显示时铺满屏幕
		mLongTimeRemindDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			// Sizes the dialog to the full display once it is shown.
			@Override
			public void onShow(DialogInterface arg0) {
				isLongTimeRemindDialogShowing = true;
				Display d = this_.getWindowManager().getDefaultDisplay(); 
				WindowManager.LayoutParams p = mLongTimeRemindDialog.getWindow().getAttributes();
				p.width = d.getWidth(); 
				p.height = d.getHeight(); 
				mLongTimeRemindDialog.getWindow().setAttributes(p);  
			}
		});
		// The TTS button is changed only when TTS is enabled, and shown only for book type "1".
		if(ClientInfoUtil.isTTSOpen){
			 if("1".equals(mBook.type)){
		        toTTS.setVisibility(View.VISIBLE);
		    }else{
		    	toTTS.setVisibility(View.GONE);
		    }
		}
        // If auto reading was running, cancelling already resumes it, so the button is hidden.
        if (isAutoRead) {
            autoReadBtn.setVisibility(View.GONE);
        }
		if(menuPopupWindow != null && menuPopupWindow.isShowing()){
			menuPopupWindow.dismiss() ;
			// Resets the dialog background 510 ms after the menu is dismissed, and only if the
			// dialog is still showing then.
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
		// Ends any text selection or edit so its UI does not stay under the dialog.
		if(mTextSelectHandler.isSelect()){
			mTextSelectHandler.setSelect(false) ;
		}else if(mTextSelectHandler.isEdit()){
			mTextSelectHandler.closeEdit();
		}
		// Cleared before showing so a pending request does not open a second dialog.
		mIsNeedShowLongTimeRemindDialog = false;
		mLongTimeRemindDialog.show();
	}
	
	/**
	 * 显示自动切换护眼模式提示
	 */
	private void showAutoSetNightDialog() {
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
				// Conditions are checked again on click because time may have passed while the
				// dialog was open.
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
		// Marked as shown before display, so this prompt appears once; later openings go through
		// autoSetDayOrNightStyle instead.
		PreferencesUtil.getInstance(this_).setNeedShowAutoSetNightView(false);
		mNightRemindDialog.show();
	}
	/**
	 * 判断当前打开的状态下是否有需要弹出对话框
	 */
	private boolean isNeedShowAutoSetNightDialog() {
		if (!PreferencesUtil.getInstance(this_).isNeedShowAutoSetNightView()) {
			return false;
		}
		// Only book types "1", "4" and "10" take part in automatic night switching.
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
		if(!"1".equals(mBook.type)&&!"4".equals(mBook.type)&&!"10".equals(mBook.type)){
		    return;
		}
		int cur = ReadStyleUtil.getStyle(this_);
		int time = PreferencesUtil.getInstance(this_).getAutoSetNightTime();
		// Acts only once the prompt has been handled. It switches to night after the set time and
		// back from night during daytime.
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
		// Style 1 is handled as the night style. Example: cur=2 with no saved style (-1) switches
		// to 1 and saves 2. The next call, with cur=1 and saved 2, switches back to 2 and resets
		// the saved style to 3.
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
			// cur only changes if the save succeeded; otherwise the old style is returned and
			// pushed to the open pop-ups.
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
		super.onWindowFocusChanged(hasFocus);
		if (mAutoAnimSettingView != null && mAutoAnimSettingView.isShowing()) {
			// The focus loss caused by opening the auto-read panel is ignored once;
			// setmWillShow(true) in showAutoAnimSettingView arms this.
			if (mAutoAnimSettingView.ismWillShow()) {
				mAutoAnimSettingView.setmWillShow(false);
				return;
			}
		}
		// Any other focus loss during vertical auto reading stops it.
		if (isAutoStart) {
			if (!hasFocus) {
				isAutoStart = false;
				setAnimSettingChange();
			}
		}
	}

	@Override
	protected void onRestart(){
		// -1 is the marker set in onStop; the current timeout is stored again on return.
		if(-1 == mPreferencesUtil.getScreenTimeOut()){
			mPreferencesUtil.setScreenTimeOut(getScreenTimeOut());
		}
	    super.onRestart();
	}
	
	@Override
	protected void onStop() {
		if(isAutoStart){
			isAutoStart = false;
			setAnimSettingChange() ;
			if(mAutoAnimSettingView !=null&& mAutoAnimSettingView.isShowing()){
				mAutoAnimSettingView.dismiss();
			}
		}
		
		// Horizontal auto paging is stopped so the timer does not turn pages while the activity is
		// hidden.
		if(mRepeatTimerTask!=null){
		    mRepeatTimerTask.stop();
		}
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
		// Saved only for a logged-in user and a real chapter (-1 means online reading or an
		// overlay). The name is empty when the index is beyond chapterList.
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
		if (mWaitingView.getVisibility() == View.VISIBLE) {
			mWaitingView.setVisibility(View.GONE);
		}
		if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
			return;
		}
		mWaittingDialog = CommonUtil.getNetDialog(this);
		// Not shown on a finishing activity, whose window may already be going away.
		if (!isFinishing()) {
			mWaittingDialog.show();
		}
	}

	protected void showGetDataDialog(boolean isCancel) {
		if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
			mWaittingDialog.dismiss();
		}
		if (mWaitingView.getVisibility() == View.VISIBLE) {
			return;
		}
		// When entered from outside into the catalog, the waiting view stays hidden unless the
		// load was cancelled.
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
		if (mWaitingView.isShown()) {
			isShow = true;
		}
		return isShow;
	}
	/**
	 * 打开阅读时弹出夜间模式提示，或按设置切换日夜样式
	 */
	private void showHelpView() {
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
		if (isFinishing()) {
			return false;
		}
		// 自动阅读时按键停止自动阅读
		if (isAutoStart) {
			isAutoStart = false;
			setAnimSettingChange();
			return true;
		}
		// While waiting, every key is swallowed; Back closes the reader.
		if (isWaitingViewShow()) {
			if (event.KEYCODE_BACK == event.getKeyCode()) {
				finish();
			}
			return true;
		}
		// With the help view up, any key acts as a tap on it.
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
			return true;
		}
		// Order matters: vertical auto reading, then horizontal, then text selection, and only
		// then normal dispatch.
		if(isAutoStart){
			return mAutoAnimHandler.handlerAutoAnimTouch(ev);
		}else if(isAutoTypeLRStart){
			return mAutoTypeLRTouchHandler.handleTouch(ev);
		}else if (isTextSelectHandlEenabled() && readerContentLay.isShown()&& !mHelpView.isShown() && mSpeech == null) {
			// Any pending bookmark digest is cleared before a new selection touch is handled.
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
		mAutoAnimSettingView = new AutoAnimSettingView(readerContentLay);
		// Set before showing, so the focus loss the panel causes does not stop reading.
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
    	if(isForward){
    	    // The timer is created once and reused; false only stops it.
    	    if(mRepeatTimerTask==null){
    	        mRepeatTimerTask = new RepeatTimerTask(new RepeatTimerTask.IActionCallback() {
    	            
    	            @Override
    	            public void repeat() {
    	            	repeatToNextPage();
    	            }
    	        });
    	    }
    	    // Rescheduled on every call with the new interval.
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
        int width = CommonUtil.getScreenWidth(this_);
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        // Goes through super so the synthetic tap bypasses this class's touch routing, which would
        // otherwise send it to the waiting view or the auto-read handlers. It is a down, move and
        // up at x = screen width, y = 0, so the page treats it as a tap on the right edge.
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
		PathRecordUtil.getInstance().destoryPath(PathRecordUtil.TAG_READ_BOOK);
		// 3010 tells the caller that a purchase or login happened during reading; otherwise the
		// result is 0.
		if (isBuySuccess) {
			setResult(3010);
		}else if(isLogin){
			setResult(3010);
		}else {
			setResult(0);
		}
		// 发阅读数据更新广播
		sendBroadcast(new Intent("ACTION_USER_BOOKMARK_UPDATE"));
		sendBroadcast(new Intent("ACTION_USER_BOOKDEGIST_UPDATE"));
	
		ActivityTaskUtil.tryGotoMainActivity(this);
		super.finish();
	}
}
