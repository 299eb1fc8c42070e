package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.sfreader.animation.OpenBookAnimManagement;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.presenter.BasePresenter;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.text.AbsTextSelectHandler;
import com.quavivex.android.widget.BasePopupWindow;

@SuppressLint("NewApi")
public abstract class BaseReaderActivity extends BaseContextActivity {
	/** 上下自动翻页的速度档位 **/
	private int mAutoDelayedType;
	private Bookmark mCurrentSystemBookmark;
	/**
	 * Anonymous and inner classes use this alias to reach the activity, since their own "this" is
	 * the inner instance.
	 */
	private BaseReaderActivity this_ = this;
	/** 判断是否在打开阅读器的过程中,跳转到目录的 **/
	private boolean isOutSideCatalog = false;

	/** 开始自动翻页标志 **/
	protected boolean isAutoStart = false;

	/** 上下翻页，暂停动画 **/
	protected boolean isAutoPause = false;
	
	/**
	 * 自动翻页类型（true左右、false上下）
	 */
	private boolean isAutoTypeLRStart = false;

	private class TouchEventDispatcher implements
			AbsTextSelectHandler.ITouchEventDispatcher {
		@Override
		public void dispatchTouchEvent(MotionEvent event) {
			// Outer.super calls the BaseContextActivity implementation directly, so a
			// dispatchTouchEvent override in this class or a subclass is not entered again.
			BaseReaderActivity.super.dispatchTouchEvent(event);
		}
	};


