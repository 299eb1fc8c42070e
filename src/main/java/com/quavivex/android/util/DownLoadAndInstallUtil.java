/*
 * Downloads an image on a background thread, names it from the target name plus the URL's
 * extension, and reports progress through an optional callback. The file is fetched into a
 * temporary path and then renamed into place. The result goes back to the main thread, which shows
 * either a failure toast or a confirmation dialog that can open the saved file.
 */
package com.quavivex.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.alipay.NetworkManager;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.DialogUtil;
import com.quavivex.android.sfreader.util.ToastUtil;

public class DownLoadAndInstallUtil {
	private static final String TAG = DownLoadAndInstallUtil.class
			.getSimpleName();
	
	public static String getDownloadFileName(String srcImageUrl,
			String newFileName) {
		String fileNameExt = "";
		String urlPath = srcImageUrl;
		int queryIndex = urlPath.indexOf('?');
		if (queryIndex >= 0) {
			urlPath = urlPath.substring(0, queryIndex);
		}
		int index = urlPath.lastIndexOf(".");
		if (index > 0 && index > urlPath.lastIndexOf("/")) {
			fileNameExt = urlPath.substring(index);
		}
		newFileName += fileNameExt;
		return newFileName;
	}

	/**
	 * 下载图片
	 * 
	 * @param srcImageUrl
	 *            下载文件的url
	 * @param newFileName
	 *            新文件名(不加后缀名)
	 */
	public static void downloadImage(final Activity context,
			final String srcImageUrl, final String newFileName,
			final String filePath, final DownloadImageCallBack downloadImageCallBack) {
		// 图片名
		final String fileNameExt = getDownloadFileName(srcImageUrl, newFileName);
		final String savePath = filePath + "/" + fileNameExt;
		LogUtil.i(TAG, "newFileName: " + savePath);
		if (downloadImageCallBack != null) {
			downloadImageCallBack.onStart();
		}
		
		// If a file already exists at savePath, the download is skipped, along with onPreLoadImage
		// and onPostLoadImage, and the success dialog is shown directly.
		final boolean isNeedDownLoad = !FileUtil.isFileExists(savePath);
		if (downloadImageCallBack != null && isNeedDownLoad) {
			downloadImageCallBack.onPreLoadImage();
		}
		new Thread(new Runnable() {

			private Handler mHandler = new Handler(Looper.getMainLooper());

			@Override
			public void run() {

				if (isNeedDownLoad) {
					String temp = filePath;
					temp += "/temp";
					LogUtil.v(TAG, "temp: " + temp);
					// Downloading to a temporary name first means savePath only appears after a
					// successful fetch, so the existence check below stands for success.
					if (retrieveFileFromNet(context, srcImageUrl, temp)) {
						FileUtil.RenameFileName(temp, savePath);
					}
				}
				final boolean isSaved = FileUtil.isFileExists(savePath);

				// Posting to the main looper lets the callbacks, the toast and the dialog run on
				// the UI thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (downloadImageCallBack != null && isNeedDownLoad) {
							// A true return means the callback has taken over, so neither the
							// toast nor the dialog is shown.
							if (downloadImageCallBack.onPostLoadImage()) {
								return;
							}
						}
						if (!isSaved || TextUtils.isEmpty(savePath)) {
							ToastUtil.showToastWithStatus(context,
									R.string.image_failed_download, false);
							if (downloadImageCallBack != null) {
								downloadImageCallBack.onEnd();
							}

						} else {
							// The dialog gets a null callback here, so onEnd is not called when it
							// is dismissed on this path.
							showDownlaodSuccessedDialog(context, savePath, null);
						}
					}
				});
			}
		}).start();

	}

	public static void showDownlaodSuccessedDialog(Activity context,
			final String filePath, final DownloadImageCallBack callBack) {
		Dialog dialog = createDownlaodSuccessedDialog(context, filePath,
				callBack);
		if (dialog != null) {
			dialog.show();
		}
	}

	public static Dialog createDownlaodSuccessedDialog(final Activity context,
			final String filePath, final DownloadImageCallBack callBack) {
		// A null or finishing activity gets no dialog, and showDownlaodSuccessedDialog then shows
		// nothing.
		if (context == null || context.isFinishing()) {
			return null;
		}
		final Dialog dialog = CommonUtil.customDialog(context);
		dialog.setContentView(R.layout.dialog_common_confirm);
		((TextView) dialog.findViewById(R.id.dialog_content))
				.setText(R.string.image_downloaded);
		Button btn_ok = (Button) dialog.findViewById(R.id.dialog_ok);
		View.OnClickListener okButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If FileUtil.openFile yields no intent, the button only closes the dialog.
				Intent openFile = FileUtil.openFile(filePath);
				if (openFile != null) {
					context.startActivity(openFile);
				}
				dialog.dismiss();
			}
		};
		Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		View.OnClickListener cancelButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		// onEnd fires on every dismissal, whether from either button or otherwise.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callBack != null) {
					callBack.onEnd();
				}
			}
		});
		DialogUtil.dealDialogBtn(btn_ok, R.string.btn_text_confirm,
				okButtonListener, btn_cancel, R.string.btn_text_cancel,
				cancelButtonListener);
		return dialog;
	}

	/**
	 * 从网络上下载文件到指定路径
	 */
	private static boolean retrieveFileFromNet(Context context, String url,
			String path) {
		boolean flag = false;
		try {
			NetworkManager networkManager = new NetworkManager(context);
			flag = networkManager.urlDownloadToFile(context, url, path);
		} catch (Exception e) {
			// Any exception is logged and reported as false, the same as a failed download.
			LogUtil.e("retrieveFileFromNet", e);
		}
		return flag;
	}
	
	/**
	 * Calls run in this order: onStart, then onPreLoadImage and onPostLoadImage only when a
	 * download is needed, then onEnd after a failure or when a dialog given this callback closes.
	 */
	public interface DownloadImageCallBack {

		public void onStart();
		
		public void onEnd();
		
		public void onPreLoadImage();
		
		/**
		 * 返回是否已拦截下一步操作
		 */
		public boolean onPostLoadImage();
		
	}
}
