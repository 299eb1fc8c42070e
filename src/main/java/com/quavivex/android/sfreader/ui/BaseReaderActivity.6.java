package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.VolumnInfo;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.DialogUtil;
import com.quavivex.android.sfreader.util.DownLoadUtil;
import com.quavivex.android.sfreader.util.FileUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ReadStyleUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.BookDigestsItemAdapter;
import com.quavivex.android.sfreader.widgets.BookmakrItemAdapter;
import com.quavivex.android.sfreader.widgets.CatalogAdapter;
import com.quavivex.android.sfreader.widgets.ReaderMenuPopWin;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;
import com.quavivex.android.util.ApnUtil;
import com.quavivex.bookformats.BookMetaInfo;
import com.quavivex.bookformats.FormatPlugin;
import com.pelrotra.sfreader.soundreader.MSCSpeechService;
import com.pelrotra.sfreader.soundreader.SoundSettingPopWindow;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public abstract class BaseReaderActivity extends BaseContextActivity {
    protected FormatPlugin mFormatPlugin;
    protected Book mBook;

    public boolean mIsDestroyed;

    /**
     * 目录
     */
    protected ArrayList<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();
    /**
     * Highest valid chapter index, used inclusively by the navigation checks.
     */
    protected int chapterMax;
    private TextSelectHandler mTextSelectHandler;
    private BaseReaderActivity this_ = this;
    
    private View mGuideView;
    private ReaderMenuPopWin.IActionCallback mActionCallback;
	protected ReaderMenuPopWin menuPopupWindow;
	
	protected MSCSpeechService mSpeech;
	protected SoundSettingPopWindow mSoundSettingPopWin;

    
    private TouchHandler mTouchHandler;
    private float mLastX,mLastY;
	private boolean mMoved = false;
	private int mScaledTouchSlop;
    
    private View readerCoverLay;
    
    private int toolbarLP;
    private int toolbarRP;
    private int toolbarTP;
    private int toolbarBP;
    
    private View deleteBookmarkLay;
    private Button deleteCancelBtn;
    private Button deleteConfirmBtn;
    private boolean isEditList;

    private ImageView backBtn;
    private ListView mListView;
    private ImageView mCatalogUnderline;
    private View leftUnderline;
    private View middleUnderline;
    private View rightUnderline;
    private TextView catalogPrePageBtn;
    private TextView catalogNextPageBtn;

    private CatalogAdapter catalogAdapter;
    private BookDigestsItemAdapter bookDigestsItemAdapter;
    private BookmakrItemAdapter bookmarkItemAdapter;

    private Runnable mRunRemoveUsersBookDigests;
    private Runnable mRunRemoveUsersBookmark;

    private ImageView promptIV;
    private TextView promptPart1;
    private TextView promptPart2;
    private TextView promptPart3;
    private ImageView readTipIV;

    /**
     * The catalog opens on the chapter tab. This value picks which removal action and prompt icons
     * apply.
     */
    private TitleSelectType catalogSelectTitleIndex = TitleSelectType.CATALOG;

    private enum TitleSelectType {
        CATALOG,
        BOOKMARK,
        BOOKDIGEST
    }
    
    private void updateBookInfo(){
    	BookMetaInfo metaInfo = mFormatPlugin.getBookMetaInfo();
    	if (metaInfo != null) {
    		// Prices and flags are always overwritten from the metadata. Text fields below are
    		// replaced only when the new value is non-empty, so earlier values survive blanks.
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
    		// This runs after the name and author updates, so the selection handler receives the
    		// refreshed values.
    		if(mTextSelectHandler != null){
    			mTextSelectHandler.setBasicInfo(mBook.name, mBook.author, mBook.logoUrl);
    		}
    		final List<VolumnInfo> volumnInfoList = metaInfo.volumnList;
    		// The chapter list is rebuilt only when metadata exists. Volumes are flattened in
    		// order, and null volumes or null chapter lists are skipped. An empty volume list
    		// leaves chapterList empty.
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
    
    private boolean isNetAvalible() {
        return DialogUtil.showNetworkSettingDialogWhenInvalid(this_);
    }
    
    /** 自动下载书籍 */
    protected void autoDownload() {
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
            // Nothing is downloaded when the file is larger than the reported storage size.
            if (mBook.file_size > FileUtil.getStorageSize()) {
                return;
            }
            // The book fields are copied now. The download starts 5000 ms later on the Timer's own
            // thread, with this copy. Each call creates a new Timer.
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
            }, 5000L);
        } catch (Exception e) {
        }
    }
    
    /**拦截触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// While speech is active, move events are dropped here, before the long-press or tap logic
    	// sees them.
    	if(mSpeech != null && event.getAction() == MotionEvent.ACTION_MOVE){
    		return false;
    	}
    	
    	// Events at exactly (0,0) skip all reader handling and go straight to the default handler.
    	if(event.getX() == 0 && event.getY() == 0){
    		return super.onTouchEvent(event);
    	}
    	
    	if(isShowCatalog){
    		return super.onTouchEvent(event);
    	}
    	
    	// The long-press handler gets the event first, and only when isLongPressEenabled() is
    	// true, so mTouchHandler must be non-null whenever that returns true.
    	if(isLongPressEenabled() && mTouchHandler.onTouchEvent(event)){
    		return true;
    	}
    	return handlerTouchEvent(event);
    }
    
    /**处理触屏事件
     */
    protected boolean handlerTouchEvent(MotionEvent event){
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
    		
    		// Distances are measured from the ACTION_DOWN point, not from the previous move,
    		// because mLastX/mLastY are only set on down. With a slop of 8, a down at (100,200)
    		// and a move to (105,209) gives deltaY 9, which counts as a move.
    		float deltaX = Math.abs(x-mLastX);
    		float deltaY = Math.abs(y-mLastY);
    		if (deltaX > mScaledTouchSlop || deltaY > mScaledTouchSlop) {
    			mMoved = true;
    		}
    	}
    		break;
    	case MotionEvent.ACTION_UP:
    		// A tap shows the menu only if no move passed the slop since the last down. The
    		// toolbar bounds are exclusive: a tap at exactly toolbarLP does not count. A tap
    		// inside the rectangle is consumed and never reaches touchEvent.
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
    	// Requires a loaded plugin in a system format, a non-guest user and a live connection.
    	if(mFormatPlugin == null){
    		return false;
    	}
    	boolean has = mFormatPlugin.isSystemFormat && !ClientInfoUtil.isGuest() 
    				&& ApnUtil.isConnected(this_);
    	return has;
    }
    
    protected boolean hasPreChapter(){
    	final int catalog = getCurrentCatalog();
    	int newCatalog = catalog- 1;
    	// Chapter 0 has no previous chapter.
    	if(newCatalog < 0){
    		return false;
    	}
    	return true;
    }
    
    protected boolean hasNextChapter(){
    	final int catalog = getCurrentCatalog();
    	int newCatalog = catalog + 1;
    	// With chapterMax 9 and the current chapter 9, this returns false, because 10 > 9.
    	if(newCatalog > chapterMax){
    		return false;
    	}
    	return true;
    }

    /**
     * 检查能否跳转到指定章节
     */
    protected boolean canGotoChapter(int newCatalog) {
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

        // chapterMax is an inclusive index. Past either end, the adjacent set is opened, or a
        // toast is shown if there is none. These paths still return false, so callers must not
        // navigate on their own.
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
    	// A type of "10" marks the book as local.
    	return String.valueOf(10).equals(mBook.type);
    }
    
    private boolean isShowCatalog;
    
    private boolean isOutSideCatalog = false;
    
    @Override
    public void onBackPressed() {
    	// Back-press priority: outside-catalog mode exits at once; then TTS, then the catalog,
    	// then text selection, then the guide view, each consuming one press. Only after all of
    	// these does the activity handle it.
    	if(isOutSideCatalog){
    		super.onBackPressed();
    		return;
    	}
    	
    	//TTS返回键
    	if(exitTTS()){
    		return;
    	}
    	
    	if (isShowCatalog) {
    		// In edit mode, the first press only leaves edit mode and keeps the catalog open.
    		// deleteBookmarkLay must be non-null whenever isEditList is true.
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
    	// A menu with no items is not opened, so this one item lets the menu key reach
    	// onMenuOpened.
    	menu.add("menu");
    	return super.onCreateOptionsMenu(menu);
    }
    
    /**关闭选择文本
     */
    private boolean closeTextSelect(){
    	// mTextSelectHandler must be non-null here. Returns true only if a selection or edit was
    	// actually closed, which makes the back press count as handled.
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
    	showMenuWindow();
    	// Returning false keeps the system menu closed; the reader's own popup is shown instead.
    	return false;
    }
    
    /**显示菜单
     */
    protected void showMenuWindow(){
    	if(isShowCatalog){//如果是显示目录
    		// In the catalog, the menu key runs the removal action for the current tab only, and
    		// only when the list has rows.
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
    		// While speech is active, the sound-settings popup replaces the reader menu. Both
    		// popups are created once and reused.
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
    	int style = ReadStyleUtil.getStyle(getApplicationContext());
    	if(readerCoverLay != null){
    		// Style 1 is the night style. When readerCoverLay is null, all catalog styling is
    		// skipped, but resetPrompt still runs.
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
    				// The adapter is invalidated so rows rebind with the new mode.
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
			// Prompt icons change only while the cover layer is visible. The bookdigest tab
			// updates only readTipIV, not promptIV.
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

}
