/*
 * Manages the rows of the download table reached through DownloadAPI.CONTENT_URI. It configures
 * the download module when the class loads, queues batches by inserting new rows or setting
 * existing ones back to wait, and reads, groups, updates and deletes rows. Rows are keyed by
 * data0, except voice groups, which are keyed by data4. data7 holds the type string, which decides
 * how a row is grouped and where its file lives. bulkDownload does its database work in an
 * AsyncTask that it starts from the UI thread, then broadcasts ACTION_ON_DOWNLOAD_TASK_CHANGE.
 * loadDownLoadUnits folds voice and serialise rows into parent entries whose tag holds the child
 * list. Side files under Constants.BOOKS_DOWNLOAD cache catalog XML and authentication digests.
 */
package com.quavivex.android.sfreader.presenter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.download.DownloadAPI;
import com.quavivex.android.download.DownloadService;
import com.quavivex.android.sfreader.dao.DownloadProviderMetaData;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.DownloadInfo;
import com.quavivex.android.sfreader.entity.Audio;
import com.quavivex.android.sfreader.entity.AudioInfos;
import com.quavivex.android.sfreader.entity.AudioPlayInfo;
import com.quavivex.android.sfreader.entity.DownLoadStatistics;
import com.quavivex.android.sfreader.entity.PlayInfo;
import com.quavivex.android.sfreader.entity.ProductInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.DownloadHttpEngine;
import com.quavivex.android.sfreader.net.data.DataProcess;
import com.quavivex.android.sfreader.net.data.ResponseData;
import com.quavivex.android.sfreader.net.parser.ContentInfoHandler;
import com.quavivex.android.sfreader.notification.DownloadNotification;
import com.quavivex.android.sfreader.util.ChangeLanguageUtil;
import com.quavivex.android.sfreader.util.Constants;
import com.quavivex.android.sfreader.util.DownLoadUtil;
import com.quavivex.android.sfreader.util.FileUtil;
import com.quavivex.android.sfreader.util.ImportCEBUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.util.LogUtil;
import com.quavivex.android.util.MD5;
import com.quavivex.bookformats.PluginManager;
import com.pelrotra.sfreader.shelf.ShelfManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadPresenter extends BasePresenter {
	/**
	 * Suffixes and a file name used by the path builders below: each serialise chapter ends in
	 * .content, catalogs end in .catalog, voice files end in .mp3, and each series folder holds
	 * one authenticate file.
	 */
	public static final String CONTENT_PATH = ".content";
	public static final String CATALOG_POST_PATH = ".catalog";
	public static final String VOICE_POST_PATH = ".mp3";
	public static final String AUTHENTICATE_PATH = "authenticate.authenticate";
	/**
	 * Search modes accepted by searchBook. SEARCH_TYPE_ALL and SEARCH_TYPE_KEYWORD both match
	 * title or author. Any other value gives an empty result.
	 */
	public static final int SEARCH_TYPE_BOOK_NAME = 1;
	public static final int SEARCH_TYPE_AUTHOR = 2;
	public static final int SEARCH_TYPE_KEYWORD = 3;
	public static final int SEARCH_TYPE_ALL = 6;	
	
	public interface DownloadTipRunnable{
		void postTip(int successSize, int hasSize, int finishedSize);
	}
	
	static{
		// Fills DownloadAPI.Setting when this class is loaded: the notification object, the HTTP
		// handler class, a limit of 3 threads, and the callbacks run when the download table is
		// created or upgraded.
		DownloadAPI.Setting.mDownloadNotification = new DownloadNotification();
		DownloadAPI.Setting.mHttpHandler = DownloadHttpEngine.class;
		DownloadAPI.Setting.mMaxThreadSize = 3;
		DownloadAPI.Setting.mDBUpdateRunnable = new DownloadAPI.DBUpdateRunnable() {
			
			@Override
			public void onCreate(SQLiteDatabase db, String tableName) {
				// When the table is created, rows from the older provider table are copied in.
				// updateDB returns null when that query gives no cursor, and then nothing is
				// inserted.
				ContentValues[] cvs = updateDB();
				if(cvs!=null){
					for(int i=0;cvs!=null && i<cvs.length;i++){
						db.insert(tableName, "", cvs[i]);
					}
				}
			}
			
			@Override
			public void onUpgrade(SQLiteDatabase db, String tableName) {
				// On upgrade, every row with no type in data7 is marked as a book. Grouping and
				// deletion both branch on data7, so older rows are then handled as plain books.
				ContentValues cv = new ContentValues();
				cv.put("data7", "VALUE_DOWNLOAD_TYPE_BOOK");
				db.update(tableName, cv, "data7 is null ", null);
			}
		};
	}
	
	/**
	 * Starts DownloadService with the start action. stopDownloadModule sends the stop action
	 * through stopService instead.
	 */
	public static void startDownloadModule(Context cxt){
		Intent startService = new Intent(cxt,
				DownloadService.class);
		startService.setAction(DownloadAPI.ACTION_START_DOWNLOAD);
		cxt.startService(startService);
	}
	
	public static void stopDownloadModule(Context cxt){
		Intent startService = new Intent(cxt,
				DownloadService.class);
		startService.setAction(DownloadAPI.ACTION_STOP_DOWNLOAD);
		cxt.stopService(startService);
	}
	
	/**
	 * The three wrappers only fix the type string that ends up in data7. Only the book variant
	 * passes a zero-point purchase hook, which runs on the background thread before any rows are
	 * looked up.
	 */
	public static void bulkDownloadSerialise(final ArrayList<ContentInfo> contentInfoList, final boolean isAutoStart, final IDatchDownloadsUIRunnadle datchDownloadsUIRunnadle) {
		bulkDownload(contentInfoList, isAutoStart, datchDownloadsUIRunnadle, "VALUE_DOWNLOAD_TYPE_SERIALISE", null);
	}
	
	public static void bulkDownloadAudio(final ArrayList<ContentInfo> contentInfoList, final boolean isAutoStart, final IDatchDownloadsUIRunnadle datchDownloadsUIRunnadle) {
		bulkDownload(contentInfoList, isAutoStart, datchDownloadsUIRunnadle, "VALUE_DOWNLOAD_TYPE_VOICE", null);
	}
	
	public static void bulkDownloadBooks(final ArrayList<ContentInfo> contentInfoList, final boolean isAutoStart, final IDatchDownloadsUIRunnadle datchDownloadsUIRunnadle, final DownLoadUtil.IZeroPointBuy zeroPointBuy) {
		bulkDownload(contentInfoList, isAutoStart, datchDownloadsUIRunnadle, "VALUE_DOWNLOAD_TYPE_BOOK",zeroPointBuy);
	}
	
	/**
	 * Queues a batch of one type. Storage is checked on the caller's thread. A Runnable posted
	 * through runInUI then starts an AsyncTask whose background step matches items against
	 * existing rows, collects new rows for one bulk insert and re-queues stalled rows; the counts
	 * go to the callback. Serialise and book batches also fetch missing catalog or series cache
	 * files on separate threads.
	 */
	public static void bulkDownload(final ArrayList<ContentInfo> contentInfoList, final boolean isAutoStart, final IDatchDownloadsUIRunnadle datchDownloadsUIRunnadle, final String type, final DownLoadUtil.IZeroPointBuy zeroPointBuy) {
		try {
			if(contentInfoList == null || contentInfoList.size() == 0)return;
			if(!FileUtil.isSDcardExist()){
				if (datchDownloadsUIRunnadle != null) {
					datchDownloadsUIRunnadle.onSDcardNotExist();
				}
				return;
			}
			//查找最小的资源大小。
			long minSize = 0;
			int singleDownloadSize = contentInfoList.size();
			if(singleDownloadSize >=1){
				minSize = contentInfoList.get(0).fileSize;
				
				for(ContentInfo ci:contentInfoList){
					minSize = Math.min(minSize, ci.fileSize);
				}
			}
			// Only the smallest file size is compared with free storage, so a batch goes ahead
			// whenever at least one item fits. With sizes of 5 MB and 50 MB and 10 MB free, the
			// check passes and both items are queued.
			if(minSize > FileUtil.getStorageSize()){
				if(datchDownloadsUIRunnadle!=null){
					datchDownloadsUIRunnadle.onFreeNotEnough();
				}
				return;
			}
			
			// The AsyncTask is built and executed inside the posted Runnable, so onPreExecute and
			// the callback's onPreRun run on the UI thread. isStop is a field of the Runnable so
			// that both onPreExecute and doInBackground can read it.
			runInUI(new Runnable() {
				private boolean isStop;

				@Override
				public void run() {
					new AsyncTask<Integer, Integer, Integer>() {
						// Counters filled in doInBackground and read in onPostExecute. successSize
						// counts new rows, hasSize counts existing unfinished rows, and
						// finishedSize counts existing finished rows.
						int successSize = 0;
						int hasSize = 0;
						int finishedSize = 0;

						@Override
						protected void onPostExecute(Integer result) {
							// A negative result is RESULT_STOP, RESULT_PRE_RUN_IN_THREAD_FAIL or
							// -1 from a null cursor, and it is passed in all three arguments. The
							// null-cursor -1 cannot be told apart from RESULT_STOP.
							if (result < 0) {
								if (datchDownloadsUIRunnadle != null) {
									datchDownloadsUIRunnadle.onPostRun(result, result, result);
								}
							} else {
								if (datchDownloadsUIRunnadle != null) {
									datchDownloadsUIRunnadle.onPostRun(successSize, hasSize, finishedSize);
								}
							}
						}

						@Override
						protected void onPreExecute() {
							successSize = 0;
							hasSize = 0;
							finishedSize = 0;
							if (datchDownloadsUIRunnadle != null) {
								isStop = datchDownloadsUIRunnadle.onPreRun();
							}
							// After cancel here, AsyncTask calls onCancelled instead of
							// onPostExecute, so onPostRun is not invoked for a stopped batch.
							if (isStop) {
								cancel(true);
							}
						}

						@Override
						protected Integer doInBackground(Integer... params) {
							// If onPreRunInThread returns true, the task stops before any database
							// work and reports RESULT_PRE_RUN_IN_THREAD_FAIL.
							if (datchDownloadsUIRunnadle != null && datchDownloadsUIRunnadle.onPreRunInThread()) {
								return IDatchDownloadsUIRunnadle.RESULT_PRE_RUN_IN_THREAD_FAIL;
							}

							if (isStop) {
								return IDatchDownloadsUIRunnadle.RESULT_STOP;
							}
							
							if(zeroPointBuy!=null){
								zeroPointBuy.onZeroPointBuy();
							}

							ContentResolver cr = BasePresenter.getContentResolver();
							ArrayList<DownloadInfo> downloadLis = new ArrayList<DownloadInfo>();
							
							//一次性批量插入
							ArrayList<ContentValues> contentValus = new ArrayList<ContentValues>();
							boolean isVoice = "VALUE_DOWNLOAD_TYPE_VOICE".equals(type);
							ContentInfo data = contentInfoList.get(0);
							ShelfManager.noticeDownloadStarted(data, isVoice);
							// Existing rows are fetched in one query. Voice batches match data4
							// against the first item's contentType. Serialise batches match data0
							// against the first item's contentID, so all their items are expected
							// to share that id and differ by position. Book batches match data0
							// against every non-empty contentID.
							String selection;
							String id;
							String[] queryArgs;
							if(isVoice){
								id = data.contentType;
								selection = "data4=?";
								queryArgs = new String[] { String.valueOf(id) };
							}else{
								id = data.contentID;
								selection = "data0=?";
								queryArgs = new String[] { String.valueOf(id) };
								if (!"VALUE_DOWNLOAD_TYPE_SERIALISE".equals(type)) {
									ArrayList<String> ids = new ArrayList<String>();
									for (ContentInfo ci : contentInfoList) {
										if (ci != null && !TextUtils.isEmpty(ci.contentID)) {
											ids.add(ci.contentID);
										}
									}
									if (!ids.isEmpty()) {
										// placeholders gives one bound '?' per id. Three ids give
										// "data0 IN (?,?,?)", and the ids themselves go in
										// queryArgs.
										selection = "data0 IN (" + placeholders(ids.size()) + ")";
										queryArgs = ids.toArray(new String[ids.size()]);
									}
								}
							}
							Cursor downloadCursor = cr.query(DownloadAPI.CONTENT_URI, null, selection , queryArgs, null);
							if(downloadCursor==null){
								return -1;
							}
							// Every matching row is read into memory once, so the loop below can
							// match items without further queries.
							List<DownloadInfo> dcs = new ArrayList<DownloadInfo>();
							while(downloadCursor.moveToNext()){
								dcs.add(getDownloadUnit(downloadCursor));
							}
							downloadCursor.close();
							boolean isSerialise = "VALUE_DOWNLOAD_TYPE_SERIALISE".equals(type);
							// Items are walked from last to first. A null item, or one with an
							// empty contentID, is skipped and counted nowhere.
							for (int i = contentInfoList.size() - 1; i >= 0; i--) {
								ContentInfo ti = contentInfoList.get(i);
								if (ti == null){
									continue;
								}
								if (TextUtils.isEmpty(ti.contentID)) {
									continue;
								}
								
								DownloadInfo download = null;
								// A serialise item matches a row only when both contentID and
								// chapter position agree. Other types match on contentID alone and
								// take the first row found.
								if(isSerialise){
									for(DownloadInfo dc:dcs){
										if(ti.contentID.equals(dc.contentID) && ti.position == dc.position){
											download = dc;
											break;
										}
									}
								}else{
									for(DownloadInfo dc:dcs){
										if(ti.contentID.equals(dc.contentID)){
											download = dc;
											break;
										}
									}
								}
								
								// The column values for a new row are built according to type, and
								// mimeType is set on the in-memory object. The values are
								// collected so that all new rows go in through one bulkInsert.
								if (download == null) {
									DownloadInfo newDownload = null;
									ContentValues addDownloadContentValues = null;
									if ("VALUE_DOWNLOAD_TYPE_VOICE".equals(type)) {
										newDownload = getDownloadInfo(ti);
										addDownloadContentValues = getVoiceDownloadContentValues(newDownload);
									}else if ("VALUE_DOWNLOAD_TYPE_SERIALISE".equals(type)) {
										newDownload = getDownloadInfo(ti);
										addDownloadContentValues = getSerialiseDownloadContentValues(newDownload);
									}else{
										newDownload = getDownloadInfo(ti);
										addDownloadContentValues = getBookDownloadContentValues(newDownload);
									}
									newDownload.mimeType = type;
									downloadLis.add(newDownload);
									contentValus.add(addDownloadContentValues);
									successSize++;
								}else{
									//存在，重新设置下载状态
									int state = download.state;
									// An existing row is re-queued only when isAutoStart is set
									// and its state is pause, error or 5. It is set to wait both
									// in memory and in the table; for serialise rows the update
									// also matches data11, so only that chapter changes.
									if (isAutoStart && (state==DownloadAPI.STATE_PAUSE || state==DownloadAPI.STATE_ERROR || state==5)) {
										ContentValues values = new ContentValues();
										values.put("state", DownloadAPI.STATE_WAIT);
										download.state = DownloadAPI.STATE_WAIT;
										downloadLis.add(download);
										cr.update(DownloadAPI.CONTENT_URI, values,
												isSerialise ? "data0 =? AND data11 = CAST(? AS INTEGER)" : "data0 =?",
												isSerialise ? new String[] { ti.contentID, String.valueOf(ti.position) } : new String[] { ti.contentID });
									}
									// Existing finished rows go to finishedSize and all other
									// existing rows go to hasSize, whether or not they were just
									// re-queued.
									if (state == DownloadAPI.STATE_FINISH) {
										finishedSize++;
									} else {
										hasSize++;
									}
								}
							}
							// The bulk insert runs on its own thread, so doInBackground can
							// return, and the broadcast can go out, before the new rows are
							// written.
							final ContentValues[] arrayValues = new ContentValues[contentValus.size()];
							contentValus.toArray(arrayValues);
							
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									if(arrayValues!=null && arrayValues.length>0){
										ContentResolver cr = BasePresenter.getContentResolver();
										cr.bulkInsert(DownloadAPI.CONTENT_URI,arrayValues);
									}
									
								}
							}).start();
							
							//通知下载管理
							Intent intent = new Intent(DownloadAPI.ACTION_ON_DOWNLOAD_TASK_CHANGE);
							// The extra is the lookup id followed by the current time in
							// milliseconds, which gives each broadcast a distinct value even for
							// the same content.
							String tasksdId = id+System.currentTimeMillis();
							intent.putExtra("Tasks", tasksdId);
							ZQReaderApp.getInstance().sendBroadcast(intent);
							
							return 0;
						}
					}.execute();
				}
			});
			// After the task is scheduled, a serialise batch fetches its series catalog in the
			// background if the catalog file is missing, is not a file or is empty. The first
			// item's contentID names the series.
			if("VALUE_DOWNLOAD_TYPE_SERIALISE".equals(type) && contentInfoList.size() > 0){
				new Thread(new Runnable() {
					@Override
					public void run() {
						String serialID = contentInfoList.get(0).contentID;
						File serializeCatalog = new File(getSerialiseDownloadCatalogPath(
								serialID));
						// 解析序列化目录
						if (!serializeCatalog.exists() || !serializeCatalog.isFile()
								|| serializeCatalog.length() <= 0) {
							loadAndSaveSerialiseInfos(serialID, false);
						}
					}
				}).start();
			} else if("VALUE_DOWNLOAD_TYPE_BOOK".equals(type) && contentInfoList.size() > 0){
				// Book batches look for items with a non-empty serialID and contentType "2". Only
				// if one exists does a thread start; for each such item it fetches and caches
				// series info when that item's cache file is missing or empty.
				boolean isManhua = false;
				for (ContentInfo ci : contentInfoList) {
					if(!TextUtils.isEmpty(ci.serialID) && "2".equals(ci.contentType)){
						isManhua = true;
						break;
					}
				}
				
				if(isManhua){
					// 解析漫画的序列信息
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (ContentInfo ci : contentInfoList) {
								if(!TextUtils.isEmpty(ci.serialID) && "2".equals(ci.contentType)){
									String serialID = ci.serialID;
									File serializeCache = new File(getManhuaSeriesCachePath(serialID));
									if (!serializeCache.exists() || !serializeCache.isFile() || serializeCache.length() <= 0) {
										loadAndSaveManhuaSeriesInfos(serialID, ci.contentID, false);
									}
								}
							}
						}
					}).start();	
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Counts items in the finish state as finished and every other state as downloading. A null
	 * collection gives zero for both counts.
	 */
	public static DownLoadStatistics computeDownLoadUnitsState(Collection<DownloadInfo> datas){
		int inDownLoadingSize = 0;
		int finishedSize = 0;
		if(datas!=null){
			for(DownloadInfo di : datas){
				if(di.state == DownloadAPI.STATE_FINISH){
					finishedSize++;
				}else{
					inDownLoadingSize++;
				}
			}
		}
		return new DownLoadStatistics(inDownLoadingSize, finishedSize);
	}
	
	/**
	 * 加载下载条目
	 * @param selection 过滤条件
	 * @param idMap
	 * @param loadDataUIRunnadle
	 */
	public static void loadDownLoadUnits(final String selection, final HashMap<Long, DownloadInfo> idMap, final LoadDataUIRunnadle loadDataUIRunnadle) {
		// If onPreRun returns false, the load is dropped before any thread starts. Otherwise the
		// query runs on a new thread and the result is delivered on the UI thread.
		if (loadDataUIRunnadle != null) {
			if (!loadDataUIRunnadle.onPreRun()) {
				return;
			}
		}
		new Thread() {
			private long delay = 0;
			private SparseArray<DownloadInfo> idTempMap = new SparseArray<DownloadInfo>();

			@Override
			public void run() {
				delay = System.currentTimeMillis();
				final ArrayList<DownloadInfo> datas = loadDownLoadUnits(selection, idTempMap);
				delay = System.currentTimeMillis() - delay;
				// A load that finishes in under 500 ms is padded to 500 ms, so a 120 ms query then
				// sleeps 380 ms. A measured delay of 0 skips the sleep.
				if (delay < 500 && delay > 0) {
					try {
						sleep(500 - delay);
					} catch (InterruptedException e) {
					}
				}
				runInUI(new Runnable() {

					@Override
					public void run() {
						// idMap is cleared and refilled here on the UI thread, not in the worker,
						// and each int key from the SparseArray is widened to a long.
						if (idMap != null) {
							idMap.clear();
							int size = idTempMap.size();
							for (int i = 0; i < size; i++) {
								idTempMap.keyAt(i);
								idMap.put(idTempMap.keyAt(i) + 0l, idTempMap.get(idTempMap.keyAt(i)));
							}
						}
						if (loadDataUIRunnadle != null) {
							loadDataUIRunnadle.onPostRun(datas);
						}
					}
				});
			}
		}.start();
	}
	
	public static interface LoadDataUIRunnadle {
		/**
		 * 加载数据线程执行前的操作
		 * 
		 * @return true：继续执行线程
		 */
		boolean onPreRun();
		
		/**
		 * Receives the grouped, newest-first list built by loadDownLoadUnits(String, SparseArray),
		 * on the UI thread.
		 */
		void onPostRun(ArrayList<DownloadInfo> datas);
	}
	
	public static interface DeleteDownloadsUIRunnadle {
		/**
		 * 删除执行前的操作
		 * 
		 * @return true：继续执行线程
		 */
		boolean onPreRun();
		
		void onPostRun(int result);
	}
	
	/**
	 * Callbacks for bulkDownload. Unlike LoadDataUIRunnadle, onPreRun returning true here stops
	 * the batch.
	 */
	public static interface IDatchDownloadsUIRunnadle{
		
		/**
		 * Error codes passed in all three onPostRun arguments.
		 */
		public static final int RESULT_STOP = -1;
		public static final int RESULT_PRE_RUN_IN_THREAD_FAIL = -2;
		
		/**
		 * 批量下载线程执行前的操作
		 * 在主线程
		 * @return true：停止执行
		 */
		boolean onPreRun();
		/**
		 * 批量下载前的操作
		 * 在子线程
		 * @return true：中止批量下载
		 */
		boolean onPreRunInThread();
		
		/**
		 * Both storage callbacks run on the thread that called bulkDownload, before any task is
		 * created.
		 */
		void onSDcardNotExist();
		void onFreeNotEnough();
		/**
		 * 修改下载任务结果，出错时三个参数均为错误码
		 * 
		 * @param successSize
		 */
		void onPostRun(int successSize, int hasSize, int finishedSize);
	}

	/**
	 * Default callback that never stops a batch and does nothing in onPostRun. It shows a toast
	 * through mContext for each of the two storage failures.
	 */
	public static class DatchDownloadsUIRunnadle implements IDatchDownloadsUIRunnadle {

		private Context mContext;

		public DatchDownloadsUIRunnadle(Context cxt) {
			mContext = cxt;
		}

		@Override
		public void onPostRun(int successSize, int hasSize, int finishedSize) {
		}

		@Override
		public boolean onPreRun() {
			return false;
		}

		@Override
		public boolean onPreRunInThread() {
			return false;
		}

		@Override
		public void onSDcardNotExist() {
			ToastUtil.showToast(mContext, R.string.sdcard_no_exist_download_tip);
		}

		@Override
		public void onFreeNotEnough() {
			ToastUtil.showToast(mContext, R.string.sdcard_no_exist_Free_Not_Enough_tip);
		}

	}

    /**
     * 重新下载单个书籍，重置下载状态和进度
     */
	public static void reDownload(String contentID){
		// Looks up the first row with this contentID and resets it through the overload below.
		reDownload(getDownloadInfoById(contentID));
	}
	/**
	 * Sets state to wait and clears both byte counters, on the passed object and in the table. The
	 * update matches data0 only, so every row sharing that contentID is reset, all chapters of a
	 * series included.
	 */
	public static void reDownload(DownloadInfo di) {
		// 更新状态
		di.state = DownloadAPI.STATE_WAIT;
		//重置
		di.size = 0l;
		di.current_size = 0l;
		ContentValues values = new ContentValues();
		values.put("state", di.state);
		values.put("file_byte_size", di.size);
		values.put("file_byte_current_size", di.current_size);
		getContentResolver().update(DownloadAPI.CONTENT_URI, values, "data0 =?", new String[] { String.valueOf(di.contentID) });
	}
	
	public static void resumeDownload(String contentID){
		resumeDownload(getDownloadInfoById(contentID));
	}
	
	/**
	 * Only the state column changes, so stored byte counts are kept. Returns the number of rows
	 * updated, which covers every row sharing the contentID.
	 */
	public static int resumeDownload(DownloadInfo di) {
		// 更新状态
		ContentValues values = new ContentValues();
		values.put("state", DownloadAPI.STATE_WAIT);
		return getContentResolver().update(DownloadAPI.CONTENT_URI, values, "data0 =?", new String[] { String.valueOf(di.contentID) });
	}

	/**
	 * 更新数据库.
	 */
	public static ContentValues[] updateDB() {
		// Converts every row of the older provider table into this table's columns: uid goes to
		// data0 and file_name, title to data2, author to data3, content_type to data4, uri to
		// data1, and _data to file_path. Each row is marked as a book. A status of 200 becomes
		// finish and any other status becomes pause. Returns null when the old query gives no
		// cursor.
		ContentResolver cr = BasePresenter.getContentResolver();
		Cursor cur = cr.query(DownloadProviderMetaData.DownloadTableMetaData.CONTENT_URI,
				null, null, null, null);
		if (cur != null) {
			ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
			while (cur.moveToNext()) {
				ContentValues cv = new ContentValues();
				cv.put("data0",
						cur.getString(cur.getColumnIndexOrThrow("uid")));
				cv.put("data2",
						cur.getString(cur.getColumnIndexOrThrow("title")));
				cv.put("file_name",
						cur.getString(cur.getColumnIndexOrThrow("uid")));
				cv.put("data3",
						cur.getString(cur.getColumnIndexOrThrow("author")));
				cv.put("data4",
						cur.getString(cur.getColumnIndexOrThrow("content_type")));
				cv.put("data1",
						cur.getString(cur.getColumnIndexOrThrow("uri")));
				cv.put("file_path",
						cur.getString(cur.getColumnIndexOrThrow("_data")));
				cv.put("file_byte_size",
						cur.getLong(cur.getColumnIndexOrThrow("total_bytes")));
				cv.put("file_byte_current_size",
						cur.getLong(cur.getColumnIndexOrThrow("current_bytes")));
				cv.put("data7",
						"VALUE_DOWNLOAD_TYPE_BOOK");
				// setting state
				int status = cur.getInt(cur.getColumnIndexOrThrow("status"));
				int state = DownloadAPI.STATE_PAUSE;
				if (status == 200) {
					state = DownloadAPI.STATE_FINISH;
				}
				cv.put("state", state);
				rows.add(cv);
			}
			cur.close();
			ContentValues[] cvs = new ContentValues[rows.size()];
			rows.toArray(cvs);
			return cvs;
		}
		return null;
	}
	
	/**
	 * True when at least one row has this contentID in data0. A null cursor counts as no rows.
	 */
	public static boolean hasDownloadInfo(String contentID){
		ContentResolver cr = BasePresenter.getContentResolver();
		Cursor cursor = cr.query(DownloadAPI.CONTENT_URI, null,
				"data0=?", new String[] { contentID },
				null);
		if (cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			return count > 0;
		} else {
			return false;
		}
	}
	
	/**
	 * Deletes every row with this contentID, chapters included, and returns whether any row was
	 * removed. Files on disk are left in place.
	 */
	public static boolean deleteById(String id){
		if(TextUtils.isEmpty(id)){
			return false;
		}
		ContentResolver ctr = BasePresenter.getContentResolver();
		return ctr.delete(DownloadAPI.CONTENT_URI, "data0 =?", new String[] { id }) > 0;
	}
	
	/**
	 * Collects ids by type and removes rows in at most two statements: voice items by data4 and
	 * everything else by data0. With isDeleteInfoAndFile set, files are deleted first. The id of a
	 * voice or serialise item is read as a group key, as set by newGroupDownloadInfo, so its child
	 * rows are loaded and each child's file removed. Other items lose only their own file. Returns
	 * the total number of rows deleted.
	 */
	public static int deleteDB(List<DownloadInfo> downloadInfos, boolean isDeleteInfoAndFile) {
		if (downloadInfos == null || downloadInfos.size() == 0) {
			return 0;
		}
		List<String> deleteBooks = new ArrayList<String>();
		List<String> deleteVoices = new ArrayList<String>();
		
		SparseArray<DownloadInfo> idTempMap = new SparseArray<DownloadInfo>();
		
		DownloadInfo info = null;
		for (int i = 0; i < downloadInfos.size(); i++) {
			info = downloadInfos.get(i);
			if (info != null) {
				if (info.contentID != null) {
					if ("VALUE_DOWNLOAD_TYPE_VOICE".equals(info.mimeType)) {
						deleteVoices.add(info.contentID);
					}else{
						deleteBooks.add(info.contentID);
					}
				}
				if (isDeleteInfoAndFile) {
					boolean isVoice = "VALUE_DOWNLOAD_TYPE_VOICE".equals(info.mimeType);
					boolean isSerialise = "VALUE_DOWNLOAD_TYPE_SERIALISE".equals(info.mimeType);
					if (isSerialise || isVoice) {
						// idTempMap is filled only because loadDownLoadUnits takes one as an
						// argument. It is cleared for each group, and its contents are never read.
						idTempMap.clear();
						String selection = null;
						if (isSerialise) {
							// The id is escaped with sqlEscapeString because loadDownLoadUnits
							// accepts only a raw selection string, with no bound arguments.
							selection = "data0 =" + DatabaseUtils.sqlEscapeString(String.valueOf(info.contentID));
						}else{
							selection = "data4 =" + DatabaseUtils.sqlEscapeString(String.valueOf(info.contentID));
						}
						
						ArrayList<DownloadInfo> infos = DownloadPresenter.loadDownLoadUnits(selection, idTempMap);
						if (infos != null) {
							ArrayList<DownloadInfo> fileInfos;
							for (DownloadInfo serializeInfo : infos) {
								if (serializeInfo.tag instanceof ArrayList<?>) {
									fileInfos = (ArrayList<DownloadInfo>) serializeInfo.tag;
									for (DownloadInfo sInfo : fileInfos) {
										deleteFile(sInfo.filePathLocation);
									}
								}
							}
						}
						
					}else{
						deleteFile(info.filePathLocation);
					}
				}
			}
		}
		int count = 0;
		if (!deleteBooks.isEmpty()) {
			count = getContentResolver().delete(DownloadAPI.CONTENT_URI,
					"data0 IN (" + placeholders(deleteBooks.size()) + ")",
					deleteBooks.toArray(new String[deleteBooks.size()]));
		}
		if (!deleteVoices.isEmpty()) {
			count += getContentResolver().delete(DownloadAPI.CONTENT_URI,
					"data4 IN (" + placeholders(deleteVoices.size()) + ")",
					deleteVoices.toArray(new String[deleteVoices.size()]));
		}
		
		return count;
	}
	
	/**
	 * Returns size question marks separated by commas; 3 gives "?,?,?". A size of 0 gives an empty
	 * string, which callers avoid by checking that their lists are not empty.
	 */
	private static String placeholders(int size) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}
	
	/**
	 * Does nothing for an empty path or a missing file. The result of delete is not checked.
	 */
	public static void deleteFile(String filePath){
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		File f = new File(filePath);
		if (f.exists()) {
			f.delete();
		}
	}
	
	/**
	 * Deletes the row for one chapter: the id is bound as an argument and the position is appended
	 * as an integer literal.
	 */
	public static int deleteSerialiseById(String id, int position){
		if (TextUtils.isEmpty(id)) {
			return 0;
		}
		ContentResolver ctr = BasePresenter.getContentResolver();
		return ctr.delete(DownloadAPI.CONTENT_URI, "data0 =?" + " AND " + "data11 =" + position, new String[] { id });
	}
	
	/**
	 * The file is removed only when a row was actually deleted and isRemove is set.
	 */
	public static int deleteSerialiseById(DownloadInfo di, boolean isRemove) {
		if (di == null) {
			return 0;
		}
		int delRowCount = deleteSerialiseById(di.contentID, di.position);
		
		if (delRowCount > 0 && isRemove) {
			File f = new File(di.filePathLocation);
			if (f.exists()) {
				f.delete();
			}
		}
		return delRowCount;
	}
	
	public static int deleteVoiceByAudioId(DownloadInfo di, boolean isRemove){
		if (di == null) {
			return 0;
		}
		int delRowCount = deleteVoiceByAudioId(di.contentID);
		if (delRowCount > 0 && isRemove) {
			File f = new File(di.filePathLocation);
			if (f.exists()) {
				f.delete();
			}
		}
		return delRowCount;
	}
	
	/**
	 * Voice rows store the single audio id in data0, as set by getContentInfo, so this deletes
	 * that audio's row. The group key lives in data4 and is not touched.
	 */
	public static int deleteVoiceByAudioId(String contentId){
		if(TextUtils.isEmpty(contentId)){
			return 0;
		}
		ContentResolver ctr = BasePresenter.getContentResolver();
		return ctr.delete(DownloadAPI.CONTENT_URI, "data0 =?", new String[] { contentId });
	}
	
	/**
	 * Registers a file already on disk as a finished download, but only if no row has this id.
	 * Returns the new entry, or null when a row already existed or the insert gave no URI. Files
	 * that PluginManager recognises as CEB are typed as books; all others are typed as text files.
	 */
	public static DownloadInfo addFinishBookDownload(String id, String bookName, String author, String type, String cover,String filePath) {
		boolean isDownloadHad = false;
		Cursor downloadCursor = getContentResolver().query(DownloadAPI.CONTENT_URI, null,
				"data0 = ?", new String[] { id }, null);
		if (downloadCursor != null) {
			isDownloadHad = downloadCursor.moveToFirst();
			downloadCursor.close();
			downloadCursor = null;
		}
		if (!isDownloadHad) {
			ContentValues values = new ContentValues();
			values.put("state", DownloadAPI.STATE_FINISH);
			values.put("data0", id);
			values.put("data2", bookName);
			values.put("file_name", bookName);
			values.put("data3", author);
			values.put("data4", type);
			values.put("data6", cover);
			
			if(PluginManager.isCEBFormatAtFilePath(filePath)) {
				values.put("data7",
						"VALUE_DOWNLOAD_TYPE_BOOK");
			}
			else { //兼容外导的txt电子书
				values.put("data7",
						"VALUE_DOWNLOAD_TYPE_TEXT_FILE");
			}
			values.put("file_path",filePath);
			Uri uri = getContentResolver().insert(DownloadAPI.CONTENT_URI, values);
			if (uri != null) {
				long downloadId = ContentUris.parseId(uri);
				return new DownloadInfo(downloadId,
						3, cover,
						0L, 0L, bookName, id, filePath, author);
			}
		}
		return null;
	}
	
	/**
	 * Inserts a book row without checking for an existing one. The path is BOOKS_DOWNLOAD +
	 * contentID + ".ceb".
	 */
	public static void addBookDownload(DownloadInfo di){
		ContentValues addDownloadContentValues = getBookDownloadContentValues(di);
		getContentResolver().insert(DownloadAPI.CONTENT_URI, addDownloadContentValues);
	}
	
	//更新数据库中的封面
	public static int updateDownloadinfoLogoUrl(String logoUrl, String contentID){
		if(TextUtils.isEmpty(logoUrl)||TextUtils.isEmpty(contentID))
			return 0;
		ContentValues cv = new ContentValues();
		cv.put("data6", logoUrl);
		return getContentResolver().update(DownloadAPI.CONTENT_URI, cv, "data0 = ?", new String[]{contentID});
		
	}
	
	//更新数据库中的名称
	public static void updateDownloadinfoContentName(String contentName, String contentID){
		if(TextUtils.isEmpty(contentName)||TextUtils.isEmpty(contentID))
			return ;
		ContentValues cv = new ContentValues();
		cv.put("data2", contentName);
		getContentResolver().update(DownloadAPI.CONTENT_URI, cv, "data0 = ?", new String[]{contentID});
		
		// ACTION_DOWNLOAD_DATA_CHANGE is broadcast after the update even when no row matched.
		Intent intent = new Intent("ACTION_DOWNLOAD_DATA_CHANGE");
		getContext().sendBroadcast(intent);
		
	}
	
	/**
	 * Inserts a finished book row, skipped when any row already has this contentID. It uses the
	 * object's dataPath as the file path and its size as both total and current size.
	 */
	public static void addBookHadDownloaded(DownloadInfo di){
		boolean isDownloadHad = false;
		Cursor downloadCursor = getContentResolver().query(DownloadAPI.CONTENT_URI, null,
				"data0 = ?", new String[] { di.contentID }, null);
		if (downloadCursor != null) {
			isDownloadHad = downloadCursor.moveToFirst();
			downloadCursor.close();
			downloadCursor = null;
		}
		if (!isDownloadHad) {
			ContentValues addDownloadContentValues = getBookHadDownloadedContentValues(di);
			getContentResolver().insert(DownloadAPI.CONTENT_URI, addDownloadContentValues);
		}
	}
	
	/**
	 * Same existence test as hasDownloadInfo, but it checks moveToFirst instead of the row count.
	 */
	public static boolean IsDownLoadByContentId(String contentId){
		boolean isDownloadHad = false;
		Cursor downloadCursor = getContentResolver().query(DownloadAPI.CONTENT_URI, null,
				"data0 = ?", new String[] { contentId }, null);
		if (downloadCursor != null) {
			isDownloadHad = downloadCursor.moveToFirst();
			downloadCursor.close();
			downloadCursor = null;
		}
		return isDownloadHad;
	}

	/**
	 * cebids and localPaths are placed into the IN lists as given, so each must already be a
	 * comma-separated list of SQL literals. count is the number of rows matching either list, and
	 * existCEBID gets one entry per distinct data0 among them.
	 */
	public static ImportCEBUtil.FindCEBResult queryExistNum(String cebids, String localPaths) {
		LogUtil.i("DwonloadPresenter", "contentd ids: " + cebids);
		ImportCEBUtil.FindCEBResult result = new ImportCEBUtil.FindCEBResult();
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(DownloadAPI.CONTENT_URI, null, "data0 in ("+cebids+") OR " + "file_path in (" + localPaths + ")", null, null);
		if(cursor != null) {
			result.count = cursor.getCount();
			while(cursor.moveToNext()) {
				String cebid = cursor.getString(cursor.getColumnIndexOrThrow("data0"));
				result.existCEBID.put(cebid, true);
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Copies only the fields needed for a new row. chapterName becomes chapterTitle, which the
	 * serialise and voice builders later store in data9.
	 */
	private static DownloadInfo getDownloadInfo(ContentInfo info) {
		DownloadInfo download = new DownloadInfo();
		download.contentID = info.contentID;
		download.contentName = info.contentName;
		download.authorName = info.authorName;
		download.contentType = info.contentType;
		download.logoUrl = info.logoUrl;
		download.position = info.position;
		download.chapterTitle = info.chapterName;
		return download;
	}
	
	/**
	 * Builds a ContentInfo for one audio item. contentID is the audio's id and position is its
	 * absolute position; title, author and cover come from the parent product.
	 */
	public static ContentInfo getContentInfo(String contentType, ProductInfo info,Audio audio) {
		return getContentInfo(contentType, info.getTitle(), info.getAuthor(), info.getCover(),audio);
	}
	
	public static ContentInfo getContentInfo(String contentType, ContentInfo info,Audio audio) {
		return getContentInfo(contentType, info.contentName, info.authorName, info.logoUrl,audio);
	}
	
	public static ContentInfo getContentInfo(String contentType, String bookName,String author,String cover,Audio audio){
		ContentInfo info = new ContentInfo();
		info.contentID = audio.getID();
		info.contentName = bookName;
		info.authorName = author;
		info.contentType = contentType;
		info.logoUrl = cover;
		info.position = audio.getAbsolutePosition();
		info.chapterName = audio.getAudioName();
		return info;
	}
	
	public static PlayInfo loadFinishAudioPlayInfo(String contentID){
		ContentResolver cr = BasePresenter.getContentResolver();
		Cursor cursor = cr.query(DownloadAPI.CONTENT_URI, null, "data0"
				+ "=?", new String[] { String.valueOf(contentID) }, null);
		if (cursor == null) {
			return null;
		}

		PlayInfo playInfo = null;
		if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("state")) == DownloadAPI.STATE_FINISH) {
			//构造实体
			playInfo = new PlayInfo();
			playInfo.setAudioPlayInfo(getAudioPlayInfo(cursor));
		}
		cursor.close();
		return playInfo;
	}
		
	/**
	 * True only when the first row for this id has "4" in data4.
	 */
	public static boolean hasSerializeDownloadInfo(String contentId){
		ContentResolver cr = BasePresenter.getContentResolver();
		Cursor cursor = cr.query(DownloadAPI.CONTENT_URI, null,
				"data0=?", new String[] { contentId },
				null);
		if (cursor != null) {
			if(cursor.moveToFirst()){
				if("4".equals(cursor.getString(cursor.getColumnIndex("data4")))){
					cursor.close();
					return true;
				}
			}
			cursor.close();
		}
		return false;
	}
	
	/**
	 * Returns the first row's id when that row is finished. Otherwise it returns -1, which also
	 * covers a null cursor and no matching row.
	 */
	public static int loadFinishId(String contentId) {
		ContentResolver cr = BasePresenter.getContentResolver();
		Cursor cursor = cr.query(DownloadAPI.CONTENT_URI, null,
				"data0=?", new String[] { contentId },
				null);
		if (cursor == null) {
			return -1;
		}

		int id = -1;
		if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("state")) == DownloadAPI.STATE_FINISH) {
			id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return id;
	}

	/**
	 * Maps the cursor's columns to play info: data9 gives the audio name, data8 the next title and
	 * data10 the length.
	 */
	private static AudioPlayInfo getAudioPlayInfo(Cursor cursor){
		AudioPlayInfo audioPlayInfo = new AudioPlayInfo();
		audioPlayInfo.setAuthor(cursor.getString(cursor.getColumnIndex("data3")));
		audioPlayInfo.setTitle(cursor.getString(cursor.getColumnIndex("data2")));
		audioPlayInfo.setCover(cursor.getString(cursor.getColumnIndex("data6")));
		audioPlayInfo.setLinkurl("file://" + cursor.getString(cursor.getColumnIndex("file_path")));
		audioPlayInfo.setFree(true);
		audioPlayInfo.setAudioName(cursor.getString(cursor.getColumnIndex("data9")));
		audioPlayInfo.setNextTitle(cursor.getString(cursor.getColumnIndex("data8")));
		audioPlayInfo.setLength(cursor.getString(cursor.getColumnIndex("data10")));
		return audioPlayInfo;
	}
	
	/**
	 * Book rows get a fixed path of BOOKS_DOWNLOAD + contentID + ".ceb". No state or byte sizes
	 * are written here.
	 */
	private static ContentValues getBookDownloadContentValues(DownloadInfo download){
		ContentValues values = new ContentValues();
		values.put("data0", download.contentID);
		values.put("data2", download.contentName);
		values.put("file_name", download.contentName);
		values.put("data3", download.authorName);
		values.put("data4", download.contentType);
		values.put("data6", download.logoUrl);
		values.put("data7",
				"VALUE_DOWNLOAD_TYPE_BOOK");
		values.put("file_path",
				Constants.BOOKS_DOWNLOAD + download.contentID + ".ceb");
		return values;
	}
	
	/**
	 * Starts from the book values, then replaces file_path with dataPath and marks the row
	 * finished with current size equal to total size.
	 */
	private static ContentValues getBookHadDownloadedContentValues(DownloadInfo download){
		ContentValues values = getBookDownloadContentValues(download);
		values.put("file_byte_size", download.size);
		values.put("file_byte_current_size", download.size);
		values.put("state", DownloadAPI.STATE_FINISH);
		values.put("file_path",
				download.dataPath);
		values.put("data6", download.logoUrl);
		return values;
	}

	/**
	 * Each chapter gets its own file, named by position, under the series folder. Id abc at
	 * position 7 gives BOOKS_DOWNLOAD + "abc/7.content". data11 keeps the position for
	 * chapter-level queries.
	 */
	private static ContentValues getSerialiseDownloadContentValues(DownloadInfo download){
		ContentValues values = new ContentValues();
		values.put("data0", download.contentID);
		values.put("data2", download.contentName);
		values.put("file_name", download.contentName);
		values.put("data3", download.authorName);
		values.put("data4", download.contentType);
		values.put("data6", download.logoUrl);
		values.put("data7",
				"VALUE_DOWNLOAD_TYPE_SERIALISE");
		values.put("file_path",
				getSerialiseDownloadPath(download.contentID, download.position + ""));
		values.put("data11", download.position);
		values.put("data9", download.chapterTitle);
		return values;
	}
	
	/**
	 * Voice rows keep contentType in data4, which is their group key, and the audio's position in
	 * data11. All audio files share one flat naming scheme built from the audio id.
	 */
	private static ContentValues getVoiceDownloadContentValues(DownloadInfo download){
		ContentValues values = new ContentValues();
		values.put("data0", download.contentID);
		values.put("data2", download.contentName);
		values.put("file_name", download.contentName);
		values.put("data3", download.authorName);
		values.put("data4", download.contentType);
		values.put("data6", download.logoUrl);
		values.put("data7",
				"VALUE_DOWNLOAD_TYPE_VOICE");
		values.put("file_path",
				getVoiceDownloadPath(download.contentID));
		values.put("data11", download.position);
		values.put("data9", download.chapterTitle);
		return values;
	}
	
	/**
	 * The type string itself is part of the path, e.g. BOOKS_DOWNLOAD +
	 * "VALUE_DOWNLOAD_TYPE_VOICE" + id + ".mp3".
	 */
	public static String getVoiceDownloadPath(String contentID){
		return Constants.BOOKS_DOWNLOAD + "VALUE_DOWNLOAD_TYPE_VOICE" + contentID + VOICE_POST_PATH;
	}
	
	public static String getVoiceDownloadCatalogPath(String contentID){
		return Constants.BOOKS_DOWNLOAD + "VALUE_DOWNLOAD_TYPE_VOICE" + contentID + CATALOG_POST_PATH;
	}
	
	/**
	 * The serialise catalog sits inside the series folder next to the chapter files. The manhua
	 * series cache uses its own "manhuaSeries" + id folder.
	 */
	public static String getSerialiseDownloadCatalogPath(String contentID){
		return Constants.BOOKS_DOWNLOAD + contentID + "/" + "VALUE_DOWNLOAD_TYPE_SERIALISE" + CATALOG_POST_PATH;
	}
	
	public static String getManhuaSeriesCachePath(String contentID){
		return Constants.BOOKS_DOWNLOAD + "manhuaSeries" + contentID + "/" + "VALUE_CACHE_TYPE_MANHUA_SERIES" + CATALOG_POST_PATH;
	}
	
	public static String getSerialiseAuthenticatePath(String contentID){
		return Constants.BOOKS_DOWNLOAD + contentID + "/" + AUTHENTICATE_PATH;
	}
	
	public static String getSerialiseDownloadPath(String contentID, String secquence){
		return Constants.BOOKS_DOWNLOAD + contentID + "/" + secquence + CONTENT_PATH;
	}
	
	/**
	 * Returns null when the voice catalog file is missing, and otherwise hands the file to
	 * loadAudioInfos(File).
	 */
	public static AudioInfos loadAudioInfos(String contentId){
		String path = getVoiceDownloadCatalogPath(contentId);
		File file = new File(path);
		if(file.exists()){
			return loadAudioInfos(file);
		}
		return null;
	}

	public static AudioInfos loadAudioInfos(File file) {
		return null;
	}

	public static boolean downloadAudioInfos(String contentId, int state) {
		return false;
	}

	/**
	 * Fetches content info over the network. The response is written to the catalog file only when
	 * it is valid and the first row for this id has data4 "4". With isNeedReturn set, the response
	 * is parsed even if it was not valid; with a null response, the result comes from a handler
	 * that parsed nothing.
	 */
	public static ContentInfo loadAndSaveSerialiseInfos(String contentId, boolean isNeedReturn){
		ResponseData data = DataSaxParser.getInstance(getContext()).getContentInfoResponseData(contentId);
		if (data != null && DataProcess.isValid(data)) {
			if (hasSerializeDownloadInfo(contentId)) {
				//保存内容信息
				saveSerialiseInfos(contentId, data);
			}
		}
		if(isNeedReturn){
			ContentInfoHandler handler = new ContentInfoHandler();
			if(data != null){
				DataSaxParser.getInstance(getContext()).parserXml(handler,
						data.resultContent);
			}
			return handler.getContentInfo();
		}
		return null;
	}
	
	/**
	 * Overwrites the catalog file with the response bytes once FileUtil.checkPathDir succeeds.
	 * Returns false for a null response, a failed check or any exception.
	 */
	public static boolean saveSerialiseInfos(String serialID, ResponseData data){
		try {
			String filePath = getSerialiseDownloadCatalogPath(serialID);
			FileOutputStream fos = null;
			if(data != null){
				//检查路径的完整性
				boolean isCheckPathDir = FileUtil.checkPathDir(filePath);
				if(isCheckPathDir){
					File file = new File(filePath);
					fos = new FileOutputStream(file, false);
					fos.write(data.resultContent.toByteArray());
					fos.close();
					return true;
				}
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return false;
	}
	

	/**
	 * Unlike the serialise variant, it saves without checking for a row. It requests the
	 * no-catalog form of contentID's info and stores it under serialID's cache path.
	 */
	public static ContentInfo loadAndSaveManhuaSeriesInfos(String serialID, String contentID, boolean isNeedReturn) {
		ResponseData data = DataSaxParser.getInstance(getContext()).getContentInfoResponseDataNoCatalog(contentID);
		if (data != null && DataProcess.isValid(data)) {
			
			saveManhuaSeriesInfos(serialID, data);
			
		}
		if(isNeedReturn){
			ContentInfoHandler handler = new ContentInfoHandler();
			if(data != null){
				DataSaxParser.getInstance(getContext()).parserXml(handler,
						data.resultContent);
			}
			return handler.getContentInfo();
		}
		
		return null;
	}
	
	private static boolean saveManhuaSeriesInfos(String serialID, ResponseData data) {
		try {
			String filePath = getManhuaSeriesCachePath(serialID);
			FileOutputStream fos = null;
			if(data != null){
				//检查路径的完整性
				boolean isCheckPathDir = FileUtil.checkPathDir(filePath);
				if(isCheckPathDir){
					File file = new File(filePath);
					fos = new FileOutputStream(file, false);
					fos.write(data.resultContent.toByteArray());
					fos.close();
					
					// Clearing the in-memory cache makes the next loadManhuaSeriesInfos reread the
					// file that was just written.
					sManhuaSeriesCache.filePath = null;
					sManhuaSeriesCache.contentInfo = null;
					return true;
				}
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return false;
	}
	
	/**
	 * Removes the cached series file if it exists as a regular file. Any exception is logged.
	 */
	public static void deleteManhuaSeriesInfo(String serialID){
		try {
			String filePath = getManhuaSeriesCachePath(serialID);
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				file.delete();
			}
			
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}
	
	/**
	 * Appends MD5(authenticate + "_" + position) followed by a comma to the series' authenticate
	 * file. A digest that is already present is skipped, so each pair is stored once.
	 */
	public static void saveSerialiseAuthenticateInfos(String serialID, String position,String authenticate) {
		//存在，则返回
		if(checkSerialiseAuthenticateInfos(serialID, position,authenticate)){
			return ;
		}
		try {
			String filePath = getSerialiseAuthenticatePath(serialID);
			FileOutputStream fos = null;
				//检查路径的完整性
				boolean isCheckPathDir = FileUtil.checkPathDir(filePath);
				if(isCheckPathDir){
					File file = new File(filePath);
					fos = new FileOutputStream(file, true);
					fos.write((MD5.getMD5(authenticate+"_"+position)+",").getBytes());
					fos.close();
				}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}
	
	/**
	 * Reads the whole file into memory and looks for the digest as a substring. A missing file or
	 * a read error gives false.
	 */
	public static boolean checkSerialiseAuthenticateInfos(String serialID, String position,String authenticate) {
		String filePath = getSerialiseAuthenticatePath(serialID);
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] temp = new byte[10240];
			ByteArrayBuffer baf = new ByteArrayBuffer(10240);
			int length = -1;
			while ((length = fis.read(temp)) != -1) {
				baf.append(temp, 0, length);
			}
			fis.close();
			temp = baf.toByteArray();
			String data = new String(temp);
			String md5 = MD5.getMD5(authenticate+"_"+position);
			int indexOf = data.indexOf(md5);
			return indexOf != -1;
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return false;
	}
	
	/**
	 * Parses the saved catalog XML. Returns null when the file is missing or opening it fails
	 * before the handler exists; otherwise it returns whatever the handler collected.
	 */
	public static ContentInfo loadSerialiseInfos(String contentId) {
		String catalogPath = DownloadPresenter
				.getSerialiseDownloadCatalogPath(contentId);
		File file = new File(catalogPath);
		if (!file.exists()) {
			return null;
		}
		ContentInfoHandler handler = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] temp = new byte[10240];
			ByteArrayBuffer baf = new ByteArrayBuffer(10240);
			int length = -1;
			while ((length = fis.read(temp)) != -1) {
				baf.append(temp, 0, length);
			}
			fis.close();
			// xml解析
			handler = new ContentInfoHandler();
			DataSaxParser.getInstance(getContext()).parserXml(handler, baf);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		
		if (handler == null) {
			return null;
		}
		return handler.getContentInfo();
	}
	
	/**
	 * One-entry cache of the last parsed manhua series file, keyed by its path.
	 * saveManhuaSeriesInfos clears it.
	 */
	public static class ManhuaSeriesInfoCache {
		public String filePath;
		public ContentInfo contentInfo;
	}
	
	public static ManhuaSeriesInfoCache sManhuaSeriesCache = new ManhuaSeriesInfoCache();
	
	/**
	 * Returns the cached ContentInfo when the path matches and the cached value is non-null.
	 * Otherwise it reads and parses the file and stores the result, even a null one, as the new
	 * cache entry.
	 */
	public static ContentInfo loadManhuaSeriesInfos(String serialID) {
		String catalogPath = DownloadPresenter.getManhuaSeriesCachePath(serialID);
		if (catalogPath.equals(sManhuaSeriesCache.filePath) && sManhuaSeriesCache.contentInfo != null) {
			return sManhuaSeriesCache.contentInfo;
		}
		File file = new File(catalogPath);
		if (!file.exists()) {
			return null;
		}
		ContentInfoHandler handler = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] temp = new byte[10240];
			ByteArrayBuffer baf = new ByteArrayBuffer(10240);
			int length = -1;
			while ((length = fis.read(temp)) != -1) {
				baf.append(temp, 0, length);
			}
			fis.close();
			// xml解析
			handler = new ContentInfoHandler();
			DataSaxParser.getInstance(getContext()).parserXml(handler, baf);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		
		if (handler == null) {
			return null;
		}
		ContentInfo contentInfo = handler.getContentInfo();
		
		sManhuaSeriesCache.filePath = catalogPath;
		sManhuaSeriesCache.contentInfo = contentInfo;
		return contentInfo;
	}
	
	/**
	 * 根据contentID获得数据库条目，对内容实体没有影响，仅仅包含内容实体的一些信息
	 * 
	 * @param contentID
	 * @return
	 */
	public static DownloadInfo getDownloadInfoById(String contentID) {
		// No sort order is given, so when several rows share the contentID this returns whichever
		// row the provider lists first.
		ContentResolver cr = BasePresenter.getContentResolver();
		Cursor cursor = cr.query(DownloadAPI.CONTENT_URI, null,
				"data0=?", new String[] { String.valueOf(contentID) },
				null);
		if (cursor == null) {
			return null;
		}

		DownloadInfo download = null;
		if (cursor.moveToFirst()) {
			// 构造实体
			download = getDownloadUnit(cursor);
		}
		cursor.close();
		return download;
	}
	
	/**
	 * 根据contentID获得数据库条目，对内容实体没有影响，仅仅包含内容实体的一些信息 按id降序排列
	 * 
	 * @param contentID
	 * @return
	 */
	public static DownloadInfo getDownloadInfoByIdAsc(String contentID) {
		// Sorted by id descending, so this returns the most recently inserted row for the id.
		ContentResolver cr = BasePresenter.getContentResolver();
		Cursor cursor = cr.query(DownloadAPI.CONTENT_URI, null,
				"data0=?", new String[] { String.valueOf(contentID) },
				"id DESC");
		if (cursor == null) {
			return null;
		}

		DownloadInfo download = null;
		if (cursor.moveToFirst()) {
			// 构造实体
			download = getDownloadUnit(cursor);
		}
		cursor.close();
		return download;
	}
	
	public static long getDownloadUnitIdById(String contentID) {
		// Returns the first matching row's id, or 0 when there is no cursor or no row.
		ContentResolver cr = BasePresenter.getContentResolver();

		Cursor cursor = cr.query(DownloadAPI.CONTENT_URI, null,
				"data0=?", new String[] { String.valueOf(contentID) },
				null);
		if (cursor == null) {
			return 0;
		}
		if (cursor.moveToFirst()) {
			long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
			cursor.close();
			return id;
		}
		cursor.close();
		return 0;
	}
	
	/**
	 * 获得一个下载中条目的状态
	 * @param contentID
	 * @return
	 */
	public static int getDownloadUnitStateById(String contentID) {
		// Returns -1 when there is no cursor or no row, so callers can tell "not found" apart from
		// any real state.
		ContentResolver cr = BasePresenter.getContentResolver();
		Cursor cursor = cr.query(DownloadAPI.CONTENT_URI, null,
				"data0=?", new String[] { String.valueOf(contentID) },
				null);
		if (cursor == null) {
			return -1;
		}
		if (cursor.moveToFirst()) {
			int state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
			cursor.close();
			return state;
		}
		cursor.close();
		return -1;
	}
	
	/**
	 * 根据contentID和章节序号获得数据库条目，对内容实体没有影响，仅仅包含内容实体的一些信息
	 * 
	 * @param contentID
	 * @return
	 */
	public static DownloadInfo getSerialiseDownloadInfoById(String contentID, String secquence) {
		// CAST on the bound argument makes the position string compare as an integer against
		// data11.
		ContentResolver cr = BasePresenter.getContentResolver();
		DownloadInfo download = null;

		Cursor cursor = cr.query(DownloadAPI.CONTENT_URI, null,
				"data0 =?" + " AND " + "data11 = CAST(? AS INTEGER)", new String[] { String.valueOf(contentID), String.valueOf(secquence) },
				null);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst()) {
			// 构造实体
			download = getDownloadUnit(cursor);
		}
		cursor.close();
		return download;
	}

	/**
	 * 同getDownloadInfoById(String contentId). 针对声音的声音ID
	 * @param contentID
	 * @return
	 */
	public static DownloadInfo getDownloadVoiceUnitById(String contentID) {
		// Matches data4 together with the voice type in data7, and returns the first row of that
		// voice group.
		ContentResolver cr = BasePresenter.getContentResolver();
		DownloadInfo download = null;
		
		Cursor cursor = cr.query(DownloadAPI.CONTENT_URI, null,
				"data4=?" +" AND " + 
				"data7='VALUE_DOWNLOAD_TYPE_VOICE'"
				, new String[] { String.valueOf(contentID) }, null);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst()) {
			// 构造实体
			download = getDownloadUnit(cursor);
		}
		cursor.close();
		return download;
	}
	
	/**
	 * 下载条目的id
	 * @param id
	 * @return
	 */
	public static DownloadInfo getDownloadUnitById(long id) {
		// The row id is appended to the selection as a numeric literal.
		ContentResolver cr = BasePresenter.getContentResolver();
		DownloadInfo download = null;
		Cursor cursor = cr.query(DownloadAPI.CONTENT_URI, null,
				"id=" + id, null,
				null);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst()) {
			// 构造实体
			download = getDownloadUnit(cursor);
		}
		cursor.close();
		return download;
	}
	
	/**
	 * Maps every row by data0, except voice rows, which are keyed by data4. Rows arrive in
	 * descending id order and later puts overwrite earlier ones, so for a shared key the oldest
	 * row wins.
	 */
	public static HashMap<String, DownloadInfo> getDownloadBooks() {
		HashMap<String, DownloadInfo> datas = new HashMap<String, DownloadInfo>();
		Cursor downloadBooksCursor = getDownloadBooks(null, null);
		if (downloadBooksCursor != null) {

			int index = downloadBooksCursor.getColumnIndex("data0");
			int typeIndex = downloadBooksCursor.getColumnIndex("data7");
			int contentTypeIndex = downloadBooksCursor.getColumnIndex("data4");

			String key;
			for (boolean move = downloadBooksCursor.moveToFirst(); move; move = downloadBooksCursor.moveToNext()) {
				String type = downloadBooksCursor.getString(typeIndex);
				key = downloadBooksCursor.getString(index);
				if ("VALUE_DOWNLOAD_TYPE_VOICE".equals(type)) {
					key = downloadBooksCursor.getString(contentTypeIndex);
				}
				datas.put(key, getDownloadUnit(downloadBooksCursor));
			}
			downloadBooksCursor.close();
		}
		return datas;
	}
	
	public static Cursor getDownloadBooks(String selection, String[] selectionArgs) {
		ContentResolver cr = BasePresenter.getContentResolver();

		return cr.query(DownloadAPI.CONTENT_URI, null,
				selection, selectionArgs,
				"id DESC");
	}
	
	/**
	 * Builds a parent entry from its first child's fields, with the group key as contentID and an
	 * empty child list in tag. isGroupDownloadInfo relies on that tag type.
	 */
	public static DownloadInfo newGroupDownloadInfo(DownloadInfo unitInfo, String key) {
		DownloadInfo parentInfo = new DownloadInfo();
		
		parentInfo.id = unitInfo.id;
		parentInfo.state = unitInfo.state;
		parentInfo.logoUrl = unitInfo.logoUrl;
		parentInfo.contentName = unitInfo.contentName;
		parentInfo.contentID = key;
		parentInfo.authorName = unitInfo.authorName;
		parentInfo.position = unitInfo.position;
		parentInfo.mimeType = unitInfo.mimeType;
		parentInfo.contentType = unitInfo.contentType;
		parentInfo.tag = new ArrayList<DownloadInfo>();
		return parentInfo;
	}
	
	public static boolean isGroupDownloadInfo(DownloadInfo info) {
		return info != null && info.tag instanceof ArrayList<?>;
	}

	/**
	 * True only when rightInfo is a group and both entries give the same non-empty group key.
	 * leftInfo does not need to be a group.
	 */
	public static boolean equalsGroupDownloadInfo(DownloadInfo leftInfo, DownloadInfo rightInfo) {
		if (isGroupDownloadInfo(rightInfo)) {
			String rightKey = getGroupDownloadInfoId(rightInfo);
			String leftKey = getGroupDownloadInfoId(leftInfo);
			if (!TextUtils.isEmpty(leftKey) && leftKey.equals(rightKey)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Voice groups are keyed by contentType, which mirrors data4; all other entries are keyed by
	 * contentID.
	 */
	public static String getGroupDownloadInfoId(DownloadInfo parentInfo) {
		String key;
		if ("VALUE_DOWNLOAD_TYPE_VOICE".equals(parentInfo.mimeType)) {
			key = parentInfo.contentType;
		} else {
			key = parentInfo.contentID;
		}
		return key;
	}
	
	/**
	 * 在子下载对象中寻找出父下载对象。
	 * @param id
	 * @param downs
	 * @return
	 */
	public static DownloadInfo findGroupDownloadInfoById(long id, List<DownloadInfo> downs) {
		// Scans only group entries and returns the one whose child list contains a child with this
		// row id.
		if(downs==null || downs.size()==0){
			return null;
		}
		for(DownloadInfo di:downs){
			if (!isGroupDownloadInfo(di)) {
				continue;
			}
			
			Collection<DownloadInfo> parents = (Collection<DownloadInfo>) di.tag;
			for(DownloadInfo child:parents){
				if(child.id==id){
					return di;
				}
			}
		}
		return null;
	}
	
	/**
	 * Each child counts for 100 units, so three children give a size of 300. A finished child
	 * whose file exists adds 100; an unfinished one adds its byte ratio times 100, so 250 of 1000
	 * bytes adds 25, for 125 of 300. A finished child whose file is gone is set to pause in
	 * memory. Any finished child makes the parent finished; otherwise wait/downloading, then
	 * error/5, then pause.
	 */
	public static void computeGroupDownloadInfo(DownloadInfo parentInfo) {
		if (!isGroupDownloadInfo(parentInfo)) {
			return;
		}
		Collection<DownloadInfo> childs = (Collection<DownloadInfo>) parentInfo.tag;
		// 每个子条目按100计算进度
		long size = childs.size() * 100;
		long curentSize = 0;

		boolean isFinish = false;
		boolean isHadLoadingPangding = false;
		boolean isPauseByServer = false;
		boolean isPause = false;

		for (DownloadInfo unit : childs) {
			if (unit.state == DownloadAPI.STATE_FINISH) {
				if(FileUtil.isFileExists(unit.filePathLocation)){
					curentSize += 100;
					isFinish = true;
				}else{
					unit.state = DownloadAPI.STATE_PAUSE;
				}
			} else {
				if (unit.size > 0) {
					// The ratio is computed as a float, and the running sum is truncated back to
					// long on each addition.
					curentSize += (unit.current_size * 1.0f / unit.size * 100);
				}
			}
			if (unit.state == DownloadAPI.STATE_WAIT || unit.state == DownloadAPI.STATE_DOWNLOADING) {
				isHadLoadingPangding = true;
			}
			if (unit.state == DownloadAPI.STATE_ERROR || unit.state == 5) {
				isPauseByServer = true;
			}
			if (unit.state == DownloadAPI.STATE_PAUSE) {
				isPause = true;
			}
		}
		parentInfo.current_size = curentSize;
		parentInfo.size = size;

		if (isFinish) {
			parentInfo.state = DownloadAPI.STATE_FINISH;
		} else if (isHadLoadingPangding) {
			parentInfo.state = DownloadAPI.STATE_DOWNLOADING;
		} else if (isPauseByServer) {
			parentInfo.state = DownloadAPI.STATE_ERROR;
		} else if (isPause) {
			parentInfo.state = DownloadAPI.STATE_PAUSE;
		} else {
			//所有的其他状态
			parentInfo.state = DownloadAPI.STATE_FINISH;
		}
	}
	
	/**
	 * Sorts the children in place by ascending position.
	 */
	public static void sortGroupDownloadInfo(DownloadInfo parentInfo) {
		if (!isGroupDownloadInfo(parentInfo)) {
			return;
		}
		Collections.sort((ArrayList<DownloadInfo>) parentInfo.tag,new Comparator<DownloadInfo>() {
			@Override
			public int compare(DownloadInfo lhs, DownloadInfo rhs) {
				if(lhs.position<rhs.position){
					return -1;
				}else if(lhs.position == rhs.position){
					return 0;
				}
				return 1;
			}
		});
	}
	
	/**
	 * Title and author pass through ChangeLanguageUtil.changeLocalString. Any missing column
	 * throws through getColumnIndexOrThrow.
	 */
	public static DownloadInfo getDownloadUnit(Cursor cursor) {
		DownloadInfo download = new DownloadInfo(
				cursor.getLong(cursor.getColumnIndexOrThrow("id")),
				cursor.getInt(cursor.getColumnIndexOrThrow("state")),
				cursor.getString(cursor.getColumnIndexOrThrow("data6")),
				cursor.getLong(cursor.getColumnIndexOrThrow("file_byte_current_size")),
				cursor.getLong(cursor.getColumnIndexOrThrow("file_byte_size")),
				ChangeLanguageUtil.changeLocalString(cursor.getString(cursor.getColumnIndexOrThrow("data2"))), 
				cursor.getString(cursor.getColumnIndexOrThrow("data0")), 
				cursor.getString(cursor.getColumnIndexOrThrow("file_path")),
				ChangeLanguageUtil.changeLocalString(cursor.getString(cursor.getColumnIndexOrThrow("data3")))
				);
		download.position = cursor.getInt(cursor.getColumnIndexOrThrow("data11"));
		download.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("data7"));
		download.contentType = cursor.getString(cursor.getColumnIndexOrThrow("data4"));
		download.chapterTitle = cursor.getString(cursor.getColumnIndexOrThrow("data9"));
		return download;
	}
	
	/**
	 * Reads rows in descending id order, then walks back from the last row, oldest first,
	 * inserting each top-level entry at the head so the list ends up newest first. Voice and
	 * serialise rows are attached to one parent per group key and point back to it through tag.
	 * The parent is created when its oldest child is met, so it sits at that child's place in the
	 * list. idMap gets every row keyed by its id cast to int.
	 */
	public static ArrayList<DownloadInfo> loadDownLoadUnits(String selection, SparseArray<DownloadInfo> idMap) {
		LinkedList<DownloadInfo> results = new LinkedList<DownloadInfo>();
		ContentResolver cr = getContentResolver();

		Cursor cursor = cr.query(DownloadAPI.CONTENT_URI, null, selection, null, "id DESC");
		if (cursor == null) {
			// A null cursor gives an empty list. idMap is left untouched then, and also when no
			// rows match.
			return new ArrayList<DownloadInfo>(results);
		}

		String key;
		int count = cursor.getCount();
		
		HashMap<String, DownloadInfo> keys = new HashMap<String, DownloadInfo>();
		if (count > 0) {
			if (idMap != null) {
				idMap.clear();
			}
			
			cursor.moveToLast();
			do {
				DownloadInfo unitInfo = getDownloadUnit(cursor);
				DownloadInfo parentInfo;
				if (idMap != null) {
					idMap.put((int) unitInfo.id, unitInfo);
				}
				if ("VALUE_DOWNLOAD_TYPE_VOICE".equals(unitInfo.mimeType)
						|| "VALUE_DOWNLOAD_TYPE_SERIALISE".equals(unitInfo.mimeType)) {
					key = getGroupDownloadInfoId(unitInfo);
					parentInfo = keys.get(key);
					if (parentInfo == null) {
						parentInfo = newGroupDownloadInfo(unitInfo, key);
						keys.put(key, parentInfo);
						results.add(0, parentInfo);
					}
					unitInfo.tag = parentInfo;
					ArrayList<DownloadInfo> temp = (ArrayList<DownloadInfo>) parentInfo.tag;
					temp.add(unitInfo);
				} else {
					results.add(0, unitInfo);
				}
			}while (cursor.moveToPrevious());
			
			// Once all rows are placed, each group's progress and state are computed and its
			// children are sorted by position.
			Collection<DownloadInfo> collects = keys.values();
			for (DownloadInfo pInfo : collects) {
				if (!isGroupDownloadInfo(pInfo)) {
					continue;
				}
				computeGroupDownloadInfo(pInfo);
				sortGroupDownloadInfo(pInfo);
			}
		}
		cursor.close();
		return new ArrayList<DownloadInfo>(results);
	}
	
	/**
	 * 包括子条目的搜索
	 * @param keyword
	 * @param type 
	 */
	public static ArrayList<ContentInfo> searchBook(String keyword, int type) {
		// The keyword is wrapped in % for a LIKE match on title, author or both. A null keyword or
		// an unknown type gives an empty list. Child rows are searched too, so a series appears
		// once for each matching chapter.
		ArrayList<ContentInfo> contentInfoList = new ArrayList<ContentInfo>();
		if (keyword == null) {
			return contentInfoList;
		}
		
		String selection = null;
		String[] selectionArgs = null;
		if(type==SEARCH_TYPE_ALL || type==SEARCH_TYPE_KEYWORD){
			selection = "data2 like ? OR data3 like ?";
			selectionArgs = new String[] { "%" + keyword + "%" , "%" + keyword + "%"};
		}else if(type==SEARCH_TYPE_BOOK_NAME){
			selection = "data2 like ?";
			selectionArgs = new String[] { "%" + keyword + "%" };
		}else if(type==SEARCH_TYPE_AUTHOR){
			selection = "data3 like ?";
			selectionArgs = new String[] { "%" + keyword + "%" };
		}
		if(TextUtils.isEmpty(selection) || selectionArgs==null){
			return contentInfoList;	
		}
		ContentResolver cr = BasePresenter.getContentResolver();
		Cursor downloadCursor = cr.query(DownloadAPI.CONTENT_URI, null, selection, selectionArgs, null);
		if (downloadCursor != null) {
			while (downloadCursor.moveToNext()) {
				contentInfoList.add(getContentInfo(downloadCursor));
			}
			downloadCursor.close();
		}
		return contentInfoList;
	}
	
	/**
	 * 获得ContentInfo
	 * @param cursor
	 * @return
	 */
	public static ContentInfo getContentInfo(Cursor cursor) {
		// Builds a search result from one row, keeping only id, name and author and setting
		// description to a fixed text.
		DownloadInfo download = getDownloadUnit(cursor);
		ContentInfo info = new ContentInfo();
		info.contentID = download.contentID;
		info.contentName = download.contentName;
		info.authorName = download.authorName;
		info.description = "无";
		return info;
	}
}
