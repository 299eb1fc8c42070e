/*
 * Provides the full-screen reading menu popup for a book reader. It has a header bar, a bottom
 * grid of menu items, and a child area that shows a page-jump seek bar by default and a
 * bookmark/book-info panel on demand. Reader actions go to the IActionCallback passed to the
 * constructor, which also reports style, page and chapter state back to the menu. Grid items open
 * dialogs for brightness, settings, extended settings with a downloadable font list, and a custom
 * colour picker; these save choices through PreferencesUtil, ReadStyleUtil and FontManager.
 * resetRes and the reset* helpers repaint day or night colours, with style 1 and book types 2, 3
 * and 6 in the night palette; onPreShow rebuilds the jump panel and onDismiss restores full screen
 * after a delay.
 */
package com.quavivex.android.sfreader.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chiralcode.colorpicker.ColorPicker;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.model.MenuItem;
import com.quavivex.android.sfreader.model.ReadStyleItem;
import com.quavivex.android.sfreader.presenter.BasePresenter;
import com.quavivex.android.sfreader.presenter.RemindUpdatePresenter;
import com.quavivex.android.sfreader.ui.FontListviewActivity;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.DensityUtil;
import com.quavivex.android.sfreader.util.FontUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ReadStyleUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.widget.BasePopupWindow;
import com.quavivex.android.widget.CheckedGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.pelrotra.sfreader.font.FontDB;
import com.pelrotra.sfreader.font.FontManager;
import com.pelrotra.sfreader.utils.UIEvent;
import com.pelrotra.sfreader.utils.Utils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import logic.action.AddViewPointAction;

/**
 * Extends BasePopupWindow at MATCH_PARENT in both directions, so the transparent area around the
 * menu panels covers the reader; a tap on that area dismisses the popup.
 */
public class ReaderMenuPopWin extends BasePopupWindow{	
	
	/**
	 * Step for the font size buttons in the settings dialog. The progress moves by this amount and
	 * is clamped to 0..10, so 9 + 1 = 10 also disables the increase button.
	 */
	private static final int FONT_INCREASE_UNIT = 1;
	/**
	 * Screen-off timeout in milliseconds, 5 * 60 * 1000 = 300000. It is passed to
	 * setUserScreenOffTime and compared with the saved user timeout to preselect a button.
	 */
	private static final int SCREEN_TIMEOUT_5 = 5*60*1000;//5分钟
	/**
	 * Screen-off timeout in milliseconds, 15 * 60 * 1000 = 900000, used the same way as
	 * SCREEN_TIMEOUT_5.
	 */
	private static final int SCREEN_TIMEOUT_15 = 15*60*1000;//15分钟
	private static final int SCREEN_TIMEOUT_ALWAYS = 15*60*1000*1000;//一直亮
	private static final int MAX_MENU_SIZE = 5;
	
	/**
	 * Lists font records for the extended settings dialog, with a system-default row inserted at
	 * the top. Each row shows the name, an optional size, a day or night preview, and a checkbox,
	 * progress bar or download button chosen by the record's state.
	 */
	public static class FontListAdapter extends BaseAdapter{
		private List<FontDB.FontRecord> mList;
		private String mSizeFormat;
		private String mSystemDefaultStr;
		private boolean mIsNight;
		/**
		 * Held weakly so the adapter does not keep the popup reachable. If the reference has been
		 * cleared, a download click on a mobile network does nothing.
		 */
		private WeakReference<ReaderMenuPopWin> mReaderMenuPopRef;
		public FontListAdapter(ReaderMenuPopWin pop ,List<FontDB.FontRecord> list,String sizeFormatStr,String systemDefaultStr,boolean isNight){
			mSizeFormat = sizeFormatStr;
			mSystemDefaultStr = systemDefaultStr;
			mIsNight = isNight;
			mReaderMenuPopRef = new WeakReference<ReaderMenuPopWin>(pop);
			updateList(list, isNight);
		}
		/**
		 * Inserts a system-default record with state 1 at index 0 of the given list object itself,
		 * so the caller's list is changed. The row's name comes from mSystemDefaultStr, and its
		 * previews are drawable URIs that ImageLoader resolves like the other preview URLs.
		 */
		public void updateList(List<FontDB.FontRecord> list,boolean isNight){
			mIsNight = isNight;
			mList = list;
			FontDB.FontRecord FontRecordSystem = new FontDB.FontRecord();
			FontRecordSystem.name = mSystemDefaultStr;
			FontRecordSystem.state = 1;
			FontRecordSystem.previewDayUrl = "drawable://2131231137";
			FontRecordSystem.previewNightUrl = "drawable://2131231138";
			mList.add(0 , FontRecordSystem);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// The count includes the inserted system-default row, so an empty font list still
			// yields one row.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Child views are looked up and stored in a ViewHolder only when a row is first
			// inflated. Recycled rows get their holder back from the view tag.
			if(convertView == null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_list_item_view, null);
				ViewHolder holder = new ViewHolder();
				holder.mBtn = (TextView) convertView.findViewById(R.id.download_btn);
				holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.font_check);
				holder.mName = (TextView) convertView.findViewById(R.id.font_name);
				holder.mPreview = (ImageView) convertView.findViewById(R.id.font_preview);
				holder.mProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
				holder.mSize = (TextView) convertView.findViewById(R.id.font_size);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			// Colours are set on every bind, not only at inflation, because a recycled row may
			// have been drawn in the other mode.
			if(mIsNight){
				holder.mBtn.setBackgroundResource(R.drawable.btn_reader_menu_night);
				holder.mBtn.setTextColor(Color.rgb(178, 178, 178));
				holder.mName.setTextColor(Color.rgb(178, 178, 178));
				holder.mSize.setTextColor(Color.rgb(128, 128, 128));
			}else{
				holder.mBtn.setBackgroundResource(R.drawable.btn_reader_menu);
				holder.mBtn.setTextColor(Color.rgb(0, 120, 254));
				holder.mName.setTextColor(Color.rgb(64, 64, 64));
				holder.mSize.setTextColor(Color.rgb(178, 178, 178));
			}
			