	/** 收到广播时停止上下自动翻页 **/
	private class ScreenListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the up/down auto mode is stopped here. The left/right flag is left unchanged.
			if (isAutoStart) {
				isAutoStart = false;
				setAnimSettingChange();
			}
		}
	}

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
			mAutoDelayedType = PreferencesUtil.getInstance(this_).getAutoDelayed();
			mLevelTV = (TextView) menuView.findViewById(R.id.auto_anim_speed_level_tv);
			mReduBtn = (Button) menuView.findViewById(R.id.auto_anim_speed_redu_btn);
			mAddBtn = (Button) menuView.findViewById(R.id.auto_anim_speed_add_btn);
					
			mAutoDelayedLRIndex = PreferencesUtil.getInstance(this_).getAutoLRDelayed();

			mReduBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int autoType = PreferencesUtil.getInstance(this_)
							.getAutoType();
					if(autoType == 0){
						// Reduce raises the index. At the last index the button is disabled, and
						// any further click clamps and returns without touching the label.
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
						// The label counts down from the array length. With 5 delays, index 0
						// shows "5" and index 4 shows "1", so "reduce" raises the index and lowers
						// the shown level.
						mLevelTV.setText(""+(delayedArray.length - mAutoDelayedType));
					}else if (autoType == 1) {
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
					if(autoType == 0){
						// Add lowers the index, with 0 as the floor where the button is disabled.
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
					}else if (autoType == 1) {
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
					if(autoType == 0){
						this_.isAutoStart = true;
					}else if (autoType == 1) {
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
			mAutoTypeUDBtn.setTag(0);
			
			mAutoTypeLRBtn = (CheckedTextView) menuView.findViewById(R.id.menu_auto_type_lr);
			mAutoTypeLRBtn.setTag(1);
			
			OnClickListener autoTypeClickListener = new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Clicking the already checked type does nothing, and the popup stays open.
					if(mOldAutoTypeBtn.equals(v)){
						return;
					}
					
					mOldAutoTypeBtn.setChecked(false);
					mOldAutoTypeBtn = (CheckedTextView) v;
					mOldAutoTypeBtn.setChecked(true);
					// Tags 0 and 1 are the same values that getAutoType returns for up/down and
					// left/right.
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
			
			// The initial button states repeat the clamps used by the click handlers, so an end of
			// the range starts out disabled.
			int autoType = PreferencesUtil.getInstance(this_).getAutoType();
			if(autoType == 0){
				if (mAutoDelayedType == 0) {
					mAddBtn.setEnabled(false);
					mAddBtn.setTextColor(this_.getResources().getColor(R.color.menu_btn_text_unselected));
				}
				if (mAutoDelayedType == delayedArray.length - 1) {
					mReduBtn.setEnabled(false);
					mReduBtn.setTextColor(this_.getResources().getColor(R.color.menu_btn_text_unselected));
				}
				mLevelTV.setText("" + (delayedArray.length - mAutoDelayedType));
			}else if (autoType == 1) {
				if (mAutoDelayedLRIndex == autoLRDelayedTime.length - 1) {
					mReduBtn.setEnabled(false);
					mReduBtn.setTextColor(this_.getResources().getColor(R.color.menu_btn_text_unselected));
				}else if (mAutoDelayedLRIndex == 0) {
					mAddBtn.setEnabled(false);
					mAddBtn.setTextColor(this_.getResources().getColor(R.color.menu_btn_text_unselected));
				}
				mLevelTV.setText(autoLRDelayedStrs[mAutoDelayedLRIndex]);
			}
			
			if(autoType == 0){
				mOldAutoTypeBtn = mAutoTypeUDBtn;
			}else if (autoType == 1) {
				mOldAutoTypeBtn = mAutoTypeLRBtn;
			}
			
			if(mOldAutoTypeBtn != null){
				mOldAutoTypeBtn.setChecked(true);
			}
			
			return menuView;
		}
		
		@Override
		protected void onDismiss() {
			// Every dismissal clears the pause flag and saves both speed indexes before the flags
			// chosen in the popup take effect.
			this_.isAutoPause = false;
			PreferencesUtil.getInstance(this_).setAutoDelayed(mAutoDelayedType);
			BaseReaderActivity.this.setAnimSettingChange();
			PreferencesUtil.getInstance(this_).setAutoLRDelayed(mAutoDelayedLRIndex);
			// Entries of auto_LR_delayed are parsed as milliseconds. mAutoDelayedLRIndex indexes
			// both this array and auto_LR_delayed_str, so the two must have the same length.
			long millis = Long.valueOf(autoLRDelayedTime[mAutoDelayedLRIndex]);
			BaseReaderActivity.this.updateAutoReadLRStatus(isAutoTypeLRStart, millis);
			super.onDismiss();
		}

		@Override
		public void dismiss() {
			// No post is made once the activity is finishing.
			if(this_.isFinishing()){
				return;
			}
			// Closing is deferred 50 ms on the activity handler. With the 50 ms post in the type
			// listener, a type switch closes the popup about 100 ms after the click.
			BaseReaderActivity.this.mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					delayDismiss();
				}
			}, 50); 
		}
		
		/**
		 * A helper is needed because super.dismiss() written inside the Runnable below would refer
		 * to the Runnable, not to BasePopupWindow.
		 */
		private void delayDismiss(){
			super.dismiss();
		}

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
		 * A drag counts only when its straight-line distance from the down point exceeds 50 px.
		 * For example, dx 30 and dy 40 give exactly 50, which is still a tap. An upward drag
		 * raises the delay index and a downward one lowers it, each clamped to the array. A tap
		 * opens the settings popup.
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
					// The index is re-read from preferences on every gesture, so a value saved by
					// the popup is picked up here.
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
				// An ACTION_UP without a preceding ACTION_DOWN is not consumed.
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

	private enum TitleSelectType {
		CATALOG, BOOKMARK, BOOKDIGEST
	}

	protected ViewGroup mBottomRightView;
	protected PreferencesUtil mPreferencesUtil;

	public boolean mIsDestroyed = false;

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

	/**
	 * onLoadData gets work that must run off the UI thread. onPostRunUI gets INIT_SUCCESS or
	 * INIT_FAULT and may be called from that background thread.
	 */
	public interface IFlowExcute {
		void onLoadData(Runnable run);

		void onPostRunUI(int result);
	}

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
			new FlowPresenter().initData(new IFlowExcute() {
				@Override
				public void onPostRunUI(final int result) {
					// The result arrives on the loader thread, so every UI change is posted to the
					// main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A result that arrives after the activity has started closing is
							// dropped.
							if(isFinishing()||mIsDestroyed){
								return;
							}
							if(result == INIT_FAULT){
								OpenBookAnimManagement.getInstance().stopBookAnim();
								finish();
							}
							if (result == INIT_SUCCESS) {
								// The dialog is dismissed before postExecute, as InitRunnable
								// documents.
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
		 * The loading dialog is shown on the calling thread before the task starts on a new
		 * thread.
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

			public void initData(final IFlowExcute flowExcute) {
				Runnable initTask=new Runnable(){
					@Override
					public void run() {
						// init() runs on the loader thread. A failure is reported as INIT_FAULT,
						// which stops the open-book animation and finishes the activity.
						if(!BaseReaderActivity.this.init()){
							if(flowExcute!=null){
								flowExcute.onPostRunUI(INIT_FAULT);
							}
							return;
						}
						// If the activity is finishing, the thread returns without reporting any
						// result.
						if(BaseReaderActivity.this.isFinishing()){
							return;
						}
						PathManager.getInstance().uploadPageRecord(this_);
						Intent intent = BaseReaderActivity.this.getIntent();
						// For a continued read, null is passed instead of the current system
						// bookmark.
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
