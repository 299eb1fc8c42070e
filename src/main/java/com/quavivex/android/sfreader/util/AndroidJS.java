/*
 * Collects actions for a page shown in a WebView: sharing text, opening links, downloading images,
 * starting a search and opening book detail screens. UI work is posted to the main thread, through
 * mHandler on the main Looper for search or through the Activity's runOnUiThread for book detail.
 * On API 9 and above, image downloads use the system DownloadManager; each enqueued ID is mapped
 * to its destination so a completion receiver, registered on first use, can show a success dialog
 * that replaces any earlier one. release unregisters that receiver and clears the map when the
 * host is done.
 */
package com.quavivex.android.sfreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.ui.BookInfoActivity;
import com.quavivex.android.util.DownLoadAndInstallUtil;
import com.quavivex.android.util.LogUtil;
import com.quavivex.android.util.PkgManagerUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class AndroidJS implements IProguardFilter {
	private static final String TAG = "AndroidJS";
	private Activity mActivity;
	private Handler mHandler;
	private OnSearchListener mOnSearchListener;
	private WebView mWebView;
	/**
	 * True between onStart and onEnd of the pre-API-9 download path; while set, further type-1
	 * requests return at once.
	 */
	private boolean isDownloadImageStarting = false;
	public AndroidJS(Activity activity, WebView wevView) {
		mWebView = wevView;
		// Bound to the main Looper, so search listeners run on the UI thread whichever thread
		// calls search.
		mHandler = new Handler(Looper.getMainLooper());
		mActivity = activity;
	}
	public void shareMicroblog(String content) {
		LogUtil.v(TAG, "shareMicroblog content: " + content);
		if (!TextUtils.isEmpty(content)) {
			CommonUtil.showShareOrRecommendDialog(mActivity, content, mActivity.getString(R.string.btn_text_share), false);
		}
	}
	
	/**
	 * Reports whether one particular package, fixed in code, is installed on the device.
	 */
	public boolean YS_hideIMG(){
	    return PkgManagerUtil.isAppInstall(mActivity, "com.anysoft.tyyd");
	}

	public void YS_download(String url) {
		LogUtil.v(TAG, "YS_download");

		// Opens the URL with ACTION_VIEW unless the ClientInfoUtil flag is set, in which case the
		// call does nothing.
		if (!ClientInfoUtil.isSamSungAppOpen) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			mActivity.startActivity(intent);
		}
	}

	public void ZX_Common_Download(String url, String fileSuffix, int type) {

		if (ClientInfoUtil.isSamSungAppOpen) {
			return;
		}
		LogUtil.e(TAG,"ZX_Common_Download");
		// Type 2 hands the URL to an ACTION_VIEW handler; type 1 downloads an image into DCIM; any
		// other type does nothing.
		if (type == 2) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			mActivity.startActivity(intent);
		} else if (type == 1) {
		    // "mounted" is the value of Environment.MEDIA_MOUNTED; without mounted external
		    // storage there is nowhere to save.
		    if (!Environment.getExternalStorageState().equals("mounted")||isDownloadImageStarting) {
		    	return;
			}
            // DownloadManager is available from API 9, so older devices take the manual path in
            // the else branch.
            if (Build.VERSION.SDK_INT >= 9) {
            	//如果自带download
            	String realFileSuffix = DownLoadAndInstallUtil.getDownloadFileName(url, fileSuffix);
                String publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
                // The derived name must resolve inside the public DCIM directory; a name such as
                // "../x.jpg" canonicalizes to a path outside it and the download is dropped.
                if (TextUtils.isEmpty(realFileSuffix) || !isInDirectory(new File(publicDir), realFileSuffix)) {
                    return;
                }

                DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(mActivity.getString(R.string.image_downloading_tip));
                // The destination is relative to public DCIM, so the file lands at
                // publicDir/realFileSuffix, the same path stored next for the success dialog.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, "/"+realFileSuffix);
                long id =  dm.enqueue(request);
                // Keyed by the download ID so the completion broadcast can find the saved path;
                // title keeps the raw fileSuffix.
                mDownloadCompletePath.put(id, new DownloadInfo(publicDir+"/"+realFileSuffix, fileSuffix));
                // Created and registered once per instance, then reused for every later download.
                if (mDownloadCompleteReceiver == null) {
                    mDownloadCompleteReceiver = new BroadcastReceiver() {

                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // -1 is the fallback when the broadcast carries no download ID.
                            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                            if (id != -1) {
                                // Downloads this object did not enqueue are absent from the map
                                // and ignored, as are completions after the Activity starts
                                // finishing.
                                final DownloadInfo downloadInfo = mDownloadCompletePath.get(id);
                                if (downloadInfo != null && !mActivity.isFinishing()){
                                    // The new dialog is shown before the previous one is
                                    // dismissed, so after each completion only the latest remains
                                    // visible.
                                    Dialog laseDialog = mDownloadCompleteTipDialog;
                                    mDownloadCompleteTipDialog = DownLoadAndInstallUtil.createDownlaodSuccessedDialog(mActivity, downloadInfo.path, null);
                                    mDownloadCompleteTipDialog.show();
                                    if (laseDialog != null && laseDialog.isShowing()) {
                                        laseDialog.dismiss();
                                    }
                                }
                            }
                        }
                    };
                    mActivity.registerReceiver(mDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            } else {
            	File file = FileUtil.getExternalStorageDcimDirectory();
            	// On older devices DownLoadAndInstallUtil does the transfer itself and drives the
            	// callbacks below.
            	DownLoadAndInstallUtil.downloadImage(mActivity, url, fileSuffix, file.toString(), new DownLoadAndInstallUtil.DownloadImageCallBack() {
            		private Dialog dialog;
					@Override
					public void onStart() {
						isDownloadImageStarting = true;
					}
					
					@Override
					public void onPreLoadImage() {
					    // The waiting dialog cannot be cancelled by the user; its dismiss listener
					    // clears the reference so onPostLoadImage can tell whether it was closed
					    // early.
					    dialog = CommonUtil.getWaittingDialog(mActivity);
					    dialog.setCancelable(false);
					    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					        @Override
					        public void onDismiss(DialogInterface arg0) {
					            dialog = null;
					        }
					    });
                        dialog.show();
					}
					
					@Override
					public boolean onPostLoadImage() {
					    //如果是中途取消，不再显示成功的Tips
					    if (!mActivity.isFinishing() && dialog!=null && dialog.isShowing()) {
                            dialog.dismiss();
                        } else {
                            return true;
                        }
					    return false;
					}
					
					@Override
					public void onEnd() {
						isDownloadImageStarting = false;
					}
				});
            }
        }
	}
	public void search(final String searchWord, final int searchType) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null search word is ignored, and without a listener the call does nothing.
                if (searchWord == null) {
                    return;
                }

                if (null != mOnSearchListener) {
                    mOnSearchListener.onSearch(searchWord, searchType);
                }
            }

        });
    }

	public void bookInfo(final String contentId, final String contentName,final String type) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// "1" opens the text book detail screen and "2" the voice one; any other type is
				// ignored.
				if ("1".equals(type)) {
				    BookInfoActivity.openBookInfoActivity(mActivity, contentId, contentName);
				} else if ("2".equals(type)) {
				    BookInfoActivity.openVoiceInfoActivity(mActivity, contentId, contentName);
				}
			}
		});
	}
	public void setOnSearchListener(OnSearchListener l) {
        mOnSearchListener = l;
    }
	public static interface OnSearchListener {
        public void onSearch(String searchWord, int searchType);
    }
	
	private void runOnUiThread(Runnable runnable){
		if (runnable == null) {
			return;
		}
		mHandler.post(runnable);
	}

	/**
	 * Compares canonical paths, which resolve ".." segments; appending the separator stops a
	 * sibling such as "DCIM2/x" from matching base "DCIM", and a name resolving to the directory
	 * itself fails too. An IOException counts as outside.
	 */
	private static boolean isInDirectory(File dir, String name) {
		try {
			String base = dir.getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	
	
    private BroadcastReceiver mDownloadCompleteReceiver; 
    private HashMap<Long, DownloadInfo> mDownloadCompletePath = new HashMap<Long, DownloadInfo>();
	private class DownloadInfo {
		private String path;
		private String title;
		private DownloadInfo(String path, String title) {
			this.path = path;
			this.title = title;
		}
	}
	/**
	 * The last success dialog shown, kept so the next completion can dismiss it.
	 */
	private Dialog mDownloadCompleteTipDialog;
	public void release() {
        if (mDownloadCompleteReceiver != null) {
            // The receiver is only non-null after a type-1 download has been enqueued on API 9 or
            // above.
            mActivity.unregisterReceiver(mDownloadCompleteReceiver);
        }
        mDownloadCompletePath.clear();
	}
}