			Object data = getItem(position);
			if(data instanceof FontDB.FontRecord){
				FontDB.FontRecord record = (FontDB.FontRecord) data;
				holder.mName.setText(record.name);
				// Size is in bytes and shown in megabytes through mSizeFormat. For example,
				// 5242880 / 1024 / 1024 = 5.0, which "%.1fM" renders as "5.0M". A zero or negative
				// size hides the label.
				if(record.size > 0){
					float sizeNum = record.size*1.0f/1024/1024;
					String sizeStr = String.format(mSizeFormat, sizeNum);
					holder.mSize.setText(sizeStr);
					holder.mSize.setVisibility(View.VISIBLE);
				}else{
					holder.mSize.setVisibility(View.GONE);
				}
				if(mIsNight){
					ImageLoader.getInstance().displayImage(record.previewNightUrl, holder.mPreview, defaultOptionsNight);
				}else{
					ImageLoader.getInstance().displayImage(record.previewDayUrl, holder.mPreview, defaultOptionsDay);
				}
				// The checkbox, the click listener and the tag are cleared before the state
				// switch. This keeps a recycled row from carrying another record's check or
				// download handler into a state that does not set them.
				holder.mCheckBox.setChecked(false);
				holder.mBtn.setOnClickListener(null);
				holder.mBtn.setTag(null);
				switch (record.state) {
				case 1://已下载
					holder.mProgress.setVisibility(View.GONE);
					holder.mBtn.setVisibility(View.GONE);
					holder.mCheckBox.setVisibility(View.VISIBLE);
					// A downloaded font is checked only when its path equals FontManager's target
					// font. The target is the choice made in this dialog, and it is applied to the
					// reader only when the dialog closes.
					if(TextUtils.equals(FontManager.getTargetFont(), FontManager.getFontPathByUrl(record))){
						holder.mCheckBox.setChecked(true);
					}
					break;
		
				case 2://下载中
					holder.mProgress.setVisibility(View.VISIBLE);
					holder.mProgress.setMax(1000);
					// downloadRatio is a fraction scaled to the bar's 0..1000 range, so 0.375
					// shows as 375.
					int per = (int) (record.downloadRatio * 1000);
					holder.mProgress.setProgress(per);
					holder.mBtn.setVisibility(View.GONE);
					holder.mCheckBox.setVisibility(View.GONE);
					break;
				case 0://未下载
					holder.mProgress.setVisibility(View.GONE);
					holder.mBtn.setVisibility(View.VISIBLE);
					holder.mCheckBox.setVisibility(View.GONE);
					holder.mBtn.setTag(record);
					holder.mBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The record is read back from the button tag at click time; the bind
							// for this row set that tag to the row's record.
							Object data = v.getTag();
							if(data instanceof FontDB.FontRecord){
								// On a mobile network the popup asks for confirmation before
								// downloading. In any other network state the download starts at
								// once through FontManager.
								if(Utils.getNetworkState(ZQReaderApp.getInstance()) == Utils.NETWORK_STATE.MOBILE){
									FontDB.FontRecord record = (FontDB.FontRecord) data;
									ReaderMenuPopWin pop = mReaderMenuPopRef.get();
									if(pop != null){
										pop.showDownloadFontConfirmDialog(record);
									}
								}else{
									FontDB.FontRecord record = (FontDB.FontRecord) data;
									FontManager.getInstance().downloadFont(record);
								}
							}
						}
					});
					break;
				default:
					break;
				}
			}
			return convertView;
		}
		
	}
	/**
	 * Row view cache that getView stores as each row's tag.
	 */
	public static class ViewHolder{
		TextView mBtn;
		CheckBox mCheckBox;
		TextView mName;
		ImageView mPreview;
		ProgressBar mProgress;
		TextView mSize;
	}
	
    /**
     * Shared image options. The day placeholder covers empty URIs, failures and loading, and
     * images are cached in memory and on disk.
     */
    static DisplayImageOptions defaultOptionsDay = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.font_default_day)
    .showImageOnFail(R.drawable.font_default_day)
    .showImageOnLoading(R.drawable.font_default_day)
    .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Night counterpart of the day options; getView picks it when mIsNight is set.
     */
    static DisplayImageOptions defaultOptionsNight = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.font_default_night)
    .showImageOnFail(R.drawable.font_default_night)
    .showImageOnLoading(R.drawable.font_default_night)
    .cacheInMemory(true).cacheOnDisk(true).build();
    
	/**
	 * Root of the inflated menu layout, set in onCreateContentView. resetRes and showAnimation
	 * look up the bottom line view through it, so it must exist before either runs.
	 */
	View contentView;
	
	/**
	 * Anchor view from the constructor. resetRes repaints its background, and the sound button
	 * uses its context for the per-user preferences.
	 */
	View mParent;
	private TextView mJumpPageProgress;
	private ImageView mBookInfoBtn;
	private ImageView mMoreView;
	private ImageView mAddComment;
	private View mHeaderbar;
	
	private ArrayList<MenuItem> mMenuItems;
	private MenuItemAdapter mMenuAdapter;
	
	/**
	 * Font size step from 0 to 10. It is loaded from FontUtil when the settings dialog opens and
	 * changed by that dialog's plus and minus buttons.
	 */
	private int mCurrentFontProgress;
	
	/**
	 * Cached bookmark flag set by validateBookmarkState. It decides both the bookmark label and
	 * whether a click saves or deletes the bookmark.
	 */
	private boolean mHasBookmark;
	
	/**
	 * Holds the page-jump panel. Panels from earlier calls stay as children and are hidden by
	 * hideAllViews before the newest one is shown.
	 */
	private ViewGroup mChildMenuLayout;
	/**
	 * Holds the interactive panel; setInteractiveContentView adds or removes its single child.
	 */
	private ViewGroup mInteractiveLayout;
	
	private Activity mActivity;
	private CheckedGridView mGridView;
	private Book mBook;
	private TextView mJumpPreBut;
	private TextView mJumpNextBut;
	private View mJumpNextDivider;
	private View mJumpPreDivider;
	
	private View mInteractiveView;
	private View mJumpPageView;
	
	private IActionCallback mActionCallback;
	
 	/**
 	 * The line spacing button that is currently disabled, which marks the active spacing. The
 	 * click listener re-enables it and disables the newly clicked button.
 	 */
 	private View mOldLineSpacingBut;

	/**
	 * Total page count read from the callback when the jump panel was last built. It is shown next
	 * to the 1-based current page.
	 */
	private int mTotalPageNums;
	
	private SeekBar mJumpSeekBar;
	
	private ImageView mUpdateNotify;//追更提醒按钮
	
	private ImageView mSoundBtn;//听书按钮
	
	/**
	 * Non-null only while the waiting dialog is showing. This makes repeated show calls create
	 * nothing and repeated dismiss calls do nothing.
	 */
	private Dialog mWaittingDialog;
	/**
	 * Record waiting for mobile-data confirmation. The confirm listener reads this field when
	 * clicked, so it downloads the record most recently passed to showDownloadFontConfirmDialog.
	 */
	private FontDB.FontRecord mFontRecordToDownload;
	/**
	 * Created on the first opening of the extended settings dialog and reused afterwards;
	 * updateList refreshes its data and night flag.
	 */
	private FontListAdapter mFontListAdapter;
	/**
	 * Mobile-data download confirmation dialog, built once and shown again on later requests.
	 */
	private Dialog mDeleteBookDialog;
	/**
	 * Auto-read flag, refreshed from the callback in updateState and when the settings dialog
	 * opens. The auto button sets it to true before its delayed action reads it.
	 */
	private boolean mAnimAutoIsOpen = false;
	
	/**
	 * Page turning animation type last picked in the extended settings; the same value is saved
	 * through PreferencesUtil.
	 */
	private int mAnimType;//页面翻转方式
	
	/**
	 * Cleared by the catalogue action so the next dismiss skips restoring full screen. onDismiss
	 * sets it back to true, so the skip covers one dismissal.
	 */
	private boolean mIsNeedShowFullScreen = true;
	
	/**
	 * When true, the header hides the more and comment buttons.
	 */
	private boolean mIsLocal = false;
	
	/**
	 * Restores full screen. When the manufacturer string equals "samsung" it sets FLAG_FULLSCREEN.
	 * Otherwise it calls setFlags with FLAG_FORCE_NOT_FULLSCREEN as the mask and that flag's
	 * complement as the value, which clears only FLAG_FORCE_NOT_FULLSCREEN.
	 */
	private Runnable mFullScreenRunnable = new Runnable(){
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public void run() {
			if(Build.MANUFACTURER.equals("samsung")){
				mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}else{
				mActivity.getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}};
	
	/**
	 * Bound to the main looper so the delayed full-screen runnable runs on the UI thread;
	 * onPreShow and onDismiss cancel it with removeCallbacks.
	 */
	private Handler mHandler;
	
	/**
	 * Only stores references. Views are built later in onCreateContentView, which reads mBook and
	 * mActionCallback, so both must be set here first.
	 */
	public ReaderMenuPopWin(View parent,Activity activity ,Book book , IActionCallback callback ,boolean isLocal) {
		super(parent,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		mParent = parent;
		mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
		mBook = book;
		mActionCallback = callback;
		mIsLocal = isLocal;
	}
	
	@Override
	public void showAtLocation() {
		// Runs the entry animations after the base class has put the window on screen.
		super.showAtLocation();
		showAnimation();
	}
	
	/**
	 * 弹出框架动画
	 */
	public void showAnimation(){
		// The header slides in from one of its own heights above (-1.0 to 0) over 300 ms. Each
		// animation clears itself when it ends, so the views keep no finished animation attached.
		TranslateAnimation topAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		final long dtime = 300;
		topAnimation.setDuration(dtime);
		topAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mHeaderbar != null) {
					mHeaderbar.clearAnimation();
				}

			}
		});
		
		if(mHeaderbar != null){
			mHeaderbar.startAnimation(topAnimation);
		}
		
		// The grid and the bottom line share one animation that starts two of their own heights
		// below, so both arrive together.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(dtime);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(mGridView != null){
					mGridView.clearAnimation();
				}
				if(contentView != null){
					contentView.findViewById(R.id.line_bottom).clearAnimation();
				}
				
			}
		});
		if(mGridView != null){
			mGridView.startAnimation(animation);
		}
		if(contentView != null){
			contentView.findViewById(R.id.line_bottom).startAnimation(animation);
		}
		
		// The child menu starts 1.8 of its own heights below and ends at its resting place with
		// the same 300 ms duration.
		TranslateAnimation animationC = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.8f, Animation.RELATIVE_TO_SELF, 0.0f);
		animationC.setDuration(dtime);
		animationC.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(mChildMenuLayout != null){
					mChildMenuLayout.clearAnimation();
				}
			}
		});
		if(mChildMenuLayout != null){
			mChildMenuLayout.startAnimation(animationC);
		}
	}
	
	/**
	 * Applies the day or night palette to the header, jump panel, child layout and grid. It treats
	 * the mode as night for style 1 or book types 2, 3 and 6. Most views are null-checked because
	 * this also runs from onCreateContentView, before the jump panel and the adapter exist.
	 */
	private void resetRes(){
		//漫画、杂志及夜间模式(样式1)使用夜间配色
		boolean isNight = isCartoonOrMagazine() || mActionCallback.getReaderStyleId() == 1;
		if(isNight){
			mBookInfoBtn.setImageResource(R.drawable.btn_back_night);
			if(mHeaderbar != null)mHeaderbar.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
			if(mUpdateNotify!=null){
				// With a callback, a false isHadUpdateTip shows the plain icon and a true one
				// shows the "on" icon. Without a callback the "on" icon is used.
				if(mActionCallback!=null?!mActionCallback.isHadUpdateTip():false){
					mUpdateNotify.setImageResource(R.drawable.reader_menu_update_notify_night);
				}else{
					mUpdateNotify.setImageResource(R.drawable.reader_menu_update_notify_night_on);
				}
			}
			if(mMoreView!=null)mMoreView.setImageResource(R.drawable.reader_menu_more_night);
			if(mAddComment!=null)mAddComment.setImageResource(R.drawable.reader_menu_add_comment_night);
			if(mSoundBtn!=null){
				mSoundBtn.setImageResource(R.drawable.btn_sound_read_night);
			}else{
				mSoundBtn.setImageResource(R.drawable.btn_sound_read);
			}
			if(mJumpPageProgress != null){
				mJumpPageProgress.setTextColor(getResources().getColor(R.color.white));
			}
			if(mJumpPageView != null){
				mJumpPageView.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
			}
			if(mChildMenuLayout != null){
				mChildMenuLayout.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
			}
			if(mParent != null){
				mParent.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
			}
			// The bottom line is looked up with no null check, so contentView must already be
			// inflated whenever resetRes runs.
			contentView.findViewById(R.id.line_bottom).setBackgroundColor(Color.rgb(0x4d, 0x4d, 0x4d));
			if(mJumpPreBut != null){
				mJumpPreBut.setTextColor(Color.WHITE);
				mJumpPreBut.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
			}
			if(mJumpNextBut != null){
				mJumpNextBut.setTextColor(Color.WHITE);
				mJumpNextBut.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
			}
			if(mMenuAdapter != null){
				mMenuAdapter.setNightMode(true);
			}
			if(mGridView != null){
				mGridView.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
			}
		}else{
			mBookInfoBtn.setImageResource(R.drawable.btn_back);
			if(mHeaderbar != null)mHeaderbar.setBackgroundColor(Color.WHITE);
			if(mUpdateNotify!=null){
				if(mActionCallback!=null?!mActionCallback.isHadUpdateTip():false){
					mUpdateNotify.setImageResource(R.drawable.reader_menu_update_notify_day);
				}else{
					mUpdateNotify.setImageResource(R.drawable.reader_menu_update_notify_day_on);
				}
			}
			if(mMoreView!=null)mMoreView.setImageResource(R.drawable.reader_menu_more_day);
			if(mAddComment!=null)mAddComment.setImageResource(R.drawable.reader_menu_add_comment_day);
			if(mJumpPageProgress != null){
				mJumpPageProgress.setTextColor(getResources().getColor(R.color.font_color_808080));
			}
			if(mJumpPageView != null){
				mJumpPageView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			if(mChildMenuLayout != null){
				mChildMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
			}
			if(mParent != null){
				mParent.setBackgroundColor(getResources().getColor(R.color.white));
			}
			contentView.findViewById(R.id.line_bottom).setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
			if(mJumpPreBut != null){
				mJumpPreBut.setTextColor(Color.BLACK);
				mJumpPreBut.setBackgroundColor(Color.WHITE);
			}
			if(mJumpNextBut != null){
				mJumpNextBut.setTextColor(Color.BLACK);
				mJumpNextBut.setBackgroundColor(Color.WHITE);
			}
			if(mMenuAdapter != null){
				mMenuAdapter.setNightMode(false);
			}
			if(mGridView != null){
				mGridView.setBackgroundColor(Color.WHITE);
			}
		}
		// The interactive panel is passed night only for style 1 here. resetInteractiveViewColor
		// also picks night colours on its own for types 2, 3 and 6.
		resetInteractiveViewColor(mActionCallback.getReaderStyleId() == 1);
		// The adapter is notified so the grid icons pick up the night flag set above.
		if(mMenuAdapter != null){
			mMenuAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Compares mBook.type as a string against "2", "3" and "6". A null type matches none of them
	 * and gives false.
	 */
	private boolean isCartoonOrMagazine(){
		return "2".equals(mBook.type) || "3".equals(mBook.type) || "6".equals(mBook.type);
	}
	
	/**
	 * Builds the menu content when the base class asks for it. It wires the header buttons by book
	 * type, assembles the grid items, applies colours and installs the listener that routes grid
	 * taps to handlerMenuItemAction. It reads mBook.type and the callback's style id, so both must
	 * be valid before the window creates its content.
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	protected View onCreateContentView() {
		contentView = getLayoutInflater().inflate(R.layout.reader_menu, null);
		mChildMenuLayout = (ViewGroup) contentView.findViewById(R.id.menu_child_layout);
		mInteractiveLayout = (ViewGroup) contentView.findViewById(R.id.menu_child_interaction);
		//透明
		contentView.findViewById(R.id.transparent_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//顶部菜单
		mUpdateNotify = (ImageView) contentView.findViewById(R.id.menu_read_top_update_notify);
		mAddComment = (ImageView) contentView.findViewById(R.id.menu_read_top_add_comment);
		mMoreView = (ImageView) contentView.findViewById(R.id.menu_read_top_more);
		mSoundBtn = (ImageView) contentView.findViewById(R.id.menu_sound_read_btn);
		// The update reminder button appears only for type "4" books that are not finished. Its
		// click requests the opposite of the reminder state the callback reports.
		if("4".equals(mBook.type)){
			if(!mBook.isFinished){
				mUpdateNotify.setVisibility(View.VISIBLE);
				mUpdateNotify.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isHadUpdateTip = mActionCallback.isHadUpdateTip();
						changeRemindUpdateStatus(!isHadUpdateTip);
					}
				});
			}else{
				mUpdateNotify.setVisibility(View.GONE);
			}
		}else{
			mUpdateNotify.setVisibility(View.GONE);
		}
		mAddComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionCallback.onGotoComment();//去评论页面
				dismiss();
			}
		});
		mSoundBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The speech start time is saved per user before control passes to the callback
				// and the popup closes.
				SESharedPerferencesUtil.getInstance(mParent.getContext(), ActionConstant.user_id).setReaderSpeech(System.currentTimeMillis());
				mActionCallback.onStartSoundRead();
				dismiss();
			}
		});
		mMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInteractiveView();
			}
		});
		mBookInfoBtn = (ImageView) contentView.findViewById(R.id.menu_bookinfo_btn);
		mBookInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mActionCallback != null){
					mActionCallback.onBackPress();
				}
				dismiss();
			}
		});
		View headerLayout = contentView.findViewById(R.id.menu_header_layout);
		headerLayout.setVisibility(View.VISIBLE);
		mHeaderbar = headerLayout;
		// Type "10" books hide the buy button in the header.
		if("10".equals(mBook.type)){
			View buyView = headerLayout.findViewById(R.id.menu_buy_but);
			buyView.setVisibility(View.GONE);
		}
		//设置子菜单列表
		mMenuItems = new ArrayList<MenuItem>();
		String catalog_title = getString(R.string.reader_menu_title_catalog);
		if("1".equals(mBook.type) || "4".equals(mBook.type)){
			catalog_title = getString(R.string.reader_menu_title_catalog);
		}
		// Types other than 2 and 3 start with catalogue, brightness and day/night items. The
		// day/night item must sit at index 2 because updateLightState replaces that index.
		if(!"2".equals(mBook.type) && !"3".equals(mBook.type)){
			mMenuItems.add(new MenuItem(3, R.drawable.reader_menu_mulu_day, catalog_title, 102));
			mMenuItems.add(new MenuItem(2, R.drawable.reader_menu_brightness_day, getString(R.string.reader_menu_title_brightness), 102));
			if(mActionCallback.getReaderStyleId() != 1){
				mMenuItems.add(new MenuItem(12, R.drawable.reader_menu_daynight_day, getString(R.string.reader_menu_title_day), 102));
			}else{
				mMenuItems.add(new MenuItem(12, R.drawable.reader_menu_daynight_night, getString(R.string.reader_menu_title_night), 102));
			}
		}
		
		if(mActionCallback.getReaderStyleId() == 1){
			contentView.findViewById(R.id.line_bottom).setBackgroundColor(Color.rgb(0x4d, 0x4d, 0x4d));
		}else{
			contentView.findViewById(R.id.line_bottom).setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
		}
		// resetRes runs before the adapter exists, so its adapter calls are skipped here; the
		// adapter's night flag is set explicitly further down.
		resetRes();
		// A type "1" book ends up with catalogue, brightness, day/night, comment and share, five
		// items. Type "2" gets only the catalogue item 16, type "3" gets no items, and type "6"
		// keeps the first three.
		if(!isCartoonOrMagazine()){
			mMenuItems.add(new MenuItem(7, R.drawable.menu_icon_settings, getString(R.string.reader_menu_title_comment), 101));
			mMenuItems.add(new MenuItem(8, R.drawable.menu_icon_settings, getString(R.string.reader_menu_title_share), 101));
		}else{
			if("2".equals(mBook.type)){
				mMenuItems.add(new MenuItem(16, R.drawable.menu_icon_catalog, catalog_title, 102));
			}
		}
		//听书按钮
		if(!"1".equals(mBook.type) && !"4".equals(mBook.type)){
			mSoundBtn.setVisibility(View.GONE);
		}
		//超出4个菜单
		if((("2".equals(mBook.type) || "3".equals(mBook.type)) == false) && mMenuItems.size() > 4){
			mMenuItems = new ArrayList<MenuItem>(mMenuItems.subList(0, 3));
			mMenuItems.add(new MenuItem(4, R.drawable.button_more, getString(R.string.setting), 102));
		}
		
		mMenuAdapter = new MenuItemAdapter(getContext(), mMenuItems);
		if(mActionCallback.getReaderStyleId() == 1){
			mMenuAdapter.setNightMode(true);
		} else {
			mMenuAdapter.setNightMode(false);
		}
		mGridView = (CheckedGridView) contentView.findViewById(R.id.reader_menu_gv);
		// Mode 1 is single choice. The column count equals the item count, so every item sits in
		// one row.
		mGridView.setChoiceMode(1);
		mGridView.setAdapter(mMenuAdapter);
		mGridView.setNumColumns(mMenuAdapter.getCount());
		mGridView.setOnItemCheckedStateChangeListener(new CheckedGridView.OnItemCheckedStateChangeListener() {
			@Override
			public boolean onPreItemCheckedStateChange(AdapterView<?> parent,int position, boolean checked) {
				MenuItem item = (MenuItem) parent.getItemAtPosition(position);
				if(checked){//如果状态要被改变为已选中
					return handlerMenuItemAction(item);
				}else{//如果状态要被改变为未选中
					showJumpPageView();
				}
				return false;
			}
			@Override
			public void onItemCheckedStateChange(AdapterView<?> parent,int position, boolean checked){}
		});
		if(mIsLocal){
			mMoreView.setVisibility(View.GONE);
			mAddComment.setVisibility(View.GONE);
		}else{
			mMoreView.setVisibility(View.VISIBLE);
			mAddComment.setVisibility(View.VISIBLE);
		}
		return contentView;
	}

	/**
	 * 更新状态
	 */
	public void updateState(){
		// Does nothing before the content view is built. After that it resyncs the day/night item
		// with the stored style, relabels the bookmark panel and refreshes the auto-read flag.
		if(mChildMenuLayout == null) return;
		//重新设置亮度状态
		updateLightState(ReadStyleUtil.getStyle(getContext()));
		//重新设置书签状态
		validateBookmarkState(mHasBookmark);
		//重新设置自动阅读状态
		mAnimAutoIsOpen = mActionCallback.isAutoStart();
	}
	
	public void updateLightState(int styleId){
		// Replaces index 2, the day/night slot built in onCreateContentView, with an item whose
		// icon and label follow styleId: style 3 gets the night button and style 1 the day button.
		// Types 2 and 3 have no such slot and are skipped, as is an empty list.
		if((("2".equals(mBook.type) || "3".equals(mBook.type)) == false) && mMenuItems != null && mMenuItems.size() > 0){
			mMenuItems.remove(2);
			if(styleId != 1){
				mMenuItems.add(2, new MenuItem(12, R.drawable.button_night, getString(R.string.reader_menu_title_night), 102));
			}else{
				mMenuItems.add(2, new MenuItem(12, R.drawable.button_day, getString(R.string.reader_menu_title_day), 102));
			}
			mMenuAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 翻页数更新
	 */
	public void setJumpSeekBarProgress(int progress){
		// Pages are 1-based and seek progress is 0-based, so page 5 becomes progress 4; 0 stays 0.
		progress = progress > 0 ? progress - 1 : progress;
		if(mJumpSeekBar != null){
			mJumpSeekBar.setProgress(progress);
		}
	}
	
	private void showPageNum(int currentPage,int pageCount){
		if(mJumpPageProgress !=null){
			// The label shows the current page and the total page count through a format string
			// resource, and it is made visible and enabled.
			mJumpPageProgress.setText(getString(R.string.fast_seek_view_page, currentPage , pageCount));
			mJumpPageProgress.setVisibility(View.VISIBLE);
			mJumpPageProgress.setEnabled(true);
		}
	}
	
	private void resetBtnText(){
		// Type "2" gets the cartoon previous/next strings, types "3" and "6" the magazine strings,
		// and every other type the chapter strings.
		if("2".equals(mBook.type)){
			if(mJumpPreBut != null){
				mJumpPreBut.setText(getString(R.string.prev_cartoon));
			}
			if(mJumpNextBut != null){
				mJumpNextBut.setText(getString(R.string.next_cartoon));
			}
		}else if("3".equals(mBook.type) || "6".equals(mBook.type)){
			if(mJumpPreBut != null){
				mJumpPreBut.setText(getString(R.string.prev_magazine));
			}
			if(mJumpNextBut != null){
				mJumpNextBut.setText(getString(R.string.next_magazine));
			}
		}else{
			if(mJumpPreBut != null){
				mJumpPreBut.setText(getString(R.string.prev_chapter));
			}
			if(mJumpNextBut != null){
				mJumpNextBut.setText(getString(R.string.next_chapter));
			}
		}
	}
	
	/**
	 * 显示跳页菜单
	 */
	private void showJumpPageView(){
		// Inflates a new jump panel on each call, wires the seek bar and the previous/next
		// buttons, then shows it as the child menu and recolours the screen. The seek maximum is
		// the total page count minus one, so 20 pages give 0..19, and progress p stands for page p
		// + 1.
		int pageNums = mActionCallback.getPageNums();
		int curPage = mActionCallback.getCurPage();
		mTotalPageNums = pageNums;
		if(pageNums >= 1 ){
			pageNums = pageNums - 1;
		}
		mJumpPageView = getLayoutInflater().inflate(R.layout.menu_jump_page, null);
		if(mActionCallback.getReaderStyleId() != 1){
			mJumpPageView.setBackgroundColor(Color.WHITE);
		}else{
			mJumpPageView.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
		}
		mJumpSeekBar = (SeekBar) mJumpPageView.findViewById(R.id.jump_page_seek);
		mJumpSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The page jump happens only when the drag ends; onProgressChanged only updates
				// the label.
				int index = seekBar.getProgress() + 1;
				showPageNum(index, mTotalPageNums);
				mActionCallback.onGotoPage(index);//跳页
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if(mJumpPageProgress != null){
					mJumpPageProgress.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				int index = progress + 1;
				showPageNum(index, mTotalPageNums);
			}
		});
		mJumpPreBut = (TextView) mJumpPageView.findViewById(R.id.jump_pre_but);
		mJumpNextBut = (TextView) mJumpPageView.findViewById(R.id.jump_next_but);
		mJumpNextDivider = mJumpPageView.findViewById(R.id.jump_next_divider);
		mJumpPreDivider = mJumpPageView.findViewById(R.id.jump_pre_divider);
		
		mJumpPageProgress = (TextView) mJumpPageView.findViewById(R.id.menu_page_text);
		// Types 2, 3 and 6 step by set through onGotoSetAction, and types 1 and 4 step by chapter.
		// Other types get no click handlers and keep the buttons' layout visibility.
		if("2".equals(mBook.type) || "3".equals(mBook.type) || "6".equals(mBook.type)){
			mJumpPreBut.setVisibility(View.VISIBLE);
			mJumpPreDivider.setVisibility(View.VISIBLE);
			mJumpNextBut.setVisibility(View.VISIBLE);
			mJumpNextDivider.setVisibility(View.VISIBLE);
			mJumpPreBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActionCallback.onGotoSetAction(false);//跳期
				}
			});
			mJumpNextBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActionCallback.onGotoSetAction(true);//跳期
				}
			});
		}else if("1".equals(mBook.type) || "4".equals(mBook.type)){
			mJumpPreBut.setVisibility(View.VISIBLE);
			mJumpPreDivider.setVisibility(View.VISIBLE);
			mJumpNextBut.setVisibility(View.VISIBLE);
			mJumpNextDivider.setVisibility(View.VISIBLE);
			mJumpPreBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActionCallback.onGoToChapterAction(false);//跳章
				}
			});
			mJumpNextBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActionCallback.onGoToChapterAction(true);//跳章
				}
			});
		}
		resetBtnText();
		// A direction with nothing before or after it is disabled and set INVISIBLE rather than
		// GONE, which keeps its space in the row.
		if("2".equals(mBook.type) || "3".equals(mBook.type) || "6".equals(mBook.type)){
			if(mActionCallback.hasPreSet()){
				mJumpPreBut.setEnabled(true);
				mJumpPreBut.setVisibility(View.VISIBLE);
				mJumpPreDivider.setVisibility(View.VISIBLE);
			}else{
				mJumpPreBut.setEnabled(false);
				mJumpPreBut.setVisibility(View.INVISIBLE);
				mJumpPreDivider.setVisibility(View.INVISIBLE);
			}
			if(mActionCallback.hasNextSet()){
				mJumpNextBut.setEnabled(true);
				mJumpNextBut.setVisibility(View.VISIBLE);
				mJumpNextDivider.setVisibility(View.VISIBLE);
			}else{
				mJumpNextBut.setEnabled(false);
				mJumpNextBut.setVisibility(View.INVISIBLE);
				mJumpNextDivider.setVisibility(View.INVISIBLE);
			}
		}else if("1".equals(mBook.type) || "4".equals(mBook.type)){
			if(mActionCallback.hasPreChapter()){
				mJumpPreBut.setEnabled(true);
				mJumpPreBut.setVisibility(View.VISIBLE);
				mJumpPreDivider.setVisibility(View.VISIBLE);
			}else{	
				mJumpPreBut.setEnabled(false);
				mJumpPreBut.setVisibility(View.INVISIBLE);
				mJumpPreDivider.setVisibility(View.INVISIBLE);
			}
			if(mActionCallback.hasNextChapter()){
				mJumpNextBut.setEnabled(true);
				mJumpNextBut.setVisibility(View.VISIBLE);
				mJumpNextDivider.setVisibility(View.VISIBLE);
			}else{
				mJumpNextBut.setEnabled(false);
				mJumpNextBut.setVisibility(View.INVISIBLE);
				mJumpNextDivider.setVisibility(View.INVISIBLE);
			}
		}
		resetBtnText();
		
		mJumpSeekBar.setMax(pageNums);
		showPageNum(curPage, mTotalPageNums);
		curPage = curPage > 0 ? curPage - 1 : curPage;
		mJumpSeekBar.setProgress(curPage);
		// A single-page book gets the disabled thumb drawable. Its bounds are set to the intrinsic
		// size before setThumb uses it.
		if(mTotalPageNums == 1){
			Drawable thumb = this.mActivity.getResources().getDrawable(R.drawable.reader_seek_thumb_disabled);
			thumb.setBounds(new Rect(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight()));
			mJumpSeekBar.setThumb(thumb);
		}
		// The panel is attached first and resetRes runs afterwards, so the new panel and its
		// buttons receive the current palette.
		showChildMenu(mJumpPageView);
		resetRes();
	}
	
	/**
	 * Does nothing until the interactive view has been inflated. Night colours apply for the given
	 * flag or for types 2, 3 and 6.
	 */
	private void resetInteractiveViewColor(boolean isNight){
		if(mInteractiveView != null){
			TextView bookinfoText = (TextView) mInteractiveView.findViewById(R.id.interaction_bookInfo);
			TextView bookMarkContent = (TextView) mInteractiveView.findViewById(R.id.interaction_bookmark);
			if(isNight || isCartoonOrMagazine()){
				if(mInteractiveView != null){
					mInteractiveView.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
					int textColor = Color.rgb(0x80, 0x80, 0x80);
					bookinfoText.setTextColor(textColor);
					bookMarkContent.setTextColor(textColor);
					mInteractiveView.findViewById(R.id.menu_devider_1).setBackgroundColor(Color.rgb(0x4D, 0x4D, 0x4D));
				}
				if(this.mInteractiveLayout != null){
					mInteractiveLayout.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
				}
			}else{
				if(mInteractiveView != null){
					int textColor = getResources().getColor(R.color.fragment_level_color);
					mInteractiveView.setBackgroundColor(Color.WHITE);
					bookinfoText.setTextColor(textColor);
					bookMarkContent.setTextColor(textColor);
					mInteractiveView.findViewById(R.id.menu_devider_1).setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
				}
				if(this.mInteractiveLayout != null){
					mInteractiveLayout.setBackgroundColor(Color.WHITE);
				}
			}
		}
	}
	
	/**
	 * 显示互动面板
	 */
	private void showInteractiveView(){
		// Inflates the interactive view once and reuses it on later calls. The bookmark row is
		// shown only when canAddUserBookmark allows it. Its click saves or deletes according to
		// mHasBookmark and records a value-point action on save. The closing
		// setInteractiveContentView call toggles, so a second tap on more closes the panel.
		if(mInteractiveView == null){
			mInteractiveView = getLayoutInflater().inflate(R.layout.reader_menu_interaction, null);
		}
		View bookInfo = mInteractiveView.findViewById(R.id.interaction_bookInfo_lay);
		View bookmark = mInteractiveView.findViewById(R.id.interaction_bookmark_lay);
		TextView bookMarkContent = (TextView) mInteractiveView.findViewById(R.id.interaction_bookmark);
		bookmark.setVisibility(View.VISIBLE);
		bookInfo.setVisibility(View.VISIBLE);
		if(mActionCallback.canAddUserBookmark()){
			bookmark.setVisibility(View.VISIBLE);
		}else{
			bookmark.setVisibility(View.GONE);
		}
		bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!mHasBookmark){
					mActionCallback.onSaveUserBookmark();
					// 添加增值点
					AddViewPointAction
							.start("bookReaderAddBookmark");
				}else{
					mActionCallback.onDeleteUserBookmark();
				}
			}
		});
		if(!mHasBookmark){
			bookMarkContent.setText(R.string.reader_menu_title_add_bookmark);
		}else{
			bookMarkContent.setText(R.string.reader_menu_title_remove_bookmark);
		}
		bookInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionCallback.onGotoBookInfo();
			}
		});
		boolean isNight = mActionCallback.getReaderStyleId() == 1;
		resetInteractiveViewColor(isNight);
		setInteractiveContentView(mInteractiveView);
	}
	
	/**
	 * 改变书籍追更提醒状态 
	 * @param hadUpdateTip 是否提醒
	 */
	private void changeRemindUpdateStatus(final boolean hadUpdateTip) {
		// The waiting dialog opens before the request and closes when the result arrives.
		// onPostRun expects a Boolean at params[0], and onFailUI expects a String at errMsg[0]. On
		// success it broadcasts the new state, updates the icon and toast, and stores the state in
		// the callback, which resetRes later reads.
		RemindUpdatePresenter.changeSerialNoticeStatus(mActivity, hadUpdateTip, mBook.contentID, new BasePresenter.ILoadDataUIRunnadle() {
			@Override
			public boolean onPreRun() {
				showWaittingDialog();
				return false;
			}
			@Override
			public void onPostRun(Object... params) {
				dismissWaittingDialog();
				boolean isSucessful = (Boolean)params[0];
				if(isSucessful){
					Intent intent = new Intent("ACTION_UPDATE_REMAIN_MESSAGE");
					intent.putExtra("EXTRA_NAME_UPDATE_REMAIN_RESULT", hadUpdateTip);
					mActivity.sendBroadcast(intent);
					if(mActionCallback!=null){
						if(hadUpdateTip){
							mUpdateNotify.setImageResource(R.drawable.reader_menu_update_notify_day_on);
							ToastUtil.showToastWithStatus(getContext(), mActivity.getString(R.string.reader_open_update_remind), true);
						}else{
							mUpdateNotify.setImageResource(R.drawable.reader_menu_update_notify_day);
							ToastUtil.showToastWithStatus(getContext(), mActivity.getString(R.string.reader_close_update_remind), true);
						}
						mActionCallback.setHadUpdateTip(hadUpdateTip);
					}
				}else{
					ToastUtil.showToastWithStatus(mActivity, mActivity.getString(R.string.remind_err_tip),false);
				}
			}
			@Override
			public void onFailUI(Object... errMsg) {
				ToastUtil.showToastWithStatus(mActivity, (String)errMsg[0],false);
			}
		}, null);
	}
	
	/**
	 * 关闭等待框
	 */
	private void dismissWaittingDialog(){
		// Skipped while the activity is finishing. Clearing the field lets a later
		// showWaittingDialog create a new dialog.
		if(mWaittingDialog != null && !mActivity.isFinishing()){
			mWaittingDialog.dismiss();
			mWaittingDialog = null;
		}
	}
	/**
	 * 显示等待window
	 */
	private void showWaittingDialog(){
		// Creates and shows a dialog only when none is held and the activity is not finishing.
		if(mWaittingDialog == null && !mActivity.isFinishing()){
			mWaittingDialog = CommonUtil.getWaittingDialog(mActivity);
			mWaittingDialog.show();
		}
	}
	
	/**
	 * 设置"互动"面板的内容
	 * @param contentView
	 */
	private void setInteractiveContentView(View contentView){
		// Works as a toggle. If the layout has a child, every child is removed and the method
		// returns with the layout empty. Otherwise the layout becomes visible with a push-down
		// animation, and the view is added, or only made visible if it already has a parent.
		if(mInteractiveLayout.getChildCount() > 0){
			mInteractiveLayout.removeAllViews();
			return;
		}else{
			mInteractiveLayout.setVisibility(View.VISIBLE);
			mInteractiveLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_down_in));
		}
		if(contentView.getParent() == null){
			mInteractiveLayout.addView(contentView);
		}else{
			contentView.setVisibility(View.VISIBLE);
		}
	}
	
	private void showChildMenu(View v){
		// Showing a child menu hides the interactive layout and every existing child, then adds v
		// only when it has no parent.
		mInteractiveLayout.setVisibility(View.GONE);
		mChildMenuLayout.setVisibility(View.VISIBLE);
		hideAllViews();
		if(v.getParent() == null){
			mChildMenuLayout.addView(v);
		}else{
			v.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideAllViews(){
		int childCount = mChildMenuLayout.getChildCount();
		// Each child is hidden and its animation cleared, so a later show does not replay a stale
		// animation.
		for(int index = 0; index < childCount; index ++){
			View v = mChildMenuLayout.getChildAt(index);
			v.setVisibility(View.GONE);
			v.setAnimation(null);
		}
	}
	
	/**
	 * 设置屏幕亮度
	 */
	private void setScreenBrightess(int value){
		WindowManager.LayoutParams layoutParam = mActivity.getWindow().getAttributes();
		// The value runs 0..100 and maps to 0..1, with a floor of 0.17: 10 becomes 0.10 and then
		// 0.17, and 60 becomes 0.6.
		layoutParam.screenBrightness = value * 1.0f /100;
		//最低亮度
		if(layoutParam.screenBrightness < 0.17){
			layoutParam.screenBrightness = 0.17f;
		}
		mActivity.getWindow().setAttributes(layoutParam);
	}
	
	private void turnOffScreenBrightess(){
		WindowManager.LayoutParams layoutParam = mActivity.getWindow().getAttributes();
		// -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, which hands brightness back
		// to the system setting.
		layoutParam.screenBrightness = -1;
		mActivity.getWindow().setAttributes(layoutParam);
	}
	
	/**
	 * Toggles between night style 1 and the last saved non-night style, falling back to 3 when
	 * none is saved (-1). From style 2 with nothing saved, it saves 1 and records 2; from style 1
	 * with 4 saved, it saves 4 and records 3. It returns the new style when saving succeeds and
	 * the old one otherwise.
	 */
	protected int switchReaderStyle(){
		int styleId = ReadStyleUtil.getStyle(getContext());
		int oldStyleId = PreferencesUtil.getInstance(getContext()).getUserReadStyle();
		int newStyleId;
		// 夜间模式切换回上次保存的模式
		if (styleId == 1) {
			if (oldStyleId != -1) {
				newStyleId = oldStyleId;
			} else {
				// 默认切换至米黄
				newStyleId = 3;
			}
		} 
		// 切换到夜间模式
		else {
			newStyleId = 1;
		}
		boolean sucessful = ReadStyleUtil.saveStyle(getContext(), newStyleId);
		if (sucessful) {
			mActionCallback.onChangleReadStyle();
			if (styleId != 1) {
				// 保存切换前的模式，以便下次切换回来使用
				if(oldStyleId != styleId){
					PreferencesUtil.getInstance(getContext()).setUserReadStyle(styleId);
				}
				
			} else {
				PreferencesUtil.getInstance(getContext()).setUserReadStyle(3);
			}
			styleId = newStyleId;
		}
		return styleId;
	}
	@SuppressLint({ "NewApi" })
	@Override
	protected void onPreShow() {
		
		// Hides stale child panels and cancels any pending full-screen restore so it cannot fire
		// while the menu is open. It then syncs state, clears the grid choice, and rebuilds the
		// jump panel as the visible child before the base class continues.
		hideAllViews();
		mHandler.removeCallbacks(mFullScreenRunnable);
		updateState();
		mGridView.clearChoices();
		showJumpPageView();
		super.onPreShow();
	}
	
	@Override
	protected void onDismiss() {
		// Re-posts the full-screen runnable after 500 ms unless the catalogue action suppressed
		// it. The flag is then reset, so the suppression lasts for one dismissal.
		super.onDismiss();
		mHandler.removeCallbacks(mFullScreenRunnable);
		if(mIsNeedShowFullScreen){
			mHandler.postDelayed(mFullScreenRunnable, 500);
		}
		mIsNeedShowFullScreen = true;
	}
	
	/**
	 * 设置界面中的书签状态
	 * @param hasBookmark
	 */
	public void validateBookmarkState(boolean hasBookmark){
		// Always stores the flag but relabels only while showing with the interactive view built.
		// Otherwise showInteractiveView reads the flag when it next runs.
		mHasBookmark = hasBookmark;
		if(isShowing() && mInteractiveView != null){
			TextView bookMarkContent = (TextView) mInteractiveView.findViewById(R.id.interaction_bookmark);
			if(!mHasBookmark){
				bookMarkContent.setText(R.string.reader_menu_title_add_bookmark);
			}else{
				bookMarkContent.setText(R.string.reader_menu_title_remove_bookmark);
			}
		}
	}
	
	/**
	 * 是否包含用户书签
	 * @return
	 */
	public boolean hasUserBookmark(){
		return mHasBookmark;
	}
	
	@Override
	protected boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release of the menu key closes the popup; its key-down event and every other
		// key pass to the base class.
		if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP){
			dismiss();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 关闭窗口
	 */
	@Override
	public void dismiss() {
		// Dismiss is skipped while the activity is finishing.
		if(mActivity.isFinishing()) {
			return;
		}
		super.dismiss();
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Showing is skipped while the activity is finishing.
		if(mActivity.isFinishing()) {
			return;
		}
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * 事件处理
	 * 
	 * @param item
	 * @return
	 */
	private boolean handlerMenuItemAction(MenuItem item) {
		// Dismisses any toast, then acts on the item id. Ids 16 and 3 open the catalogue, suppress
		// the next full-screen restore, dismiss and return true. Ids 2 and 4 open their dialogs,
		// dismiss and return false. Id 12 toggles day/night through the callback and repaints. Ids
		// 6, 7 and 8 are forwarded and return true. A null item or any other id returns false.
		if(item != null){
			ToastUtil.dismissToast();
			switch (item.id) {
			case 16:  //图书为漫画时的目录
			case 3://跳转到侧边栏目录
				mActionCallback.onShowReaderCatalog();
				mIsNeedShowFullScreen = false;
				dismiss();
				return true;
			case 2://屏幕亮度
				showBrightnessDialog();
				dismiss();
				return false;
			case 4://设置
				showSettingsDialog();
				dismiss();
				return false;
			case 12://日夜间切换
				int style = mActionCallback.onChangeDayNightStyle();
				updateLightState(style);
				resetRes();
				return true;
			case 6:
				mActionCallback.onGotoGift();//去赠送
				return true;	
			case 7:
				mActionCallback.onGotoComment();//去评论页面
				return true;
			case 8:
				mActionCallback.onGotoShare();//去分享
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示亮度弹出框
	 */
	private void showBrightnessDialog() {
		// Builds the brightness dialog. The seek bar, the system-brightness toggle and the saved
		// read-light value stay consistent: a user drag turns the system toggle off, and switching
		// the toggle off restores the saved level.
		final AlertDialog alertDialog = new AlertDialog(mActivity,R.style.ReaderSettingsDialogStyle);
		alertDialog.setButtonVisible(false);
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View brightnessView = inflater.inflate(R.layout.dialog_brightness_settings_view, null);
		alertDialog.setContentLayout(brightnessView);
		final TextView system_brightness = (TextView) brightnessView.findViewById(R.id.system_brightness);
		SeekBar brightnessSeekBar = (SeekBar) brightnessView.findViewById(R.id.brightness_seek);
		
		// The starting position comes from the window. A negative value, meaning system
		// brightness, shows 50; values up to 0.17 show 0; otherwise 0.6 shows 60.
		float cValue = mActivity.getWindow().getAttributes().screenBrightness;
		if(cValue < 0){
			brightnessSeekBar.setProgress(50);
		}else if(cValue <= 0.17f){
			brightnessSeekBar.setProgress(0);
		}else{
			brightnessSeekBar.setProgress((int)(cValue * 100));
		}
		
		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags change brightness and save the level, so progress set in code
				// does not write preferences.
				if(fromUser){
					setScreenBrightess(progress);
					PreferencesUtil.getInstance(getContext()).setReadLight(progress);
					turnOffSystemBrightness(system_brightness);
				}
			}
		});
		

		//系统亮度按钮
		if(PreferencesUtil.getInstance(getContext()).getUseSystemBrightness()){
			system_brightness.setSelected(true);
		}
		system_brightness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If system brightness is on, it turns it off and applies the saved read light.
				// Otherwise it hands brightness back to the system and marks the toggle selected.
				if(PreferencesUtil.getInstance(getContext()).getUseSystemBrightness()){
					turnOffSystemBrightness(system_brightness);
					setScreenBrightess(PreferencesUtil.getInstance(getContext()).getReadLight());
				}else{
					turnOffScreenBrightess();
					system_brightness.setSelected(true);
					PreferencesUtil.getInstance(getContext()).setUseSystemBrightness(true);
				}
			}
		});
		
		setBrightnessDialogStyle(brightnessView);
		
		if(!mActivity.isFinishing()){
			alertDialog.show();
		}
	}

	/**
	 * Recolours only for night style 1 or types 2, 3 and 6; in day mode the layout's own colours
	 * stay.
	 */
	private void setBrightnessDialogStyle(View brightnessView){
		if(brightnessView!= null 
				&&(mActionCallback.getReaderStyleId() == 1 || isCartoonOrMagazine())){
			ImageView off_iv = (ImageView) brightnessView.findViewById(R.id.brightness_off_iv);
			if(off_iv!=null){
				off_iv.setImageResource(R.drawable.icon_liangdutiaojiean_night);
			}
			ImageView on_iv = (ImageView) brightnessView.findViewById(R.id.brightness_on_iv);
			if(on_iv!=null){
				on_iv.setImageResource(R.drawable.icon_liangdutiaojieliang_night);
			}
			brightnessView.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
		}
	}
	/**
	 * 显示设置弹出框
	 */
	private void showSettingsDialog() {
		// Builds the settings dialog with TTS, auto-read, font size, line spacing, background
		// style and quick font choices. Each control applies its change through the callback at
		// once. Font and more-settings buttons close this dialog before opening the extended
		// settings.
		final AlertDialog alertDialog = new AlertDialog(this.mActivity, R.style.ReaderSettingsDialogStyle);
		alertDialog.setButtonVisible(false);
		final View view = getLayoutInflater().inflate(R.layout.reader_menu_settings, null);
		alertDialog.setContentLayout(view);
		
		Button TTSButton = (Button) view.findViewById(R.id.menu_reader_tts_read);
		Button autoButton = (Button) view.findViewById(R.id.menu_reader_auto_browse);
		Button moreSettingButton = (Button) view.findViewById(R.id.menu_reader_other_more_config);
				
		moreSettingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				showMoreSettingsDialog();
			}
		});
		
		// TTS starts disabled and is enabled only when ClientInfoUtil.isTTSOpen is set and the
		// book type is "1".
		TTSButton.setEnabled(false);
		if(ClientInfoUtil.isTTSOpen && "1".equals(mBook.type)){
			TTSButton.setEnabled(true);
			TTSButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActionCallback.onStartSoundRead();
					dismiss();
				}
			});
		}
		//更新自动阅读状态
		mAnimAutoIsOpen = mActionCallback.isAutoStart();
		autoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set at once, and the 50 ms delay closes this dialog before
				// auto-reading starts through onAnimTypeChange(true). A tip is shown when the
				// saved auto type is 0.
				mAnimAutoIsOpen = true;

				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						alertDialog.dismiss();
						if (mActionCallback != null && mAnimAutoIsOpen) {

							mActionCallback.onAnimTypeChange(mAnimAutoIsOpen);

							if (PreferencesUtil.getInstance(mActivity).getAutoType() == 0) {
								ToastUtil.showToast(mActivity, getString(R.string.reader_menu_auto_tip));
							}
						}
					}
				}, 50);

			}
		});
		
		//调整字体大小
		final ImageView mCutFontSizeBut = (ImageView) view.findViewById(R.id.menu_settings_font_size_cut_but);
		final ImageView mAddFontSizeBut = (ImageView) view.findViewById(R.id.menu_settings_font_size_add_but);
		mAddFontSizeBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The increase is clamped at 10 and the button disables on reaching it, so 9 + 1 =
				// 10 greys it out. The opposite button is re-enabled, and FontUtil's returned size
				// goes to the callback.
				int progress = mCurrentFontProgress + FONT_INCREASE_UNIT;
				if(progress > 10){
					progress = 10;
				}
				if(progress == 10){
					v.setEnabled(false);
				}
				mCurrentFontProgress = progress;
				int size = FontUtil.setFontSize(getContext(), mCurrentFontProgress);
				mActionCallback.onSetFontSize(size);//设置字体大小
				if(!mCutFontSizeBut.isEnabled()){
					mCutFontSizeBut.setEnabled(true);
				}
			}
		});
		mCutFontSizeBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The decrease is clamped at 0, with the same disabling and re-enabling rule in
				// the other direction.
				int progress = mCurrentFontProgress - FONT_INCREASE_UNIT;
				if(progress < 0){
					progress = 0;
				}
				if(progress == 0){
					v.setEnabled(false);
				}
				mCurrentFontProgress = progress;
				int size = FontUtil.setFontSize(getContext(), mCurrentFontProgress);
				mActionCallback.onSetFontSize(size);//设置字体大小
				if(!mAddFontSizeBut.isEnabled()){
					mAddFontSizeBut.setEnabled(true);
				}
			}
		});
		//调整行间距
		ImageView mLineSpacingBut1 = (ImageView) view.findViewById(R.id.menu_settings_line_spacing_but_1);
		// Each spacing button carries its float spacing value as a tag (0.0, 0.5, 1.0), which the
		// listener passes to FontUtil.
		mLineSpacingBut1.setTag(0.0f);
		ImageView mLineSpacingBut2 = (ImageView) view.findViewById(R.id.menu_settings_line_spacing_but_2);
		mLineSpacingBut2.setTag(0.5f);
		ImageView mLineSpacingBut3 = (ImageView) view.findViewById(R.id.menu_settings_line_spacing_but_3);
		mLineSpacingBut3.setTag(1.0f);
		View.OnClickListener lineSpacingOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the active button does nothing. Otherwise the old button is re-enabled,
				// the clicked one is disabled to mark it, and the new spacing is saved and
				// reported.
				if(mOldLineSpacingBut.equals(v)){
					return;
				}
				mOldLineSpacingBut.setEnabled(true);
				mOldLineSpacingBut = v;
				mOldLineSpacingBut.setEnabled(false);
				FontUtil.setReadLineSpaceType(getContext(), (Float)v.getTag());
				mActionCallback.onLineSpacingChange();
			}
		};
		mLineSpacingBut1.setOnClickListener(lineSpacingOnClickListener);
		mLineSpacingBut2.setOnClickListener(lineSpacingOnClickListener);
		mLineSpacingBut3.setOnClickListener(lineSpacingOnClickListener);
		
		//调整阅读背景
		GridView bgGridview = (GridView) view.findViewById(R.id.menu_settings_bg_gv);
		final ArrayList<ReadStyleItem> bgStyleList = new ArrayList<ReadStyleItem>();
		// The current style is read once. Each entry pairs a style id with its swatch and is
		// marked selected when its id matches, and id 100 stands for the custom colours.
		final int styleId = ReadStyleUtil.getStyle(getContext());
		bgStyleList.add(new ReadStyleItem(0, R.drawable.icon_white , styleId == 0));
		bgStyleList.add(new ReadStyleItem(2, R.drawable.icon_green , styleId == 2));
		bgStyleList.add(new ReadStyleItem(4, R.drawable.icon_pink , styleId == 4));
		bgStyleList.add(new ReadStyleItem(3, R.drawable.icon_mihuang , styleId == 3));
		bgStyleList.add(new ReadStyleItem(6, R.drawable.icon_blue , styleId == 6));
		bgStyleList.add(new ReadStyleItem(8, R.drawable.icon_darkgrey , styleId == 8));
		bgStyleList.add(new ReadStyleItem(10, R.drawable.icon_darkgreen , styleId == 10));
		bgStyleList.add(new ReadStyleItem(9, R.drawable.icon_darkblue , styleId == 9));
		bgStyleList.add(new ReadStyleItem(7, R.drawable.icon_brown , styleId == 7));
		bgStyleList.add(new ReadStyleItem(100, R.drawable.icon_zidingyi , styleId == 100));//自定义
		
		final HorizontalScrollView colorStyleScollView = (HorizontalScrollView) view.findViewById(R.id.menu_reader_bg_scorller);
		
		// The grid is sized for one row: with 10 entries the width is 10 * (34 + 25) - 25 = 565
		// dp, with 34 dp columns, 25 dp spacing and no stretch, so it scrolls horizontally.
		final int gridviewWidth = DensityUtil.dip2px(mActivity, bgStyleList.size() * (34+25) - 25);//在圆点大小为34，间距为25的情况下 计算gridview的宽度
		int columnwidth = DensityUtil.dip2px(mActivity, 34);//计算每个列的宽度
		bgGridview.setLayoutParams(new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		bgGridview.setColumnWidth(columnwidth);// 设置列表项宽/
		bgGridview.setHorizontalSpacing(DensityUtil.dip2px(mActivity, 25));// 设置列表项水平间距
		bgGridview.setStretchMode(GridView.NO_STRETCH);// 设置组件拉伸模式
		int numColumns = bgStyleList.size(); // 设置列数量=列表集合数
		bgGridview.setNumColumns(numColumns);
		final ReadStytleItemAdapter styleAdapter = new ReadStytleItemAdapter(getContext(), bgStyleList);
		bgGridview.setAdapter(styleAdapter);
		bgGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
				ReadStyleItem styleItem = (ReadStyleItem) parent.getItemAtPosition(position);
				if(styleItem != null) {
					int styleid = styleItem.id;
					// The custom entry opens the colour picker and closes this dialog. Other
					// entries mark the selection, save the style, update the day/night slot and
					// repaint; this dialog is restyled only when the previous style was night.
					if (styleid == 100) {
						openColorSelectorDialog();
						if(alertDialog!=null && alertDialog.isShowing()){
							alertDialog.dismiss();
						}
					}else{
						styleAdapter.setSeleted(position);
						int old_styleId = ReadStyleUtil.getStyle(mActivity);
						if(ReadStyleUtil.saveStyle(getContext(), styleid)){//根据用户选择的风格保存以更新阅读界面的风格
							mActionCallback.onChangleReadStyle();
						}
						updateLightState(styleid);
						resetRes();
						if(old_styleId == 1){//从夜间模式切换时刷新设置界面样式
							resetSettingView(view);
						} 
					}
				}
			}
		});
		// Enables the size buttons from the saved progress: at 10 only decrease works, at 0 only
		// increase, and in between both.
		mCurrentFontProgress = FontUtil.getFontSizeProgress(getContext());
		if(mCurrentFontProgress == 10){
			mAddFontSizeBut.setEnabled(false);
			mCutFontSizeBut.setEnabled(true);
		}else if(mCurrentFontProgress == 0){
			mCutFontSizeBut.setEnabled(false);
			mAddFontSizeBut.setEnabled(true);
		}else{
			mAddFontSizeBut.setEnabled(true);
			mCutFontSizeBut.setEnabled(true);
		}
		float lineSpacingType = FontUtil.getReadLineSpaceType(getContext());
		mLineSpacingBut1.setEnabled(true);
		mLineSpacingBut2.setEnabled(true);
		mLineSpacingBut3.setEnabled(true);
		// Exact float comparison matches the tag values used for the buttons. A saved value
		// outside the three leaves mOldLineSpacingBut as it was.
		if(lineSpacingType == 0.0f){
			mOldLineSpacingBut = mLineSpacingBut1;
		}else if(lineSpacingType == 0.5f){
			mOldLineSpacingBut = mLineSpacingBut2;
		}else if(lineSpacingType == 1.0f){
			mOldLineSpacingBut = mLineSpacingBut3;
		}
		if(mOldLineSpacingBut != null){
			mOldLineSpacingBut.setEnabled(false);
		}
		//字体设置
		final TextView fontSystemDefault = (TextView)view.findViewById(R.id.font_system_default);
		final View font1 = view.findViewById(R.id.font_option_1);
		final TextView font1_text = (TextView)font1.findViewById(R.id.font_option_1_text);
		final ImageView font1_iamge = (ImageView)font1.findViewById(R.id.font_option_1_image);
		final View font2 = view.findViewById(R.id.font_option_2);
		final TextView font2_text = (TextView)font2.findViewById(R.id.font_option_2_text);
		final ImageView font2_image = (ImageView)font2.findViewById(R.id.font_option_2_image);
		
		String FZSSStr = getContext().getResources().getString(R.string.font_fangzhengshusong);
		String SYHTStr = getContext().getResources().getString(R.string.font_siyuanheiti);
		
		// The first two font records fill the two quick option slots. A slot shows a preview image
		// when the record's name equals the matching font string resource, and the record name as
		// text otherwise.
		final List<FontDB.FontRecord> mRecordsList = FontManager.getInstance().getFontRecordList();
		if(mRecordsList!=null && mRecordsList.size()>=1){
			FontDB.FontRecord record1 = mRecordsList.get(0);
			if(SYHTStr.equals(record1.name)){
				font1_text.setVisibility(View.GONE);
				font1_iamge.setVisibility(View.VISIBLE);
			}else{
				font1_text.setVisibility(View.VISIBLE);
				font1_text.setText(record1.name);
				font1_iamge.setVisibility(View.GONE);
			}
		}
		if(mRecordsList!=null && mRecordsList.size()>=2){
			FontDB.FontRecord record2 = mRecordsList.get(1);
			if(FZSSStr.equals(record2.name)){
				font2_text.setVisibility(View.GONE);
				font2_image.setVisibility(View.VISIBLE);
			}else{
				font2_text.setVisibility(View.VISIBLE);
				font2_text.setText(record2.name);
				font2_image.setVisibility(View.GONE);
			}
		}
		
		fontSystemDefault.setSelected(false);
		font1.setSelected(false);
		font2.setSelected(false);
		// The preferred font path is looked up as a record. No record selects system default;
		// otherwise order 0 selects the first slot and order 1 the second.
		String fontType = FontManager.getPreferedFont();
		FontDB.FontRecord curRecord = FontManager.getInstance().findFontRecordByPath(fontType);
		if(curRecord == null){
			fontSystemDefault.setSelected(true);
		}else{
			if(curRecord.order==0){
				font1.setSelected(true);
			}else if(curRecord.order==1){
				font2.setSelected(true);
			}
		}
		
		fontSystemDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null asks for the system default. The selection changes only when the
				// callback returns true.
				if(mActionCallback.onSetFontTypeface(null)){
					fontSystemDefault.setSelected(true);
					font1.setSelected(false);
					font2.setSelected(false);
				}
			}
		});
		font1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mRecordsList!=null && mRecordsList.size()>=1){
					FontDB.FontRecord record1 = mRecordsList.get(0);
					// Only a downloaded record (state 1) is applied. A record in another state, or
					// a missing one, closes this dialog and opens the extended settings with the
					// download list.
					if(record1.state == 1){//已下载
						if(mActionCallback.onSetFontTypeface(record1)){
							fontSystemDefault.setSelected(false);
							font1.setSelected(true);
							font2.setSelected(false);
						}
					}else{
						alertDialog.dismiss();
						showMoreSettingsDialog();
					}
				}else{
					alertDialog.dismiss();
					showMoreSettingsDialog();
				}
			}
		});
		font2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mRecordsList!=null && mRecordsList.size()>=2){
					FontDB.FontRecord record2 = mRecordsList.get(1);
					if(record2.state == 1){//已下载
						if(mActionCallback.onSetFontTypeface(record2)){
							fontSystemDefault.setSelected(false);
							font1.setSelected(false);
							font2.setSelected(true);
						}
					}else{
						alertDialog.dismiss();
						showMoreSettingsDialog();
					}
				}else{
					alertDialog.dismiss();
					showMoreSettingsDialog();
				}
			}
		});
		View mMoreBtn = view.findViewById(R.id.menu_rader_more_fonts);
		mMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				showMoreSettingsDialog();
			}
		});
				
		// Types 2 and 3 hide the size, spacing and background sections and disable auto-read.
		if("2".equals(mBook.type) || "3".equals(mBook.type)){
			view.findViewById(R.id.menu_font_size_container).setVisibility(View.GONE);
			view.findViewById(R.id.menu_line_spacing_container).setVisibility(View.GONE);
			view.findViewById(R.id.menu_reader_bg_container).setVisibility(View.GONE);
			autoButton.setEnabled(false);
		}
		resetSettingView(view);
		if(!this.mActivity.isFinishing()){
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					// Styles with id 7 or higher (7, 8, 9, 10 and custom 100) sit in the later
					// part of the row. Scrolling by the full width brings them into view, and
					// HorizontalScrollView clamps the offset to its end.
					if (styleId>=7){
						colorStyleScollView.scrollBy(gridviewWidth, 0);//滚动到合适的位置
					
					}
				}
			});
			alertDialog.show();
		}
	}
	
	//设置设置界面样式
	private void resetSettingView(View view){
		// Applies the day palette, or the night palette for style 1 and types 2, 3 and 6, to an
		// already built settings view. In the day palette a disabled TTS button gets lighter text.
		if(view!=null){
	    	ImageView mLineSpacingBut1 = (ImageView) view.findViewById(R.id.menu_settings_line_spacing_but_1);
			ImageView mLineSpacingBut2 = (ImageView) view.findViewById(R.id.menu_settings_line_spacing_but_2);
			ImageView mLineSpacingBut3 = (ImageView) view.findViewById(R.id.menu_settings_line_spacing_but_3);
			//字体设置
			final TextView fontSystemDefault = (TextView)view.findViewById(R.id.font_system_default);
			final View font1 = view.findViewById(R.id.font_option_1);
			final TextView font1_text = (TextView)font1.findViewById(R.id.font_option_1_text);
			final ImageView font1_iamge = (ImageView)font1.findViewById(R.id.font_option_1_image);
			final View font2 = view.findViewById(R.id.font_option_2);
			final TextView font2_text = (TextView)font2.findViewById(R.id.font_option_2_text);
			final ImageView font2_image = (ImageView)font2.findViewById(R.id.font_option_2_image);
			
			//获取底部设置的内容view
			final Button moreFontsButton = (Button) view.findViewById(R.id.menu_rader_more_fonts);
			Button TTSButton = (Button) view.findViewById(R.id.menu_reader_tts_read);
			Button autoButton = (Button) view.findViewById(R.id.menu_reader_auto_browse);
			Button moreSettingButton = (Button) view.findViewById(R.id.menu_reader_other_more_config);
			
			if(mActionCallback.getReaderStyleId() != 1 && !isCartoonOrMagazine()){
				view.setBackgroundColor(Color.WHITE);
				if(mLineSpacingBut1!=null) mLineSpacingBut1.setImageResource(R.drawable.menu_line_spacing_background1);
				if(mLineSpacingBut2!=null) mLineSpacingBut2.setImageResource(R.drawable.menu_line_spacing_background2);
				if(mLineSpacingBut3!=null) mLineSpacingBut3.setImageResource(R.drawable.menu_line_spacing_background3);
				//字体
				if(fontSystemDefault!=null) fontSystemDefault.setTextColor(getContext().getResources().getColorStateList(R.color.font_settings_text_color_selector));
				if(font1_text!=null) font1_text.setTextColor(getContext().getResources().getColorStateList(R.color.font_settings_text_color_selector));
				if(font1_iamge!=null) font1_iamge.setImageResource(R.drawable.font_prev_siyuanheiti_selector);
				if(font2_text!=null) font2_text.setTextColor(getContext().getResources().getColorStateList(R.color.font_settings_text_color_selector));
				if(font2_image!=null) font2_image.setImageResource(R.drawable.font_prev_fangzhengshusong_selector);
				//底部
				if(moreFontsButton!=null) {
					moreFontsButton.setBackgroundResource(R.drawable.btn_reader_menu); 
					moreFontsButton.setTextColor(Color.rgb(0x40, 0x40, 0x40));
				}
				if(TTSButton!=null) {
					TTSButton.setBackgroundResource(R.drawable.btn_reader_menu);
					if(TTSButton.isEnabled()){
						TTSButton.setTextColor(Color.rgb(0x40, 0x40, 0x40));
					}else{
						TTSButton.setTextColor(Color.rgb(0xb2, 0xb2, 0xb2));
					}
				}
				if(autoButton!=null) {
					autoButton.setBackgroundResource(R.drawable.btn_reader_menu);
					autoButton.setTextColor(Color.rgb(0x40, 0x40, 0x40));
				}
				if(moreSettingButton!=null) {
					moreSettingButton.setBackgroundResource(R.drawable.btn_reader_menu);
					moreSettingButton.setTextColor(Color.rgb(0x40, 0x40, 0x40));
				}
				
				view.findViewById(R.id.menu_reader_settings_divider).setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
				
			}else{
				//在夜间模式下 为了区分内容与背景 颜色变深了
				view.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
				if(mLineSpacingBut1!=null) mLineSpacingBut1.setImageResource(R.drawable.menu_line_spacing_background1_night);
				if(mLineSpacingBut2!=null) mLineSpacingBut2.setImageResource(R.drawable.menu_line_spacing_background2_night);
				if(mLineSpacingBut3!=null) mLineSpacingBut3.setImageResource(R.drawable.menu_line_spacing_background3_night);
				//字体
				if(fontSystemDefault!=null) fontSystemDefault.setTextColor(getContext().getResources().getColorStateList(R.color.font_settings_text_color_selector_night));
				if(font1_text!=null) font1_text.setTextColor(getContext().getResources().getColorStateList(R.color.font_settings_text_color_selector_night));
				if(font1_iamge!=null) font1_iamge.setImageResource(R.drawable.font_prev_siyuanheiti_selector_night);
				if(font2_text!=null) font2_text.setTextColor(getContext().getResources().getColorStateList(R.color.font_settings_text_color_selector_night));
				if(font2_image!=null) font2_image.setImageResource(R.drawable.font_prev_fangzhengshusong_selector_night);
				//底部
				if(moreFontsButton!=null) {
					moreFontsButton.setBackgroundResource(R.drawable.btn_reader_menu_night);
					moreFontsButton.setTextColor(Color.rgb(0x80, 0x80, 0x80));
				}
				if(TTSButton!=null) {
					TTSButton.setBackgroundResource(R.drawable.btn_reader_menu_night); 
					TTSButton.setTextColor(Color.rgb(0x80, 0x80, 0x80));
				}
				if(autoButton!=null) {
					autoButton.setBackgroundResource(R.drawable.btn_reader_menu_night);
					autoButton.setTextColor(Color.rgb(0x80, 0x80, 0x80));
				}
				if(moreSettingButton!=null) {
					moreSettingButton.setBackgroundResource(R.drawable.btn_reader_menu_night);
					moreSettingButton.setTextColor(Color.rgb(0x80, 0x80, 0x80));
				}
				view.findViewById(R.id.menu_reader_settings_divider).setBackgroundColor(Color.rgb(0x4D, 0x4D, 0x4D));
			}
    	}
	}
	
	/*
	 * 独立字体设置dialog
	 */
	private void showMoreSettingsDialog(){
		// Builds the full-screen extended settings dialog with the volume-key toggle, screen
		// timeout, page-turn animation and the font list. While it is open it listens on EventBus
		// for download progress. On dismiss it applies the chosen font if it differs from the
		// preferred one, then unregisters.
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.reader_menu_more_config_layout, null);
		final Dialog mMoreSettingDialog = new Dialog(mActivity, R.style.ReaderSettingsDialogStyle);
		mMoreSettingDialog.setContentView(contentView);
		ImageView back = (ImageView) contentView.findViewById(R.id.more_settings_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMoreSettingDialog.dismiss();
			}
		});
		CheckBox volume_but = (CheckBox) contentView.findViewById(R.id.more_settings_volumnkey_turn);
		volume_but.setChecked(PreferencesUtil.getInstance(mActivity).hasVolumeBut());
		volume_but.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesUtil.getInstance(mActivity).setVolumeBut(isChecked);
			}
		});
		Button screenTimeOutSys = (Button) contentView.findViewById(R.id.more_settings_screen_timeout_sys);
		Button screenTimeOut5 = (Button) contentView.findViewById(R.id.more_settings_screen_timeout_5);
		Button screenTimeOut15 = (Button) contentView.findViewById(R.id.more_settings_screen_timeout_15);
		Button screenTimeOutAlways = (Button) contentView.findViewById(R.id.more_settings_screen_timeout_always);
		// The system-timeout button starts disabled. setScreenBtnOn re-enables all four buttons
		// and disables only the chosen one, with the disabled button marking the selection.
		screenTimeOutSys.setEnabled(false);
		final List<Button> screenTimeoutBtns = new ArrayList<Button>();
		screenTimeoutBtns.add(screenTimeOutSys);
		screenTimeoutBtns.add(screenTimeOut5);
		screenTimeoutBtns.add(screenTimeOut15);
		screenTimeoutBtns.add(screenTimeOutAlways);
		boolean screenTimeOutSystem = PreferencesUtil.getInstance(mActivity).getScreenTimeOutSystem();
		int screenTimeOut = PreferencesUtil.getInstance(mActivity).getUserScreenTimeOut();
		// The saved system flag wins; otherwise the saved millisecond value picks a button.
		// setScreenBtnOn also pushes that timeout to the callback as the dialog opens.
		if(screenTimeOutSystem){
			setScreenBtnOn(screenTimeoutBtns , screenTimeOutSys);
		}else if(screenTimeOut == SCREEN_TIMEOUT_5){
			setScreenBtnOn(screenTimeoutBtns , screenTimeOut5);
		}else if(screenTimeOut == SCREEN_TIMEOUT_15){
			setScreenBtnOn(screenTimeoutBtns , screenTimeOut15);
		}else if(screenTimeOut == SCREEN_TIMEOUT_ALWAYS){
			setScreenBtnOn(screenTimeoutBtns , screenTimeOutAlways);
		}
		View.OnClickListener screenTimeOutClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setScreenBtnOn(screenTimeoutBtns , (Button)v);
			}
		};
		for (Button btn : screenTimeoutBtns) {
			btn.setOnClickListener(screenTimeOutClickListener);
		}
		
		final List<Button> animBtns = new ArrayList<Button>();
		Button turnAnimTB = (Button) contentView.findViewById(R.id.more_settings_screen_paging_anim_1);
		// Tags hold animation type ids (1, 0, 3) while list positions are 0, 1, 2. The switch
		// below maps each type back to its position, for example type 0 to position 1.
		turnAnimTB.setTag(1);
		animBtns.add(turnAnimTB);
		Button verticalAnimTB = (Button) contentView.findViewById(R.id.more_settings_screen_paging_anim_2);
		verticalAnimTB.setTag(0);
		animBtns.add(verticalAnimTB);
		Button rightToLeftAnimTB = (Button) contentView.findViewById(R.id.more_settings_screen_paging_anim_3);
		rightToLeftAnimTB.setTag(3);
		animBtns.add(rightToLeftAnimTB);
		
		View.OnClickListener animClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(Button tb:animBtns){
					tb.setEnabled(true);
				}
				// The clicked button's tag becomes the new type, which is saved and reported with
				// isAuto false. The button is then disabled to mark the choice.
				mAnimType = (Integer) v.getTag();
				PreferencesUtil.getInstance(mActivity).setAnimType(mAnimType);
				mActionCallback.onAnimTypeChange(false);
				v.setEnabled(false);
				setSelectButtonColor(animBtns);
			}
		};
		for(Button tb:animBtns){
			tb.setOnClickListener(animClickListener);
			tb.setEnabled(true);
		}
		int animType = PreferencesUtil.getInstance(mActivity).getAnimType();
		switch (animType) {
		case 0 :
			animBtns.get(1).setEnabled(false);
			break ;
		case 1 :
			animBtns.get(0).setEnabled(false);
			break ;
		case 3 :
			animBtns.get(2).setEnabled(false);
			break ;
		}
		setSelectButtonColor(animBtns);
		//字体选择
		ListView mFontListview = (ListView) contentView.findViewById(R.id.font_list);
		List<FontDB.FontRecord> mRecordsList = FontManager.getInstance().getFontRecordList();
		// The adapter is reused across openings, and updateList refreshes the records and the
		// night flag.
		if(mFontListAdapter == null){
			mFontListAdapter = new FontListAdapter(this,mRecordsList, "%.1fM", getString(R.string.system_default),mActionCallback.getReaderStyleId() == 1);
		}else{
			mFontListAdapter.updateList(mRecordsList,mActionCallback.getReaderStyleId() == 1);
		}
		mFontListview.setAdapter(mFontListAdapter);
		// The target font starts as the preferred one, so closing the dialog without a pick
		// applies nothing.
		FontManager.setTargetFont(FontManager.getPreferedFont());//初始化目标字体
		mFontListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object data = mFontListAdapter.getItem(position);
				if(data instanceof FontDB.FontRecord){
					FontDB.FontRecord record = (FontDB.FontRecord) data;
					if(record.state == 1){//已下载
						// Only downloaded rows can be picked. The system-default row is recognised
						// by name and passed as null, so its target path is whatever
						// getFontPathByUrl returns for null.
						String fontPaTarget = FontManager.getFontPathByUrl(getString(R.string.system_default).equals(record.name)?null:record);
						FontManager.setTargetFont(fontPaTarget);
						mFontListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		// Registers only when not already registered, so reopening the dialog does not register
		// twice.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		mMoreSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(!mActivity.isFinishing()){
					String pref = FontManager.getPreferedFont();
					// Applies the picked font through the callback only when the target differs
					// from the preferred font, and only while the activity is not finishing.
					if(!TextUtils.equals(FontManager.getTargetFont(), pref)){
						mActionCallback.onSetFontTypeface(FontManager.getInstance().findFontRecordByPath(FontManager.getTargetFont()));
					}
				}
				if(EventBus.getDefault().isRegistered(ReaderMenuPopWin.this)){
					EventBus.getDefault().unregister(ReaderMenuPopWin.this);
				}
			}
		});
		final ScrollView scroll = (ScrollView) contentView.findViewById(R.id.more_settings_scroll);
		
		// Posted so that scrolling to the top happens after the layout pass.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0,0);
			}
		});
		resetMoreConfigViews(contentView);
		
		((TextView)contentView.findViewById(R.id.subTitle4)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FontListviewActivity.openFontListviewActivity(mActivity, false);
			}
			
		});
		
		if(!mActivity.isFinishing()){
			// Sized to the stored screen dimensions and shown only while the activity is not
			// finishing.
			mMoreSettingDialog.getWindow().setLayout(ClientInfoUtil.screenWidth, ClientInfoUtil.screenHeight);
			mMoreSettingDialog.show();
		}
	}
	
	/**
	 * A disabled button marks the current choice and gets the blue colour; enabled buttons get
	 * grey.
	 */
	private void setSelectButtonColor(List<Button> btns){
		
		for(Button btn:btns){
			
			if(btn.isEnabled()){
				
				btn.setTextColor(getResources().getColor(R.color.color_808080));
			}else{
				
				btn.setTextColor(getResources().getColor(R.color.color_0078fe));
			}
		}
	}
	
	/**
	 * Recolours only for night style 1 or types 2, 3 and 6; day mode keeps the layout's colours.
	 */
	private void resetMoreConfigViews(View contentView){
		if(contentView != null 
				&& (mActionCallback.getReaderStyleId() == 1 || isCartoonOrMagazine())){
			contentView.findViewById(R.id.line1).setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
			contentView.findViewById(R.id.line2).setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
			contentView.findViewById(R.id.line3).setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
			contentView.findViewById(R.id.line4).setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
			contentView.findViewById(R.id.line5).setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));		
			
			contentView.findViewById(R.id.flag1).setBackgroundColor(Color.rgb(0xb2, 0xb2, 0xb2));
			contentView.findViewById(R.id.flag2).setBackgroundColor(Color.rgb(0xb2, 0xb2, 0xb2));
			contentView.findViewById(R.id.flag3).setBackgroundColor(Color.rgb(0xb2, 0xb2, 0xb2));
			contentView.findViewById(R.id.flag4).setBackgroundColor(Color.rgb(0xb2, 0xb2, 0xb2));
			
			contentView.setBackgroundColor(getResources().getColor(R.color.reading_night_bg));
			
			ImageView back = (ImageView) contentView.findViewById(R.id.more_settings_back);
			if(back != null)back.setImageResource(R.drawable.btn_back_night);
			TextView title = (TextView) contentView.findViewById(R.id.more_settings_title);
			if(title != null)title.setTextColor(Color.rgb(0xb2, 0xb2, 0xb2));
			TextView subTitle1 = (TextView) contentView.findViewById(R.id.subTitle1);
			if(subTitle1 != null)subTitle1.setTextColor(Color.rgb(0xb2, 0xb2, 0xb2));
			TextView subTitle2 = (TextView) contentView.findViewById(R.id.subTitle2);
			if(subTitle2 != null)subTitle2.setTextColor(Color.rgb(0xb2, 0xb2, 0xb2));
			TextView subTitle3 = (TextView) contentView.findViewById(R.id.subTitle3);
			if(subTitle3 != null)subTitle3.setTextColor(Color.rgb(0xb2, 0xb2, 0xb2));
			TextView subTitle4 = (TextView) contentView.findViewById(R.id.subTitle4);
			if(subTitle4 != null)subTitle4.setTextColor(Color.rgb(0xb2, 0xb2, 0xb2));
			
			contentView.findViewById(R.id.more_settings_screen_paging_anim_1).setBackgroundResource(R.drawable.btn_reader_menu_for_check_night);
			contentView.findViewById(R.id.more_settings_screen_paging_anim_2).setBackgroundResource(R.drawable.btn_reader_menu_for_check_night);
			contentView.findViewById(R.id.more_settings_screen_paging_anim_3).setBackgroundResource(R.drawable.btn_reader_menu_for_check_night);
			contentView.findViewById(R.id.more_settings_screen_timeout_sys).setBackgroundResource(R.drawable.btn_reader_menu_for_check_night);
			contentView.findViewById(R.id.more_settings_screen_timeout_5).setBackgroundResource(R.drawable.btn_reader_menu_for_check_night);
			contentView.findViewById(R.id.more_settings_screen_timeout_15).setBackgroundResource(R.drawable.btn_reader_menu_for_check_night);
			contentView.findViewById(R.id.more_settings_screen_timeout_always).setBackgroundResource(R.drawable.btn_reader_menu_for_check_night);
		}
	}
	
	/**
	 * 屏幕休眠设置
	 * @param buttons
	 * @param enabledBut
	 */
	protected void setScreenBtnOn(List<Button> buttons , Button enabledBut){
		// Does nothing without a callback. The chosen button is disabled to mark it, and its
		// timeout goes to the callback; the system option sends the saved system timeout. The
		// system flag is saved for the next opening.
		if(mActionCallback != null){
			for (Button btn : buttons) {
				btn.setEnabled(true);
			}
			enabledBut.setEnabled(false);
			boolean isSystem = false;
			switch (enabledBut.getId()) {
			case R.id.more_settings_screen_timeout_sys:
				isSystem = true;
				mActionCallback.setUserScreenOffTime(PreferencesUtil.getInstance(mActivity).getScreenTimeOut());
				break;
			case R.id.more_settings_screen_timeout_5:
				mActionCallback.setUserScreenOffTime(SCREEN_TIMEOUT_5);
				break;
			case R.id.more_settings_screen_timeout_15:
				mActionCallback.setUserScreenOffTime(SCREEN_TIMEOUT_15);
				break;
			case R.id.more_settings_screen_timeout_always:
				mActionCallback.setUserScreenOffTime(SCREEN_TIMEOUT_ALWAYS);
				break;
			default:
				break;
			}
			PreferencesUtil.getInstance(mActivity).setScreenTimeOutSystem(isSystem);
			setSelectButtonColor(buttons);
		}
	}
	
	/**
	 * 自定义颜色
	 */
	private void openColorSelectorDialog() {
		// Opens the colour picker with the saved text and background colours, and shows them live
		// in a sample area. Confirm saves both colours as the custom style, tells the callback,
		// and repaints as style 100.
		AlertDialog alertDialog = new AlertDialog(mActivity, R.style.ReaderSettingsDialogStyle);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_text_color_dialog_layout, null);
		alertDialog.setContentLayout(view);
		
		final ColorPicker pickerBackground = (ColorPicker) view.findViewById(R.id.colorPickerBackground);
		final ColorPicker pickerText = (ColorPicker) view.findViewById(R.id.colorPickerTextColor);
		
		final RelativeLayout layExample = (RelativeLayout) view.findViewById(R.id.layExample);
		final TextView txtExample = (TextView) view.findViewById(R.id.txtExample);
		
		alertDialog.setButton(R.string.btn_text_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pickerBackground == null || pickerText == null)return;
				
				int pickerTextColor = pickerText.getColor();
				int pickerBackgroundColor = pickerBackground.getColor();

				boolean sucessful = ReadStyleUtil.saveCustomStyle(
						mActivity, pickerTextColor,pickerBackgroundColor);
				if (sucessful) {
					mActionCallback.onChangleReadStyle();
				}
				// 100 is the custom style id used in the background list, so the day/night slot is
				// rebuilt as a non-night item.
				updateLightState(100);
				resetRes();
			}
		}, R.string.btn_text_cancel, null);
		
		PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(getContext());
		int preferencesTextColor = preferencesUtil.getReadTextColor();
		int preferencesBackgroundColor = preferencesUtil.getReadBgColor();

		layExample.setBackgroundColor(preferencesBackgroundColor);
		pickerBackground.setColor(preferencesBackgroundColor);
		txtExample.setTextColor(preferencesTextColor);
		pickerText.setColor(preferencesTextColor);
		
		pickerBackground.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int preferencesBackgroundColor = pickerBackground.getColor();
				layExample.setBackgroundColor(preferencesBackgroundColor);
				// Returning false lets the picker keep handling the touch while the preview
				// follows the colour under the finger.
				return false;
			}
		});
		
		pickerText.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int preferencesTextColor = pickerText.getColor();
				txtExample.setTextColor(preferencesTextColor);
				return false;
			}
		});
		if(!mActivity.isFinishing()){
			alertDialog.show();
		}
	}
	
	/**
	 * 关闭系统亮度
	 * @param view
	 */
	private void turnOffSystemBrightness(TextView view){
		// Turns the system-brightness preference off and unselects the view only when the
		// preference was on.
		PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(getContext());
		if(preferencesUtil.getUseSystemBrightness()){
			preferencesUtil.setUseSystemBrightness(false);
			if(view != null){
				view.setSelected(false);
			}
		}
	}

	/**
	 * 下载字体结果回调
	 */
	public void onEventMainThread(UIEvent event){
		// Called by EventBus on the main thread through the onEventMainThread naming convention,
		// while the extended settings dialog holds the registration. Only font download progress
		// events refresh the list.
		String eventName = event.getEvent();
		if("EVT_FONT_DOWNLOAD_INFO_CHANGE".equals(eventName)){
			if(mFontListAdapter != null){
				mFontListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void showDownloadFontConfirmDialog(FontDB.FontRecord record) {
		// Nothing happens without an activity. The record is stored first, so the dialog, built
		// once and reused, downloads the latest record when confirmed; cancel does nothing.
		if (mActivity == null)
			return;
		mFontRecordToDownload = record;
		if (mDeleteBookDialog == null) {
			mDeleteBookDialog = CommonUtil
					.createSpecialConfirmDialog2(mActivity,
							R.string.g2_g3_g4_flow_warn,
							new CommonUtil.ConfirmListener() {
								@Override
								public void onClick(View v) {
									if (mFontRecordToDownload != null) {
										FontManager.getInstance().downloadFont(mFontRecordToDownload);
									}
								}
							},
							new CommonUtil.CancelListener() {
								@Override
								public void onClick(View v) {
								}
							}, R.string.btn_text_confirm,
							R.string.dialog_cancel);
		}
		mDeleteBookDialog.show();
	}
	
	/**
	 * 阅读菜单的操作回调
	 */
	public interface IActionCallback {
		/**
		 * 书签相关
		 */
		boolean canAddUserBookmark();

		/**
		 * Invoked from the bookmark row when mHasBookmark is false.
		 */
		void onSaveUserBookmark();

		/**
		 * Invoked from the bookmark row when mHasBookmark is true.
		 */
		void onDeleteUserBookmark();
		
		/**
		 * 自动阅读状态
		 */
		void onChangeAutoState(boolean newState);
		
		/**
		 * Returns the new style id, which handlerMenuItemAction passes to updateLightState; 1 is
		 * treated as night.
		 */
		int onChangeDayNightStyle();
		
		/**
		 * Declared for the menu's callers; this popup makes no call to it.
		 */
		void onGotoRewardPage();

		//跳期
		void onGotoSetAction(boolean isNext);
		//点击跳章
		void onGoToChapterAction(boolean gotoNext);
		//批量购买
		void onGotoBatchBuyChapters();
		//点击跳页
		void onGotoPage(int page);
		//是否需要批量购买菜单
		boolean isNeedBatchBuy();
		/**
		 * 下一章是否存在
		 * 
		 * @return
		 */
		boolean hasNextChapter();

		/**
		 * 上一章是否存在
		 * 
		 * @return 上一章存在返回true；不存在返回false
		 */
		boolean hasPreChapter();

		/**
		 * 下一期是否存在
		 * 
		 * @return
		 */
		boolean hasNextSet();

		/**
		 * 上一期是否存在
		 * 
		 * @return
		 */
		boolean hasPreSet();

		/**
		 * 显示图书目录
		 */
		void onShowReaderCatalog();
		
		/**
		 * 显示另一种侧边目录
		 */
		void onShowReaderCatalog2();

		/**
		 * 显示设置菜单
		 */
		void onShowReaderSettings();

		/**
		 * 下载
		 */
		void onGotoDownLoad();

		/**
		 * 赠送
		 */
		void onGotoGift();

		/**
		 * 评论
		 */
		void onGotoComment();

		/**
		 * 分享
		 */
		void onGotoShare();

		/**
		 * 猜你喜欢
		 */
		void onGotoGuessYouLike();

		/**
		 * 购买
		 */
		void onGotoBuyBook();
		
		/**
		 * 获取当前阅读模式
		 */
		int getReaderStyleId();
		
		/**
		 * 翻页方式改变
		 */
		void onAnimTypeChange(boolean isAuto);
		
		/**
		 * 返回键
		 */
		void onBackPress();
		
		/**
		 * 跳转到图书介绍页面
		 */
		void onGotoBookInfo();
		
		/**
		 * Read by resetRes to choose the reminder icon and by the reminder click to request the
		 * opposite state.
		 */
		boolean isHadUpdateTip();//是否提醒更新
		
		/**
		 * Set after a successful reminder change so later reads match the server result.
		 */
		void setHadUpdateTip(boolean hadUpdateTip);
		
		/**
		 * Receives the size that FontUtil returns for the new progress step.
		 */
		void onSetFontSize(int fontSize);
		
		/**
		 * Called after FontUtil saves the new spacing type.
		 */
		void onLineSpacingChange();
		
		/**
		 * A null record asks for the system default. The settings dialog moves its selection only
		 * when this returns true.
		 */
		boolean onSetFontTypeface(FontDB.FontRecord fontPath);

		/**
		 * Called from the header sound button and from the enabled TTS button, and the popup
		 * closes after each.
		 */
		void onStartSoundRead();//听书
		
		/**
		 * Called after a style has been saved through ReadStyleUtil, including custom colours.
		 */
		void onChangleReadStyle();
		
		/**
		 * 获取总页数
		 * @return
		 */
		int getPageNums();
		
		/**
		 * 获取当前页数
		 * @return
		 */
		int getCurPage();
		
		/**
		 * Read in updateState and when the settings dialog opens to refresh the auto-read flag.
		 */
		boolean isAutoStart();//是否自动阅读中
		
		/**
		 * Declared for the menu's callers; this popup makes no call to it.
		 */
		boolean isNetAvailable();//网络可用
		
		/**
		 * Declared for the menu's callers; this popup makes no call to it.
		 */
		boolean isHasNetWork();//网络有连接
		
		boolean isNeedBuy();//是否需要购买
		
		/**
		 * Receives milliseconds: the saved system timeout or one of the SCREEN_TIMEOUT constants.
		 */
		void setUserScreenOffTime(int time);//设置屏幕休眠时间
	}
}
