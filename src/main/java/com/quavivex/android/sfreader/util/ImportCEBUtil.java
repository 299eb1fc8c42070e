/*
 * Scans the books download directory for .ceb files, checks them against books already recorded
 * through DownloadPresenter, and imports the new ones while one dialog moves through detecting,
 * result, importing and done views. Detection fills fileArr and findCEBResult, either on a
 * background task started by the constructor or synchronously through detectCEBSize, and import
 * reads both, so detection must finish before showImportView or importView runs. Each view swaps
 * the button handlers and the dialog's single cancel listener. AUTO_START adds a "don't show
 * again" checkbox saved to preferences, MANUAL_START skips automatic detection, and any other
 * start type detects and shows the dialog at once.
 */
package com.quavivex.android.sfreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.DownloadInfo;
import com.quavivex.android.sfreader.presenter.DownloadPresenter;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.BookMetaInfo;
import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.PluginManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 导入ceb工具类
 */
public final class ImportCEBUtil {
	private static final String TAG = ImportCEBUtil.class.getSimpleName();
	public static final int AUTO_START = 10;
	public static final int MANUAL_START = 11;
	private Activity mContext;
	private Runnable importDoneRunnable;
	private LayoutInflater inflater;
	/**
	 * Holds -1 when the two-argument constructor is used, which behaves like an automatic detect
	 * without the checkbox.
	 */
	private int mStartType;
	private Dialog mDialog;
	
	private TextView contentTV;
	private Button sureBtn;
	private Button cancelBtn;
	private CheckBox checkBox;
	
	private ExeAsyncTask exeAsyncTask;
	private DetectCEBAsyncTask detectCEBAsyncTask;
	
	/**
	 * Stays null until a detection finishes; import reads its count and hadContentID, so import
	 * views must not run before it is set.
	 */
	private FindCEBResult findCEBResult;
	/**
	 * Readable .ceb files of at least 1024 bytes from the last scan, cleared and refilled by each
	 * scan and read by the import task's background thread.
	 */
	private ArrayList<File> fileArr = new ArrayList<File>();
	/**
	 * Set when an AUTO_START scan finds nothing new, so cancelling stores "don't show" regardless
	 * of the checkbox.
	 */
	private boolean hasNoBook = false;
	
	public ImportCEBUtil(Activity context, Runnable importDoneRunnable){
		this(context, -1, importDoneRunnable);
	}
	
