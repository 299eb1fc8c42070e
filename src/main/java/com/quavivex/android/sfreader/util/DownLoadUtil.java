/*
 * Sends every book download, single or batch, to DownloadPresenter.bulkDownloadBooks. Each
 * overload ends at the six-argument list method: single books are wrapped in a one-element list,
 * and missing arguments default to no tip runnable, shouldList true and no zero-point callback.
 * That method passes a UI callback that shows a waiting dialog before the run, then dismisses it
 * and reports the add counts afterward, doing UI work only on the main thread.
 */
package com.quavivex.android.sfreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.presenter.DownloadPresenter;
import com.quavivex.android.sfreader.presenter.DownloadPresenter.DatchDownloadsUIRunnadle;
import com.quavivex.android.sfreader.presenter.DownloadPresenter.DownloadTipRunnable;

import java.util.ArrayList;

public class DownLoadUtil {

	/**
	 * 下载图书
	 * @param bookInfo
	 * @param context
	 * @param isNeedTip 是否显示提示
	 */
	public static void downloadBooks(ContentInfo bookInfo,
			Context context,boolean isNeedTip) {
		downloadBooks(bookInfo, context, isNeedTip, null, true);
	}
	public static void downloadBooks(ArrayList<ContentInfo> bookList,
			Context context,boolean isNeedTip) {
		downloadBooks(bookList, context, isNeedTip, null, true);
	}
	/**
	 * 能够处理提示信息的下载
	 * 
	 * @param bookInfo
	 * @param context
	 * @param tipRunnable
	 *            (提示信息，为null表示用默认的)
	 */
	public static void downloadBooks(ContentInfo bookInfo,
			Context context,boolean isNeedTip,
			DownloadTipRunnable tipRunnable) {
		downloadBooks(bookInfo, context, isNeedTip, tipRunnable, true);
	}

	public static void downloadBooks(ArrayList<ContentInfo> bookList,
			Context context,boolean isNeedTip,
			DownloadTipRunnable tipRunnable) {
		downloadBooks(bookList, context, isNeedTip, tipRunnable, true);
	}
	/**
	 * 下载一本书
	 * @param bookInfo
	 * @param context
	 */
	public static void downloadBooks(ContentInfo bookInfo,
			Context context,boolean isNeedTip,
			DownloadTipRunnable tipRunnable, boolean shouldList) {
		// A one-element list lets a single book use the same batch path as many books.
		ArrayList<ContentInfo> bookList = new ArrayList<>();
		bookList.add(bookInfo);
		downloadBooks(bookList, context, isNeedTip, tipRunnable, shouldList,null);
	}
	/**
	 * 下载一本书
	 * @param bookInfo
	 * @param context
	 */
	public static void downloadBooks(ContentInfo bookInfo,
			Context context,boolean isNeedTip,
			DownloadTipRunnable tipRunnable, boolean shouldList,IZeroPointBuy zeroPointBuy) {
		ArrayList<ContentInfo> bookList = new ArrayList<>();
		bookList.add(bookInfo);
		downloadBooks(bookList, context, isNeedTip, tipRunnable, shouldList,zeroPointBuy);
	}

	public static void downloadBooks(ArrayList<ContentInfo> bookList, Context context,boolean isNeedTip,
			DownloadTipRunnable tipRunnable, boolean shouldList) {
		downloadBooks(bookList, context, isNeedTip, tipRunnable, shouldList, null);
	}


	public static void gotoDownloadView(ContentInfo book,Activity activity) {
	}

	/**
	 * Passed unchanged to bulkDownloadBooks; overloads that lack it pass null.
	 */
	public static interface IZeroPointBuy {
		public boolean onZeroPointBuy();
	}
	
	/**
	 * 批量下载图书
	 * @param bookList
	 * @param context
	 */
	public static void downloadBooks(ArrayList<ContentInfo> bookList, Context context,boolean isNeedTip,
			DownloadTipRunnable tipRunnable, boolean shouldList , IZeroPointBuy zeroPointBuy) {
		// zeroPointBuy may be null here when it came through the shorter overloads.
		DownloadPresenter.bulkDownloadBooks(bookList,shouldList, new DatchDownloadsUIRunnadle(context) {
			// Shared by onPreRun and onPostRun; stays null when isNeedTip is false or onPreRun ran
			// off the main thread, which is why onPostRun checks it before dismissing.
			Dialog dialog;
			@Override
			public boolean onPreRun() {
				// The dialog is only created and shown when this runs on the main looper's thread,
				// since Android views must be touched there.
				if (Thread.currentThread().getId() == Looper.getMainLooper()
						.getThread().getId()) {
					if (isNeedTip) {
						dialog = CommonUtil.getWaittingDialog(context);
						dialog.show();
					}
				}
				return false;
			}
			@Override
			public void onPostRun(int totalOfAdd, int totalOfNotAdd,
					int totalOfRequest) {
				// Off the main thread, nothing is dismissed and no tip is posted.
				if (Thread.currentThread().getId() != Looper.getMainLooper()
						.getThread().getId()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				// The dialog is dismissed first, so a run without tips still clears it.
				if (!isNeedTip) {
					return;
				}
				
				// A custom tipRunnable gets the three counts; otherwise the base class reports
				// them.
				if (tipRunnable!=null) {
					tipRunnable.postTip(totalOfAdd, totalOfNotAdd,
							totalOfRequest);
				} else {
					super.onPostRun(totalOfAdd, totalOfNotAdd, totalOfRequest);
				}
			}
		}, zeroPointBuy);
	}
}
