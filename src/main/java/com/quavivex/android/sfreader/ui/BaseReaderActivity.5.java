package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.sfreader.dao.BookDigestsDB;
import com.quavivex.android.sfreader.dao.BookmarkDBHanlder;
import com.quavivex.android.sfreader.dao.DRMDataDB;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.data.drm.ContentTicket;
import com.quavivex.android.sfreader.entity.BookDigests;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.net.DRMSaxParser;
import com.quavivex.android.sfreader.net.DownloadFile;
import com.quavivex.android.sfreader.net.drm.DRMException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.presenter.BasePresenter;
import com.quavivex.android.sfreader.presenter.BookmarkPresenter;
import com.quavivex.android.sfreader.util.ChangeLanguageUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.Constants;
import com.quavivex.android.sfreader.util.FileUtil;
import com.quavivex.android.sfreader.util.OnlineReadUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.widgets.AbsBaseReadView;
import com.quavivex.android.sfreader.widgets.BookDigestsItemAdapter;
import com.quavivex.android.sfreader.widgets.BookmakrItemAdapter;
import com.quavivex.android.sfreader.widgets.CatalogAdapter;
import com.quavivex.android.sfreader.widgets.ReaderMenuPopWin;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;
import com.quavivex.android.util.Base64;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.PluginManager;
import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.ceb.CEBPlugin;
import com.quavivex.bookformats.ceb.ocfparse.smil.SmilOnlineFileInterface;
import com.quavivex.bookformats.ceb.resources.ChangeStringInterface;
import com.quavivex.bookformats.ceb.resources.DRMDecryInterface;
import com.quavivex.bookformats.ceb.util.SimpleCrypto;
import com.quavivex.bookformats.exception.ChapterContentNotChargeException;
import com.quavivex.bookformats.online.OnlineReadingPlugin;
import com.quavivex.bookformats.online.OnlineSmilPlugin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import logic.hzdracom.reader.bean.Offline_Tag_enmu;
import logic.hzdracom.reader.bean.ReadRecordBean;
import logic.hzdracom.reader.data.SharedStatic;

@SuppressLint("NewApi")
public abstract class BaseReaderActivity extends BaseContextActivity {
	
	//目录导航的标题选择类型
	private enum TitleSelectType{
			CATALOG,BOOKMARK,BOOKDIGEST	}

	private AbsBaseReadView mReaderView;
	

	private View title_bookmark_lay;

	private View title_bookdigest_lay;

	private View title_catalog_sort;
	private View deleteBookmarkLay;
	
	private ListView mListView;
	private CatalogAdapter catalogAdapter;
	private BookmakrItemAdapter bookmarkItemAdapter;
	private BookDigestsItemAdapter bookDigestsItemAdapter;
	
	protected Book mBook;
	protected FormatPlugin mFormatPlugin;
	public boolean mIsDestroyed;
	private TextSelectHandler mTextSelectHandler;
	protected ReaderMenuPopWin menuPopupWindow;
	private View readerCoverLay;
	protected int screenHeight;
	protected int screenWidth;
	private SESharedPerferencesUtil xmlUtil;
	
	private boolean mReverseCatlog =false;
	private ReadRecordBean recordBean=null;
	
	private BaseReaderActivity this_ = this;
	protected ArrayList<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();
	/** 书籍对应的目录**/
	protected ArrayList<TOCItem> catalogList;
	/** 书签列表**/
	protected ArrayList<Bookmark> bookmarks;
	/**是否已经购买(成功)**/
	protected boolean isBuySuccess = false;
	/**标识是否为开始阅读**/
	protected boolean isStartRead = false;
	/**标识是否为目录外跳转**/
	private boolean isOutSideCatalog = false;
	/**目录列表是否反序排列*/
	private boolean isCatalogReversed = false;
	
	/**是否同步了书签*/
	private boolean isSyncUserBookmark = false;
	