	/**
	 * The dialog is built once here and reused by every later view, which only rewrites its text,
	 * buttons and listeners.
	 */
	public ImportCEBUtil(Activity context, int startType, Runnable importDoneRunnable){
		mStartType = startType;
		mContext = context;
		this.importDoneRunnable = importDoneRunnable;
		inflater = LayoutInflater.from(mContext);
		mDialog = CommonUtil.getCommonDialog(context);
		((TextView)mDialog.findViewById(R.id.dialog_title)).setText(R.string.import_ceb_dialog_title);
		FrameLayout frameLayout = ((FrameLayout) mDialog.findViewById(R.id.dialog_content_layout));
		View view = inflater.inflate(R.layout.dialog_import_ceb_frame, null);
		frameLayout.addView(view);
		contentTV = (TextView) view.findViewById(R.id.content_tv);
		sureBtn = (Button) view.findViewById(R.id.sure_btn);
		cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		checkBox = (CheckBox) view.findViewById(R.id.need_show_cb);
		if (mStartType == AUTO_START) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(false);
		}
		// MANUAL_START only builds the dialog; the caller must run detectCEBSize and then
		// showImportView.
		if (mStartType != MANUAL_START) {
			detectView();
			// Avoids showing the dialog over an activity that is already finishing.
			if (!mContext.isFinishing()) {
				mDialog.show();
			}
		}
	}
	
	/**
	 * The scan starts before the view is set up; both the cancel button and a back-press cancel
	 * stop the scan.
	 */
	private void detectView(){
		detectCEBAsyncTask = new DetectCEBAsyncTask();
		detectCEBAsyncTask.execute(Constants.BOOKS_DOWNLOAD);
		contentTV.setText(R.string.import_ceb_dialog_content_detecting);
		sureBtn.setVisibility(View.GONE);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detectCEBAsyncTask != null) {
					detectCEBAsyncTask.cancelTask();
				}
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		});
		// A dialog holds one cancel listener, so each later view replaces this one with its own.
		mDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mStartType == AUTO_START) {
					PreferencesUtil.getInstance(mContext).setNeedShowImportCEB(!checkBox.isChecked());
				}
				if (detectCEBAsyncTask != null) {
					detectCEBAsyncTask.cancelTask();
				}
			}
		});
	}
	
	private void detectResultView(FindCEBResult result) {
		int mCount = 0;
		if (result != null) {
			// Only files of at least 1 KB count, minus those already recorded, e.g. 4 large files
			// with 1 already imported gives 3.
			mCount = fileArr.size() - result.count;
		}
		// A null result also gives mCount 0, so a failed scan looks the same as finding nothing.
		if (mStartType == AUTO_START && mCount <= 0) {
			hasNoBook = true;
			checkBox.setVisibility(View.GONE);
		}
		OnClickListener cancelClickListener = new OnClickListener() {
			@Override 
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		};
		// New books show the count with import and cancel buttons; otherwise the cancel button
		// becomes a single confirm.
		if (mCount > 0) {
			contentTV.setText(mContext.getString(R.string.import_ceb_dialog_content_detect_result_have, mCount));
			sureBtn.setVisibility(View.VISIBLE);
			OnClickListener importClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					importView();
				}
			};
			DialogUtil.dealDialogBtnWithPrimarySecondary(sureBtn, R.string.btn_text_check_in, importClickListener,
							                             cancelBtn, R.string.btn_text_cancel, cancelClickListener);
		} else {
			contentTV.setText(R.string.import_ceb_dialog_content_detect_result_none);
			sureBtn.setVisibility(View.GONE);
			cancelBtn.setText(R.string.btn_text_confirm);
			cancelBtn.setOnClickListener(cancelClickListener);
		}
		mDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mStartType == AUTO_START){
					if (hasNoBook) {
						PreferencesUtil.getInstance(mContext).setNeedShowImportCEB(false);
					} else {
						PreferencesUtil.getInstance(mContext).setNeedShowImportCEB(!checkBox.isChecked());
					}
				}
			}
		});
	}
	
	
    /**
     * 若已探测到ceb文件，则显示导入界面
     */
	public void showImportView() {
		// Requires a finished detection with at least one large enough file; otherwise the call
		// does nothing.
		if (findCEBResult == null || fileArr.size() == 0) {
			return;
		}
		importView();
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	private void importView(){
		// Clears the auto-prompt preference before importing, so it stays off even if the import
		// is cancelled.
		PreferencesUtil.getInstance(mContext).setNeedShowImportCEB(false);
		exeAsyncTask = new ExeAsyncTask();
		exeAsyncTask.execute(Constants.BOOKS_DOWNLOAD);
		// Progress starts at 0 of the same "new books" count that the detection view showed.
		contentTV.setText(mContext.getString(R.string.import_ceb_dialog_content_importing, 0, fileArr.size() - findCEBResult.count));
		sureBtn.setVisibility(View.GONE);
		cancelBtn.setText(R.string.btn_text_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exeAsyncTask != null) {
					exeAsyncTask.cancelTask();
				}
				if (mDialog != null) {
					// dismiss does not fire the cancel listener, so the task is cancelled directly
					// above it.
					mDialog.dismiss();
				}
			}
		});
		mDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (exeAsyncTask != null) {
					exeAsyncTask.cancelTask();
				}
			}
		});
	}
	
	/**
	 * Both the confirm button and a back-press cancel run importDoneRunnable once; confirm uses
	 * dismiss so the cancel listener does not also run it.
	 */
	private void importDoneView(int doneNum) {
		contentTV.setText(mContext.getString(R.string.import_ceb_dialog_content_import_done, doneNum));
		sureBtn.setVisibility(View.GONE);
		cancelBtn.setText(R.string.btn_text_confirm);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				if (importDoneRunnable != null) {
					importDoneRunnable.run();
				}
			}
		});
		
		mDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (importDoneRunnable != null) {
					importDoneRunnable.run();
				}
			}
		});
	}
	
	private void importInterruption(int num){
		// Nothing is shown or refreshed when the cancelled import had added no books.
		if(mContext!=null&&num>0){
			ToastUtil.showToast(mContext, mContext.getString(R.string.import_ceb_dialog_content_import_interruption, num));
			if (importDoneRunnable != null) {
				importDoneRunnable.run();
			}
		}
	}
	
	/**
	 * 判断文件大小是否满足
	 */
	private boolean isCEBFile(File file){
		boolean ret = false;
		// Only the size is checked here; the .ceb name and readability come from CEBFileFilter.
		if(file!=null && file.length()>=1024){
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Returns null when the file is not CEB format, no plugin opens it, or its metadata has an
	 * empty type; an exception is logged and whatever downloadInfo holds at that moment is
	 * returned.
	 */
	private DownloadInfo paserCEB(String absolutePath) {
		if(!PluginManager.isCEBFormatAtFilePath(absolutePath)){
			return null;
		}
		DownloadInfo downloadInfo = null;
		try {
			FormatPlugin formatPlugin = PluginManager.instance().getPlugin(absolutePath);
			if (formatPlugin == null) {
				return null;
			}
			BookMetaInfo bookMetaInfo =formatPlugin.getBookMetaInfo();
			if (bookMetaInfo != null && !TextUtils.isEmpty(bookMetaInfo.type)) {
				downloadInfo = new DownloadInfo();
				downloadInfo.authorName = bookMetaInfo.author;
				downloadInfo.contentName = bookMetaInfo.bookTitle;
				downloadInfo.contentID = bookMetaInfo.contentId;
				downloadInfo.dataPath = absolutePath;
				downloadInfo.logoUrl = "temp://" + bookMetaInfo.contentId;

				String contentType = null;
				// Only three bookType values map to a content type, and the third is split further
				// by the layout type; any other value leaves contentType null.
				if(bookMetaInfo.bookType.equals("\u4e66\u7c4d")){//书刊种类：书籍、漫画、杂志
					contentType = "1";
				}else if(bookMetaInfo.bookType.equals("\u6f2b\u753b")){
					contentType = "2";
				}else if(bookMetaInfo.bookType.equals("\u6742\u5fd7")){
					if(bookMetaInfo.type.equals("\u6d41\u5f0f")){//杂志类型有：流式和版式
						contentType = "6";
					}else if(bookMetaInfo.type.equals("\u7248\u5f0f")){
						contentType = "3";
					}
				}
				downloadInfo.contentType = contentType;
				downloadInfo.size = FileUtil.getFileSize(absolutePath);
			}
			formatPlugin.recyle();
		} catch (Exception e) {
			LogUtil.e("paser ceb err:", e);
		} 
		return downloadInfo;
	}
	
	/**
	 * 探测ceb文件个数
	 */
	public int detectCEBSize() {
		String filePath = Constants.BOOKS_DOWNLOAD;
		LogUtil.i(TAG, "file dir path: " + filePath);
		if (TextUtils.isEmpty(filePath) ) {
			LogUtil.i(TAG, "file dir path is null");
			return 0;
		}
		if(!FileUtil.isSDcardExist()){
			LogUtil.i(TAG, "sdcard is unexist");
			return 0;
		}
		File file = new File(filePath);
		if(file==null || !file.isDirectory()){
			LogUtil.i(TAG, "file dir path is not a dir");
			return 0;
		}
		File[] files = file.listFiles(new CEBFileFilter());
		if(files==null){
			return 0;
		}
		int size = files.length;
		StringBuilder contentIDSb = new StringBuilder();
		StringBuilder dataPathSb = new StringBuilder();
		String contentID;
		fileArr.clear();
		int p = 0;
		for (File f : files) {
			contentID = f.getName();
			if(isCEBFile(f)){
				fileArr.add(f);
			}
			// The content ID is the name up to the first ".ceb", e.g. "abc.ceb" gives "abc"; the
			// match is case-sensitive, so "ABC.CEB" keeps its full name.
			int index = contentID.indexOf(".ceb");
			if(index>-1){
				contentID = contentID.substring(0, index);
			}
			// Each value is appended as a quoted SQL literal, building lists such as 'abc','def'
			// for the existence query.
			DatabaseUtils.appendEscapedSQLString(contentIDSb, contentID);
			
			DatabaseUtils.appendEscapedSQLString(dataPathSb, f.getAbsolutePath());
			// Commas go between entries only: with 3 files, after the first and second but not the
			// third.
			if(p < size-1){
				contentIDSb.append(",");
				dataPathSb.append(",");
			}
			p++;
		}
		findCEBResult = DownloadPresenter.queryExistNum(contentIDSb.toString(), dataPathSb.toString());
		return findCEBResult!=null ? fileArr.size()- findCEBResult.count:0;
	}
	
	private class CEBFileFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			File f = new File(dir, filename);
			if (!f.canRead())
				return false;
			filename = filename.toLowerCase();
			// Accepts readable regular files whose lower-cased name ends in ".ceb".
			return f.isFile() && filename.endsWith(".ceb");
		}
	}
	
	/**
	 * Imports each file in fileArr whose content ID is not already recorded, and reports progress,
	 * completion or an interrupted count.
	 */
	private class ExeAsyncTask extends AsyncTask<String, Integer, Integer>{
		private boolean isRunning = true;
		private int current = 0;
		private boolean isEnd = false;
		private boolean reportOnEnd = false;
		@Override
		protected Integer doInBackground(String... params) {
			// Uses the same "new books" total as the dialog, so progress reads current of total.
			int total = fileArr.size()-findCEBResult.count;
			for (File f : fileArr) {
				if(!isRunning){
					break;
				}
				String contentID = f.getName();
				int index = contentID.indexOf(".ceb");
				if(index>-1){
					contentID = contentID.substring(0, index);
				}
				if(!findCEBResult.hadContentID(contentID)){//尚未导入的书
					DownloadInfo downloadInfo = paserCEB(f.getAbsolutePath());
					// Files that fail to parse are skipped and not counted, so current can end
					// below total.
					if(downloadInfo!=null){
						DownloadPresenter.addBookHadDownloaded(downloadInfo);
						current++;
						publishProgress(total, current);
					}
				}
			}
			// Set only after the loop exits. A cancel that came earlier reports the count from here.
			synchronized (this) {
				isEnd = true;
				if (reportOnEnd) {
					// importInterruption shows a toast, so it is posted to the UI thread from this
					// background thread.
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							importInterruption(current);
						}
					});
				}
			}
			// AsyncTask passes this to onPostExecute only when the task was not cancelled.
			return current;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int total = values[0];
			int current = values[1];
			contentTV.setText(mContext.getString(R.string.import_ceb_dialog_content_importing, current, total));
			LogUtil.i(TAG, "total: " + total + ", current: " + current);
		}

		@Override
		protected void onPostExecute(Integer result) {
			importDoneView(result);
		}

		/**
		 * The flag stops the loop before the next file, and cancel(true) makes AsyncTask call
		 * onCancelled instead of onPostExecute.
		 */
		public void cancelTask() {
			isRunning = false;
			cancel(true);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Reports now if doInBackground has finished, otherwise doInBackground reports the
			// final count when its loop exits.
			synchronized (this) {
				// isEnd and reportOnEnd are only read and written under this task's lock, so the
				// interruption report happens exactly once, from whichever side comes second.
				if (isEnd) {
					importInterruption(current);
				} else {
					reportOnEnd = true;
				}
			}
		}
		

		private void waitEnd(){
			// Polls isEnd every 50 ms and ignores interruptions.
			while(!isEnd) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Same scan as detectCEBSize, run in the background with a stop flag and returning the query
	 * result instead of a count.
	 */
	private class DetectCEBAsyncTask extends AsyncTask<String, Integer, FindCEBResult> {
		private boolean isRunning = true;
		@Override
		protected FindCEBResult doInBackground(String... params) {
			// Every early null leads detectResultView to show the "none found" view.
			if (params == null) {
				return null;
			}
			String filePath = params[0];
			LogUtil.i(TAG, "file dir path: " + filePath);
			if (TextUtils.isEmpty(filePath) ) {
				LogUtil.i(TAG, "file dir path is null");
				return null;
			}
			if(!FileUtil.isSDcardExist()){
				LogUtil.i(TAG, "sdcard is unexist");
				return null;
			}
			File file = new File(filePath);
			if(file==null || !file.isDirectory()){
				LogUtil.i(TAG, "file dir path is not a dir");
				return null;
			}
			File[] files = file.listFiles(new CEBFileFilter());
			if(files==null){
				return null;
			}
			int size = files.length;
			String contentID;
			StringBuilder contentIDSb = new StringBuilder();
			StringBuilder dataPathSb = new StringBuilder();
			int num = 0;
			fileArr.clear();
			for (File f : files) {
				// A stop leaves fileArr partly filled, but a cancelled task never reaches
				// onPostExecute.
				if(!isRunning){
					break;
				}
				contentID = f.getName();
				if(isCEBFile(f)){
					fileArr.add(f);
				}
				int index = contentID.indexOf(".ceb");
				if(index>-1){
					contentID = contentID.substring(0, index);
				}
				DatabaseUtils.appendEscapedSQLString(contentIDSb, contentID);
				
				DatabaseUtils.appendEscapedSQLString(dataPathSb, f.getAbsolutePath());
				if(num < size-1){
					contentIDSb.append(",");
					dataPathSb.append(",");
				}
				num++;
				// Reports files scanned out of files listed after each file.
				publishProgress(size, num);
			}
			return DownloadPresenter.queryExistNum(contentIDSb.toString(), dataPathSb.toString());
		}

		@Override
		protected void onPostExecute(FindCEBResult result) {
			// findCEBResult must be set before detectResultView, since its import button reads the
			// count.
			findCEBResult = result;
			detectResultView(result);
		}

		 public void cancelTask() {
			 isRunning = false;
			 cancel(true);
		 }
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Result of the existence query: a count that is subtracted from the number of large files,
	 * and the set of content IDs already recorded.
	 */
	public static class FindCEBResult{
		public int count;
		public Hashtable<String, Boolean> existCEBID= new Hashtable<String, Boolean>();
		public boolean hadContentID(String contentID){
			return existCEBID.containsKey(contentID);
		}
	}
}
