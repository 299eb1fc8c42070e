/*
 * Supplies an online book's table of contents and chapter text to the reader, fetching chapter
 * lists and chapter bodies through a shared data parser and falling back to locally saved serial
 * info and decrypted downloaded chapter files. init must run first: it fills chapterListData,
 * preferring the network and then local storage, and may start a background refresh that updates
 * bookMetaInfo and notifies the listener unless recyle has already run. readNCX, run lazily by
 * getTocItems or getTocItemNavLabels, flattens the volumes into tocItems, whose list positions
 * serve as chapter indices everywhere else. getChapterFile(TOCItem) serves a chapter from a
 * preload task or a direct fetch, then preloads the following two chapters and trims the task map
 * around the current index.
 */
package com.quavivex.bookformats.online;

import android.text.TextUtils;
import android.util.SparseArray;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.data.ChapterListData;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.VolumnInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.presenter.DownloadPresenter;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.Constants;
import com.quavivex.android.sfreader.util.FileUtil;
import com.quavivex.android.util.ApnUtil;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.BookMetaInfo;
import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.IBookCacheIndicator;
import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.ceb.ocfparse.ncx.NavPoint;
import com.quavivex.bookformats.ceb.streammagazine.PageData;
import com.quavivex.bookformats.ceb.util.SimpleCrypto;
import com.quavivex.bookformats.exception.ChapterContentNotChargeException;
import com.quavivex.bookformats.exception.ChapterContentNotFoundException;
import com.quavivex.bookformats.exception.DRMDecryptedException;
import com.quavivex.bookformats.exception.TocItemNotFoundException;
import com.pelrotra.sfreader.htmlparser.HtmlParser;
import com.pelrotra.sfreader.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * 在线阅读格式解析插件
 */
public class OnlineReadingPlugin extends FormatPlugin implements IBookCacheIndicator{
	private static final String TAG = OnlineReadingPlugin.class.getSimpleName();
	
	/**
	 * Flattened table of contents built by readNCX; a chapter's position here is the chapterId
	 * used by getChapterContent(int), preload and getChapterCachedSize, and recyle sets it to
	 * null.
	 */
	protected ArrayList<TOCItem> tocItems = new ArrayList<TOCItem>();
	protected Vector<String> navLabelList = new Vector<String>();
	/**
	 * Array copy of navLabelList made at the end of readNCX; recyle nulls it, which makes
	 * getTocItemNavLabels throw.
	 */
	protected String[] tocItemNavLabels;
	
	protected DataSaxParser dataSaxParser;
	protected BookMetaInfo bookMetaInfo;
	protected String contentID;
	
	protected ChapterListData chapterListData;
	
	protected boolean isReadNCX=false;
	/**
	 * Read by the background updater thread so metadata is not touched after recyle.
	 */
	private boolean mHasRecyle;
	private Thread mBackgroundChapterListUpdater;

	private OnMetaInfoAcquiredListener mOnMetaInfoAcquiredListener;
	public void setOnMetaInfoAcquiredListener(OnMetaInfoAcquiredListener listener){
		this.mOnMetaInfoAcquiredListener = listener;
	}
	