	private boolean isSyncUserBookmarking = false;
	
	
	private ImageView promptIV;
	private TextView promptPart1;
	private TextView promptPart2;
	private TextView promptPart3;
	private ImageView readTipIV;
	protected void fillCatalogView(int titleID,boolean isClick){
		deleteBookmarkLay.setVisibility(View.GONE);
		this.findViewById(R.id.layout_loading_bookcity).setVisibility(View.GONE);
		title_bookmark_lay.setEnabled(true);
		title_bookdigest_lay.setEnabled(true);
		 if(titleID == R.id.lay_catalog_title_catalog){
			// onReverseCatlog runs if isCatalogReversed is already set. It also runs when the
			// catalog tab is clicked again while already shown with an adapter, except for
			// out-of-catalog jumps and type "2".
			if(this.isCatalogReversed || 
					(isClick && catalogSelectTitleIndex == TitleSelectType.CATALOG&&
							catalogAdapter!=null&&mListView.getAdapter()!=null&&
							!isOutSideCatalog&&!"2".equals(mBook.type)) ){
				onReverseCatlog();
			}
			catalogSelectTitleIndex = TitleSelectType.CATALOG;
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// The current position is handed to the adapter before it is attached to the list.
			catalogAdapter.setCurrentCatalogPosition(getCurrentCatalog());
			mListView.setAdapter(catalogAdapter);

			// When isCatalogReversed is set, the current chapter is not looked up and the list
			// simply scrolls to its first row.
			if(!this.isCatalogReversed){
				int currentCatalog = getCurrentCatalog();
				if(mReverseCatlog){
					// mReverseCatlog mirrors the index into the reversed list. With 10 entries and
					// current catalog 2, the selected row is 10-1-2 = 7.
					currentCatalog = catalogList.size()-1 - currentCatalog;
				}
				if(currentCatalog>-1&&currentCatalog<catalogList.size()){
					mListView.setSelection(currentCatalog);
				}
			}else{
				if(mListView.getCount()>0){
					mListView.setSelection(0);
				}
			}
			promptLay.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else if(titleID == R.id.lay_catalog_title_bookmark){
			catalogSelectTitleIndex = TitleSelectType.BOOKMARK;
			// isSyncUserBookmarking stops a second request while one is running.
			// isSyncUserBookmark stops further requests after a completed sync, so the sync runs
			// at most once per activity.
			if(!isSyncUserBookmark &&!isSyncUserBookmarking){
				isSyncUserBookmarking =true;
				BookmarkPresenter.syncUserBookmark(mBook.contentID,new BasePresenter.LoadDataUIRunnadle() {
					
					@Override
					public boolean onPreRun() {
						mListView.setAdapter(null);
						return false;
					}
					
					@Override
					public void onPostRun(Object... objects) {
						// The result is used only if the first object is an ArrayList. The local
						// list is cleared and replaced by the synced one, so an empty result
						// leaves no bookmarks.
						if(objects.length>0 && objects[0] instanceof ArrayList){
							ArrayList<Bookmark> bookmarks = (ArrayList<Bookmark>) objects[0];
							
							BaseReaderActivity.this.bookmarks.clear();
							if(bookmarks != null && bookmarks.size()>0) {
								BaseReaderActivity.this.bookmarks.addAll(bookmarks);
								//把当前页面变为书签状态
								reflashCurrentPageBookmark();
							}
						}
						
						// The list is filled only if the user is still on the bookmark tab and the
						// cover layout is visible. The flags below are set either way, so a later
						// tab switch shows the data through the else branch.
						if(catalogSelectTitleIndex == TitleSelectType.BOOKMARK&&readerCoverLay.getVisibility() == View.VISIBLE){
							mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
							mListView.setAdapter(bookmarkItemAdapter);
							if(bookmarkItemAdapter.getCount() > 0){
								promptLay.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}else{
								showPromptLay();
							}					
							bookmarkItemAdapter.setEditMode(false);
							findViewById(R.id.layout_loading_bookcity).setVisibility(View.GONE);								
						}
						isSyncUserBookmarking =false;
						isSyncUserBookmark =true;
						
						
					}
					
					@Override
					public void onFailUI(Object... objects) {
						
					}
					
				});
				
			}else{
				// While the sync is running, the list stays empty; onPostRun fills it.
				if(isSyncUserBookmarking){
					mListView.setAdapter(null);
				}else{
					mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
					mListView.setAdapter(bookmarkItemAdapter);
					if(bookmarkItemAdapter.getCount() > 0){
						promptLay.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}else{
						showPromptLay();
					}					
					bookmarkItemAdapter.setEditMode(false);					
				}				
			}
		}else if(titleID == R.id.lay_catalog_title_bookdigest){
			catalogSelectTitleIndex = TitleSelectType.BOOKDIGEST;
			bookDigestsItemAdapter.setData(mTextSelectHandler.getBookDigestsData());
			mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			mListView.setAdapter(bookDigestsItemAdapter);				
			if(bookDigestsItemAdapter.getCount() > 0){
				promptLay.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}else{
				showPromptLay();
			}			
			bookDigestsItemAdapter.setEditMode(false);
		}
		 // The sort control is shown only on the catalog tab, not for out-of-catalog jumps, and
		 // not for types "2", "6" or "3".
		 if(catalogSelectTitleIndex == TitleSelectType.CATALOG && !isOutSideCatalog && !"2".equals(mBook.type) && !"6".equals(mBook.type) && !"3".equals(mBook.type)){
			 title_catalog_sort.setVisibility(View.VISIBLE);
		 }else{
			 title_catalog_sort.setVisibility(View.GONE);
		 }
	}

	private void showPromptLay(){
		mListView.setVisibility(View.GONE);
		promptLay.setVisibility(View.VISIBLE);
		
		// Texts and images change only when the cover layout is visible. Otherwise only visibility
		// is switched and the previous texts stay.
		if(catalogSelectTitleIndex == TitleSelectType.BOOKMARK && readerCoverLay.getVisibility()  == View.VISIBLE){
		        promptPart1.setVisibility(View.VISIBLE);
		        promptPart2.setVisibility(View.VISIBLE);
		        promptPart3.setVisibility(View.VISIBLE);
		        promptIV.setVisibility(View.VISIBLE);
		        promptPart1.setText(R.string.reader_bookmark_prompt_part1);
		        promptPart2.setText(R.string.reader_bookmark_prompt_part2);
		        promptPart3.setText(R.string.reader_bookmark_prompt_part3);
		        promptIV.setImageResource(R.drawable.bookmark_icon);
				readTipIV.setImageResource(R.drawable.read_tip_bookmark);
		}else if(catalogSelectTitleIndex == TitleSelectType.BOOKDIGEST && readerCoverLay.getVisibility()  == View.VISIBLE){
		        promptPart1.setVisibility(View.VISIBLE);
		        promptPart2.setVisibility(View.VISIBLE);
		        promptPart3.setVisibility(View.GONE);
		        promptIV.setVisibility(View.GONE);
		        promptPart1.setText(R.string.reader_bookdigest_prompt_part1);
		        promptPart2.setText(R.string.reader_bookdigest_prompt_part2);
				readTipIV.setImageResource(R.drawable.read_tip_note);
		}
		resetPrompt();
	
	}
	
	private String getStatusValue(){
		// fromType 2 maps to ONLINE; every other value maps to DOWNLINE.
		return mBook.fromType == 2 ? Offline_Tag_enmu.ONLINE.getValue() : Offline_Tag_enmu.DOWNLINE.getValue();
	}
	
	/**
	 * gotoChapter执行完毕
	 * **/
	protected void onGotoChapterDone(int tempCurrentchapterIndex,int mLastChapterIndex){
		// Callbacks arriving after destroy are ignored.
		if(mIsDestroyed) return;
		this.mLastChapterIndex = mLastChapterIndex;
		isStartRead = true;
		syncReadRecord();
		String currentChapterId= chapterIndexToChapterId(mLastChapterIndex);
		xmlUtil.setCurrentChapterId(mBook.contentID,currentChapterId);
		xmlUtil.setCurrentChapterIndex(mBook.contentID,mLastChapterIndex);		
		// Falls back to an empty name when chapterList has no entry at that index (size <= index).
		String chapterName = chapterList.size()<=mLastChapterIndex?"":chapterList.get(mLastChapterIndex).chapterName;
		recordBean.setChapterName(chapterName);
		recordBean.setStatus(getStatusValue());
		recordBean.setChapterId(ZQUtils.convertChapterIdWithLong(currentChapterId));
		//显示操作指示
		if (readerContentLay != null && mGuideView == null && !PreferencesUtil.getInstance(this).getHasShownReadGuide()) {
			mGuideView = LayoutInflater.from(this).inflate(R.layout.guide_read, null);
			readerContentLay.addView(mGuideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mGuideView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					removeGuideView();
				}
			});
			PreferencesUtil.getInstance(this).setHasShownReadGuide(true);
		}
		
		notifyPropertyChange();
		// A system bookmark is saved only for types "1", "6" and "4".
		if(mBook != null && ("1".equals(mBook.type) || "6".equals(mBook.type) || "4".equals(mBook.type))){
			saveSystemBookmark(false, true);
		}
	}

	private void removeGuideView(){
		if (readerContentLay != null && mGuideView != null) {
			readerContentLay.removeView(mGuideView);
			mGuideView = null;
		}
	}

	private View mGuideView;
	private ViewGroup readerContentLay;
	
	private boolean mHasDrawnBookCover;
	/**画书籍封面**/
	protected void drawBookCover(){		
		// The flag is set before the thread starts, so the cover is requested only once. Nothing
		// is drawn while both name and author are empty.
		if(!mHasDrawnBookCover && mReaderView != null){
			if(!TextUtils.isEmpty(mBook.name) || !TextUtils.isEmpty(mBook.author)){
				mHasDrawnBookCover = true;	
				new Thread(new Runnable() {
					public void run() {	
						mReaderView.setBookCover(mBook.name,mBook.author,getBookCover());
					}
				}).start();
			}
		}
	}
	
	private boolean init(){
		try {
		    mFormatPlugin = PluginManager.instance().getPlugin(mBook.filePath);
		    if (mFormatPlugin == null) {
		    	return false;
		    }
		    // For online reading, book info is updated only once meta info is acquired, and the
		    // menu refresh is then posted to the UI thread. Other plugins update at once.
		    if(mFormatPlugin instanceof OnlineReadingPlugin){
		    	((OnlineReadingPlugin) mFormatPlugin).setOnMetaInfoAcquiredListener(new OnlineReadingPlugin.OnMetaInfoAcquiredListener() {					
		    		@Override
		    		public void onAcquired() {
		    			updateBookInfo();//更新书籍信息
		    			runOnUiThread(new Runnable() {									
		    				@Override
		    				public void run() {
		    					if(menuPopupWindow!=null){
		    						menuPopupWindow.updateState();// 更新阅读窗口状态
		    					}
		    				}
		    			});
		    		}
		    	});
		    }else{
		    	updateBookInfo();
		    }
		    
		    //书摘
		    ArrayList<BookDigests> bookDigests = BookDigestsDB.getInstance(this_).getListBookDigests(this.mBook.contentID);
		    // Every stored digest for this book is rewritten with the current author and saved
		    // back.
		    if(bookDigests.size()>0){
		    	for(int i=0;i< bookDigests.size();i++){
		    		BookDigests bookDigest = bookDigests.get(i);
		    		bookDigest.setAuthor(this.mBook.author);
		    		BookDigestsDB.getInstance(this_).saveOrUpdateBookDigest(bookDigest);
		    	}
		    }
		    
		    isBuySuccess = false;
		    initRes();
		    //填充书签
		    if("1".equals(mBook.type) || "4".equals(mBook.type)){
		    	ArrayList<Bookmark> localBookmarks = BookmarkDBHanlder.getUserBookmarks(this_, mBook.contentID);
		    	bookmarks.addAll(localBookmarks);
		    	for(int i=0,size=localBookmarks.size() ; i < size;i++){
		    		String showTime = localBookmarks.get(i).showTime;
		    		localBookmarks.get(i).showTime = CommonUtil.getNowDay(showTime);
		    	}
		    }
		    LogUtil.v("bookmark size: " + bookmarks.size());
		    // The adapter is notified on the UI thread.
		    runOnUiThread(new Runnable(){
					@Override
					public void run() {
						bookmarkItemAdapter.notifyDataSetChanged();
					}
				
			});
		    mFormatPlugin.setScreenWidth(screenWidth);
		    mFormatPlugin.setScreenHeight(screenHeight);
		    mFormatPlugin.setBooksOnlinePath(Constants.BOOKS_ONLINE);
		    mFormatPlugin.setChangeStringInterface(new ChangeStringInterface() {
				
				@Override
				public String changeString(String str) {
					return ChangeLanguageUtil.changeNetworkString(str);
				}
			});
		    
		    if(mFormatPlugin instanceof CEBPlugin){
		    	mFormatPlugin.setDecryInterface(new DRMDecryInterface() {

					@Override
					public InputStream decryption(byte[] keyContent,
							byte[] srcData) throws Exception {
						LogUtil.v("decryption");
						// keyValue is kept in a field across calls, so a ticket is fetched only
						// while it is null or empty. After that, every chapter reuses it until a
						// decryption fails.
						if(TextUtils.isEmpty(keyValue)){
							try {
								// The dialog is posted through runOnUiThread, so it is shown on
								// the UI thread whatever thread calls decryption.
								if(mBook.fromType == 3 && ("2".equals(mBook.type) ||  "3".equals(mBook.type))
										&&SharedStatic.getDrmKeyValue(mBook.contentID)==null){
									runOnUiThread(new Runnable() {									
										@Override
										public void run() {
											showGetDataDialog(false);
										}
									});
								}
								ContentTicket contentTicket = DRMSaxParser.getInstance(BaseReaderActivity.this).getContentTicket(mBook.contentID);
								keyValue = contentTicket.keyValue;
							} catch (Exception e) {
								LogUtil.e("decryption 1", e);
								// Error mapping: a DRMException with result code "1002" becomes
								// ChapterContentNotChargeException. A DRMException with an empty
								// result code, or any ServerErrException, becomes a
								// ServerErrException with the network/login message. Anything else
								// is rethrown unchanged.
								if(e instanceof DRMException){
									DRMException e1 = (DRMException)e;
									if("1002".equals(e1.getResultCode())){
										throw new ChapterContentNotChargeException("您请求的章节需要付费");
									}else if(TextUtils.isEmpty(e1.getResultCode())){
										throw new ServerErrException("获取数据失败，请确认网络是否正常或是否已登录？");
									}else{
										throw e;
									}
								}else if(e instanceof ServerErrException){
									throw new ServerErrException("获取数据失败，请确认网络是否正常或是否已登录？");
								}else{
									throw e;
								}
							}
						}
						try {
							// The key is the Base64-decoded keyValue. If decryption fails, the
							// stored ticket for this book is deleted from DRMDataDB, a ticket is
							// fetched once more and decryption is retried a single time. A second
							// failure is thrown to the plugin.
							byte[] tmpData = SimpleCrypto.decryptAESCBC128(Base64.decode(keyValue), keyContent,
									srcData);
							return new ByteArrayInputStream(tmpData);
						} catch (Exception e) {
							LogUtil.e("decryption 3", e);
							DRMDataDB drmDataDB = new DRMDataDB(BaseReaderActivity.this);
							drmDataDB.open();
							drmDataDB.deleteContentTicket(mBook.contentID);
							drmDataDB.close();
							//重试一次
							try {
								ContentTicket contentTicket = DRMSaxParser.getInstance(BaseReaderActivity.this).getContentTicket(mBook.contentID);
								keyValue = contentTicket.keyValue;
							} catch (Exception e1) {
								LogUtil.e("decryption 2", e1);
								// In the retry, only result code "1002" is translated. Every other
								// exception, including a DRMException with an empty result code,
								// is rethrown as it is.
								if(e1 instanceof DRMException){
									DRMException e2 = (DRMException)e1;
									if("1002".equals(e2.getResultCode())){
										throw new ChapterContentNotChargeException("您请求的章节需要付费");
									}else{
										throw e1;
									}
								}else{
									throw e1;
								}
							}
							try {
								byte[] tmpData = SimpleCrypto.decryptAESCBC128(Base64.decode(keyValue), keyContent,
										srcData);
								return new ByteArrayInputStream(tmpData);
							} catch (Exception e1) {
								e1.printStackTrace();
								throw e1;
							}
						}
					}
				});
		    }else if(mFormatPlugin instanceof OnlineSmilPlugin){
		    	mFormatPlugin.setSmilOnlineFileInterface(new SmilOnlineFileInterface() {
					
					@Override
					public String getOnlineFilePath(String path,String contentId, String  fileName) {
						// The download happens only when the cached file is missing. The cached
						// path is returned in both cases.
						String filePath = OnlineReadUtil.getCacheReadFilePath(contentId,fileName);
						LogUtil.i("file content id: "+ contentId + "; path: " + filePath);
						if(!FileUtil.isFileExists(filePath)){
							DownloadFile df = new DownloadFile();
							df.downloadOnlineFile(path, contentId, fileName);
						}
						return filePath;
					}
				});
		    }
			
		    
		    return true;
		}
		catch (Exception e) {
			showErrorTip(e);
			return false;
		}
	}
	
	private LinearLayout promptLay;

	private String keyValue;
	
	/**
	 * -1 until the first chapter has been opened.
	 */
	private int mLastChapterIndex = -1;
	private TitleSelectType catalogSelectTitleIndex = TitleSelectType.CATALOG;
}