	/**
	 * Throws NullPointerException when neither the network list nor the local serial info yields a
	 * chapter list, including when either path threw, because the catch below only logs.
	 */
	@Override
	public void init() throws NullPointerException {
		boolean useNet = false;
		mHasRecyle = false;
		ZQReaderApp context = ZQReaderApp.getInstance();
		isReadNCX=false;
		isSystemFormat = true;
		contentID = getFileNameWithoutExtension();
		dataSaxParser = DataSaxParser.getInstance(context);
		bookMetaInfo = getBookMetaInfo();
		
		try {
			// 如果网络正常优先使用网络获取目录信息
			if (ApnUtil.isNetAvailable(ZQReaderApp.getInstance())) {
				// Only the volume list is copied into a fresh ChapterListData; a null result
				// leaves useNet false, so the local fallback still runs even with the network
				// available.
				ChapterListData chapterList = dataSaxParser.getChapterList(
						contentID, 0);
				if (chapterList != null) {
					chapterListData = new ChapterListData();
					chapterListData.volumnInfoList = chapterList.volumnInfoList;
					useNet = true;
				}
				// 更新目录信息
				mBackgroundChapterListUpdater = new Thread(new Runnable() {
					
					@Override
					public void run() {
						ContentInfo ci = DownloadPresenter.loadAndSaveSerialiseInfos(contentID, true);
						
						if(!mHasRecyle && ci != null){
							updateBookMetaInfo(ci);
						}
					}
				});
				mBackgroundChapterListUpdater.start();
			}

			if (!useNet) {
				// 网络异常，从本地读取目录信息
				ContentInfo ci = DownloadPresenter.loadSerialiseInfos(contentID);
				if(ci != null){
					chapterListData = new ChapterListData();
					chapterListData.volumnInfoList = ci.volumnInfoList;

					updateBookMetaInfo(ci);
				} 
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
		if(chapterListData==null){
			throw new NullPointerException("该书章节出错，请您通过意见反馈反馈该问题！");
		}
	}

	/**
	 * Copies server content info into bookMetaInfo, then sets mIsMetaInfoAquired and fires the
	 * listener; when called from the updater thread, the listener also runs on that thread.
	 */
	private void updateBookMetaInfo(ContentInfo ci) {
		// 连续载中
		bookMetaInfo.bookSeries = ci.contentNum;
		// 原价
		bookMetaInfo.price = ci.price;
		// 折扣价格
		bookMetaInfo.offersPrice = ci.offersPrice;
		// 阅点价
		bookMetaInfo.readPointPrice = ci.readPointPrice;
		// 是否订购
		bookMetaInfo.isOrdered = ci.isOrdered;
		// 内容类型
		bookMetaInfo.type = ci.contentType;
		bookMetaInfo.isFinished = ci.isFinished;
		bookMetaInfo.coverUrl = ci.logoUrl;
		bookMetaInfo.bookTitle = ci.contentName;
		bookMetaInfo.author = ci.authorName;
		LogUtil.i("something", "ci.isfinished: " + ci.isFinished);

		// 是否收费
		// 1、如果价格为0阅点或者计费方式为0
		// 2、如果是新用户免费专区或频道免费专区
		if (("0").equals(ci.readPointPrice) || ("0").equals(ci.chargeMode)) {
			bookMetaInfo.chargeFlag = false;
		} else if (Utils.isBookInNewUserFreeZone(ci) || Utils.isBookInChannelFreeZone(ci)) {
			bookMetaInfo.chargeFlag = false;
		} else {
			bookMetaInfo.chargeFlag = true;
		}
		// 系列ID
		bookMetaInfo.seriesId = ci.serialID;
		// 系列名称
		bookMetaInfo.seriesName = ci.serialName;
		bookMetaInfo.volumnList = ci.volumnInfoList;
		
		mIsMetaInfoAquired = true;
		if(mOnMetaInfoAcquiredListener != null){
			mOnMetaInfoAcquiredListener.onAcquired();
		}
	} 

	/**
	 * chapterID indexes tocItems; with 10 items, -1 throws the beginning-of-book variant (true)
	 * and 10 throws the end-of-book variant (false).
	 */
	@Override
	public PageData getChapterContent(int chapterID)
			throws TocItemNotFoundException, ChapterContentNotFoundException,
			ChapterContentNotChargeException, DRMDecryptedException, Exception {
		if(tocItems==null){
			throw new TocItemNotFoundException("对不起，您请求的目录数据不存在");
		}
		if(chapterID<0){
			throw new TocItemNotFoundException(true,"对不起，当前已经是该书的开始");
		} else if(chapterID > tocItems.size() - 1){
			throw new TocItemNotFoundException(false,"对不起，当前已经是该书的末尾");
		}
		TOCItem tocItem=tocItems.get(chapterID);
		if(tocItem==null){
			throw new TocItemNotFoundException("对不起，您请求的目录数据不存在");
		}
		// Entries with an empty id return null without any fetch.
		if(TextUtils.isEmpty(tocItem.getId())){
			return null;
		}
		try {

			String file = getChapterFile(tocItem);

			if (!TextUtils.isEmpty(file)) {
				HtmlParser htmlPars = new HtmlParser(this);
				// 解析内容并返回
				return htmlPars.getPageData(file);
			}
			return null;
		} catch (ResultCodeException e) {
			throw e;
		} catch (ServerErrException e) {
			throw e;
		}
	}

	/**
	 * Finds the entry whose content source equals chapterName (readNCX sets it to the chapter id)
	 * and always fetches from the server, bypassing the preload cache.
	 */
	@Override
	public String getChapterFile(String chapterName) throws Exception {
		String chapterFile=null;
		if(chapterName==null){
			throw new NullPointerException("传入参数chapterName为null");
		}
		String chapterID=null;
		Iterator<TOCItem> iter=tocItems.iterator();
		while (iter.hasNext()) {
			TOCItem item=iter.next();
			if(item.getContentSrc().equals(chapterName)){
				chapterID=item.getId();
				break;
			}
		}
		if(!TextUtils.isEmpty(chapterID)){
			try {

				ChapterInfo chapterInfo = dataSaxParser.getChapterInfo(
						"", contentID, chapterID);
				if(chapterInfo == null || chapterInfo.content == null){
					return null;
				}
				// Paragraph tags become line breaks, e.g. "<p>a</p><p>b</p>" turns into "a\nb\n".
				chapterFile=chapterInfo.content.replaceAll("<p>", "").replaceAll("</p>", "\n");
				// 如果是完整的html，解析得到body体；body体不完整时返回null
				int index = chapterFile.indexOf("<body");
				if(index!=-1){
					String body=null;
					index=chapterFile.indexOf(">", index);
					if(index>-1){
						int end=chapterFile.indexOf("</body>");
						if(end>-1){
							body=chapterFile.substring(index+1, end);
						}
					}
					chapterFile=body;
				}
			} catch (ResultCodeException e) {
				throw e;
			} catch (ServerErrException e) {
				throw e;
			}
		}
		return chapterFile;
	}
	
	
	/**
	 * Maps chapter index to its load task; entries are added by preload and
	 * getChapterFile(TOCItem) and removed by clearTask and recyle.
	 */
	private SparseArray<DataLoadTask> mDataLoadTaskMap = new SparseArray<OnlineReadingPlugin.DataLoadTask>();
	/**
	 * Skips out-of-range indices, chapters that need buying and entries without an id, and starts
	 * a new task only when none exists or the previous one ended deleted, i.e. failed or returned
	 * nothing.
	 */
	private void preload(int chapterId){
		
		if(chapterId < 0 || chapterId >= tocItems.size()){
			return;
		}
		TOCItem tocItem = tocItems.get(chapterId);
		if(tocItem.needBuy() || TextUtils.isEmpty(tocItem.getId())){
			return;
		}
		
		DataLoadTask dataLoadTask = mDataLoadTaskMap.get(chapterId);
		if(dataLoadTask == null || dataLoadTask.mState == DataLoadTask.STATE_DELETE){
			LogUtil.i(TAG, " 预加载章节="+chapterId);
			dataLoadTask = new DataLoadTask(tocItem);
			dataLoadTask.start();
			mDataLoadTaskMap.put(chapterId, dataLoadTask);
		}
	}
	
	/**
	 * Cancels and removes every task whose key differs from chapterId by more than one; for
	 * chapterId 5, keys 4, 5 and 6 stay. The index steps back after each removal because later
	 * entries shift down by one.
	 */
	private void clearTask(int chapterId){

		for(int i = 0; i < mDataLoadTaskMap.size(); i++){
			
			if(i < 0){
				break;
			}
			int id = mDataLoadTaskMap.keyAt(i);
			if(Math.abs(id - chapterId) > 1){
				DataLoadTask dataLoadTask = mDataLoadTaskMap.get(id);
				if(dataLoadTask != null){
					LogUtil.i(TAG, " 释放缓存章节="+id);
					dataLoadTask.cancel();
				}
				mDataLoadTaskMap.remove(id);
				i--;
			}
		}
	}

	/**
	 * Returns -1 once recycled, 0 for out-of-range or uncached chapters, otherwise the cached text
	 * length in characters: from the decrypted downloaded file when authenticated, else from a
	 * finished preload task.
	 */
	@Override
	public synchronized int getChapterCachedSize(int chapterId) {
		if(tocItems == null){
			return -1;
		}
		if(chapterId < 0 || chapterId >= tocItems.size()){
			return 0;
		}
		TOCItem tocItem = tocItems.get(chapterId);
		if(!TextUtils.isEmpty(tocItem.getId())){
			LogUtil.i(TAG, " 检测是否已经下载或者预加载了章节:"+chapterId);
			if(DownloadPresenter.checkSerialiseAuthenticateInfos(contentID, tocItem.getId(), ClientInfoUtil.getUserID())) {
				String chapterContent = getChapterContentFromSDcard(contentID, tocItem.getId());
				if(!TextUtils.isEmpty(chapterContent)){
					return chapterContent.length();
				} 
			} else {
				DataLoadTask dataLoadTask = mDataLoadTaskMap.get(chapterId);
				if(dataLoadTask != null && dataLoadTask.mState == DataLoadTask.STATE_STOP &&
						!TextUtils.isEmpty(dataLoadTask.mDate)){
					return dataLoadTask.mDate.length();
				} 
			}
		}
		return 0;
	}

	/**
	 * Synchronized with getChapterCachedSize, so a slow chapter wait blocks size queries for the
	 * same plugin.
	 */
	@Override
	public synchronized String getChapterFile(TOCItem tocItem) throws Exception {
		if(tocItem==null){
			throw new NullPointerException("传入参数chapterName为null");
		}
		
		int chapterIndex = tocItems.indexOf(tocItem);
		int nextIndex = chapterIndex + 1;
		int nextNextIndex = chapterIndex + 2;
		
		String chapterContent = "";
		Exception exception = null;

		if(!TextUtils.isEmpty(tocItem.getId())){
			// 获取当前chapter cache对象
			LogUtil.i(TAG, " 读取当前章节="+chapterIndex);
			DataLoadTask dataLoadTask = mDataLoadTaskMap.get(chapterIndex);
			// Polls every 100 ms while the task is loading, leaving when it finishes, records an
			// exception, or after 301 sleeps (about 30 seconds).
			if(dataLoadTask != null && dataLoadTask.mState != DataLoadTask.STATE_DELETE){
				int count = 0;
				// 查看是否已经缓存，预加载中则等待
				do {
					if(dataLoadTask.mState == DataLoadTask.STATE_STOP){
						LogUtil.i(TAG, " 当前章节已经预加载");
						chapterContent = dataLoadTask.mDate;
						break;
					}
					if(dataLoadTask.mException != null){
						LogUtil.i(TAG, " 当前章节预加载时异常="+dataLoadTask.mException.getClass().getSimpleName());
						exception = dataLoadTask.mException;
						break;
					}
					if(count > 300){
						break;
					}
					Thread.sleep(100);
					count++;
				} while(dataLoadTask.mState == DataLoadTask.STATE_START);
			}
			// A task cancelled while loading ends stopped with no text, so it also lands here and
			// is fetched directly.
			if(TextUtils.isEmpty(chapterContent)){
				LogUtil.i(TAG, " 当前章节未预加载或预加载失败");
				try {
					chapterContent = getChapterContent(tocItem);
					// Stored as a finished task so later size queries see it; a null result leaves
					// the new task in the deleted state, which lets preload replace it.
					dataLoadTask = new DataLoadTask(tocItem, chapterContent);
					mDataLoadTaskMap.put(chapterIndex, dataLoadTask);
				} catch (Exception e) {
					LogUtil.i(TAG, " 加载当前章节时异常="+e.getClass().getSimpleName());
					exception = e;
				}
			}
			// The next two chapters start loading in the background; out-of-range indices are
			// ignored by preload.
			preload(nextIndex);
			preload(nextNextIndex);
		}
		
		clearTask(chapterIndex);
		// The failure is rethrown only after preloading and map trimming have run.
		if(exception != null){
			throw exception;
		}
		return chapterContent;
	}
	
	
	/**
	 * Guests and books whose type is not "4" always fetch from the server; for type "4", a
	 * signed-in user reads the authenticated downloaded file first and falls back to the server
	 * when it is empty.
	 */
	private String getChapterContent(TOCItem tocItem) throws Exception{
		String chapterID = tocItem.getId();
		String content = null;
		if(ClientInfoUtil.isGuest()){
			ChapterInfo chapterInfo = dataSaxParser.getChapterInfo("", contentID, chapterID);
			if(chapterInfo != null){
				content = chapterInfo.content;
				setHadUpdateTip(chapterInfo.isBespoken);
			}
		}  else {
			if("4".equals(bookMetaInfo.type)) {
				if(DownloadPresenter.checkSerialiseAuthenticateInfos(contentID, chapterID, ClientInfoUtil.getUserID()))  {
					content = getChapterContentFromSDcard(contentID, chapterID);
				} 
				if(TextUtils.isEmpty(content)){
					ChapterInfo chapterInfo = dataSaxParser.getChapterInfo("", contentID, chapterID);
					if(chapterInfo != null){
						content = chapterInfo.content;
						setHadUpdateTip(chapterInfo.isBespoken);
					}
				}
			} else {
				ChapterInfo chapterInfo = dataSaxParser.getChapterInfo("", contentID, chapterID);
				if(chapterInfo != null){
					content = chapterInfo.content;
					setHadUpdateTip(chapterInfo.isBespoken);
				}
			}
		}
		return content;
	}
	
	/**
	 * Returns null when external storage is absent, the file is missing, or reading or decryption
	 * fails; lines are rejoined with "\n", so the decrypted text receives a trailing newline per
	 * line.
	 */
	private String getChapterContentFromSDcard(String contentId , String chapterId){
		if(!FileUtil.isSDcardExist()){
			return null;
		}
		String downloadPath = DownloadPresenter.getSerialiseDownloadPath(contentId, chapterId);
		File downloadFile = new File(downloadPath);
		String content = null;
		if(!downloadFile.exists()) {
			return null;
		}
		BufferedReader breader = null;
		StringBuilder sb = new StringBuilder();
		try {
			breader = new BufferedReader(new FileReader(downloadFile));
			String line = null;
			while((line = breader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			} 
			content = SimpleCrypto.decrypt("CONTENT_KEY_PLACEHOLDER", sb.toString());
		} catch (Exception e) {
			// 读取或解密失败时返回null
		} finally {
			if(breader != null) {
				try {
					breader.close();
				} catch (IOException e) {
				} 
			}
		}
		return content;
	}
	
	@Override
	public InputStream getBookCoverImageStream() {
		return null;
	}

	@Override
	public String getBookLocalCoverImagePath(String context) {
		return null;
	}

	@Override
	public String getBookCoverImagePath() {
		// Built from the temporary image directory, the file name without extension, and ".png".
		return Constants.BOOKS_TEMP_IMAGE+getFileNameWithoutExtension() + ".png";
	}
	
	@Override
	public InputStream getChapterResourceFile(String filename) {
		return null;
	}

	@Override
	public BookMetaInfo getBookMetaInfo() {
		if(bookMetaInfo==null){
			bookMetaInfo=new BookMetaInfo();
		}
		return bookMetaInfo;
	}

	/**
	 * Appends to tocItems without clearing it, so it relies on the isReadNCX guard to run once per
	 * init. With more than one volume, each label gets a volume prefix: the first chapter "X" of
	 * the second volume becomes "卷2  X".
	 */
	public void readNCX(){
		if(chapterListData!=null&&chapterListData.volumnInfoList!=null){
			int volumnCount=chapterListData.volumnInfoList.size();
			
			//遍历每一个卷的信息
			for(int i=0;i<volumnCount;i++){
				VolumnInfo volumnInfo=chapterListData.volumnInfoList.get(i);
				
				//一个卷的章节为空，则略过。
				if(volumnInfo.chapterInfoList==null){
					continue;
				}
				
				Iterator<ChapterInfo> iter=volumnInfo.chapterInfoList.iterator();
				//遍历每一卷的每一章
				while (iter.hasNext()) {
					ChapterInfo chapterInfo = iter.next();
					
					//建立一个navpoint节点，
					NavPoint navPoint=new NavPoint();
					
					//并把章节id放到navpoint节点的id，src属性，目录显示名称也放进去
					String chapterID=chapterInfo.chapterID;
					navPoint.setId(chapterID);
					
					//章节标题
					String chapterName=chapterInfo.chapterName;
					if(volumnCount<=1){
						chapterName=chapterInfo.chapterName;
					}else{
						chapterName="卷"+(i+1)+"  "+chapterInfo.chapterName;
					}
					navPoint.setNavLabel(chapterName);
					navPoint.setContentSrc(chapterID);
					navPoint.setType(chapterInfo.type);
					
					//把目录条目添加到目录条目数组中
					tocItems.add(navPoint);
					navLabelList.add(chapterName);
				}
			}
		}
		// An empty table of contents does not propagate: the exception is caught here, so the
		// method still finishes with an empty label array and sets isReadNCX.
		try {
		    //如果目录为空，则抛出目录不存在异常
		    if(tocItems.isEmpty()){
                throw new TocItemNotFoundException("该书目录不存在");
            }
		} catch (Exception e) {
		    try {
                throw e;
            } catch (Exception e1) {
            }
		    
        }
		
		//把目录条目加到字符串数组中
		tocItemNavLabels=new String[navLabelList.size()];
		navLabelList.toArray(tocItemNavLabels);
		
		isReadNCX=true;
	}
	
	@Override
	public ArrayList<TOCItem> getTocItems() {
		if(!isReadNCX){
			readNCX();
		}
		return tocItems;
	}
	
	@Override
	public String[] getTocItemNavLabels() throws TocItemNotFoundException {
		if(!isReadNCX){
			readNCX();
		}
		if(tocItemNavLabels==null){
			throw new TocItemNotFoundException("该电子书格式有误，目录不存在");
		}
		return tocItemNavLabels;
	}

	
	/**
	 * After this, getChapterContent(int) throws, getChapterCachedSize returns -1, the background
	 * updater skips metadata, and every load task is cancelled while holding the map's lock.
	 */
	@Override
	public void recyle() {
		mHasRecyle = true;
		if(tocItems!=null){
			tocItems.clear();
			tocItems=null;
		}
		if(navLabelList!=null){
			navLabelList.clear();
		}
		tocItemNavLabels=null;
		
		synchronized (mDataLoadTaskMap) {
			for(int i = 0; i< mDataLoadTaskMap.size(); i++){
				int id = mDataLoadTaskMap.keyAt(i);
				DataLoadTask dataLoadTask = mDataLoadTaskMap.get(id);
				if(dataLoadTask != null){
					dataLoadTask.cancel();
				}
			}
			mDataLoadTaskMap.clear();
		}
		
		System.gc();
	}

	@Override
	public boolean isMetaInfoAcquired() {
		return mIsMetaInfoAquired;
	}

	/**
	 * Loads one chapter's text on a terminable thread. A task starts deleted, becomes loading on
	 * start, and ends stopped with text or deleted on failure or empty text; cancel forces
	 * stopped.
	 */
	private class DataLoadTask{
		private ITerminableThread mTerminableThread;
		private Exception mException;
		int mState = STATE_DELETE;
		String mDate;
		TOCItem mTocItem;
		
		private static final int STATE_START = 0;
		private static final int STATE_STOP = 1;
		private static final int STATE_DELETE = 2;
		
		private DataLoadTask(TOCItem tocItem) {
			this(tocItem, null);
		}
		
		/**
		 * Passing null leaves the task in the deleted state.
		 */
		private DataLoadTask(TOCItem tocItem, String date){
			mTocItem = tocItem;
			if(date != null){
				mDate = date;
				mState = STATE_STOP;
			} 
		}
		
		private void start(){
			mState = STATE_START;
			mTerminableThread = new TerminableThreadPool() {
				@Override
				public void run() {
					String date = "";
					try {
						date = OnlineReadingPlugin.this.getChapterContent(mTocItem);
					} catch (Exception e) {
						if(mState == STATE_START){
							mException = e;
						}
					}
					LogUtil.i(TAG, " 预加载结束 chapterId="+mTocItem.getId());
					// Locks the task so a concurrent cancel wins: once cancel has marked it
					// stopped, the loaded text is discarded.
					synchronized (DataLoadTask.this) {
						if(mState != STATE_START){
							return;
						}
						
						// Failed or empty loads end deleted so preload will retry them.
						if(mException != null || TextUtils.isEmpty(date)){
							mState = STATE_DELETE;
						} else {
							mState = STATE_STOP;
						}
						mDate = date;
						mTerminableThread = null;
					}
				};
				@Override
				protected void finalize() throws Throwable {
					super.finalize();
					LogUtil.i(TAG, "Thread 被释放 TaskhashCode="+DataLoadTask.this.hashCode());
				}
			};
			mTerminableThread.start();
		}
		
		private void cancel(){
			synchronized (DataLoadTask.this) {
				mState = STATE_STOP;
				if (mTerminableThread != null && !mTerminableThread.isCancel()) {
					mTerminableThread.cancel();
				}
			}
		}
		
		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			LogUtil.i(TAG,"Task 被释放 TaskhashCode="+DataLoadTask.this.hashCode());
		}
	}
	
	/**
	 * Orders files by ascending modification time, comparing the sign of the long difference so
	 * that large gaps are not truncated, e.g. 5000 against 2000 returns 1.
	 */
	static final class CompratorByLastModified implements Comparator<File> {
		public int compare(File file1, File file2)  
		{  
			long diff = file1.lastModified()-file2.lastModified();  
			if(diff>0)  
				return 1;  
			else if(diff==0)  
				return 0;  
			else  
				return -1;  
		}  
		
	}
	
	/**
	 * Called from updateBookMetaInfo, possibly on the background updater thread.
	 */
	public interface OnMetaInfoAcquiredListener{
		public void onAcquired();
	}
}
