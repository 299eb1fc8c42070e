/*
 * Picks a splash image from locally saved page info and refreshes that info and its files in the
 * background. getWelcomeImage reads the page stored by WelcomeImageInfoPage and tries the current
 * entry, then the next one. An entry is used only while the clock lies within its start and end
 * times. checkWelcomeImage, guarded by the static isLoading flag, fetches a new page and compares
 * entry ids with the old page to reuse files or queue downloads. It downloads through a temporary
 * file, then deletes files marked obsolete along with leftover temporary and old-format files.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.entity.WelcomeImageInfoPage;
import com.quavivex.android.sfreader.entity.WelcomeImageInfoPage.ImageInfo;
import com.quavivex.android.sfreader.net.AbsConnect;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.HttpConnect;
import com.quavivex.android.util.ApnUtil;
import com.quavivex.android.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 工具类，用于提取Drawable对应的欢迎图
 */
public class WelcomeImageLoader {
	private static final String TAG = "WelcomeImageLoader";
	/**
	 * This flag is set while a background check runs, so a second call to checkWelcomeImage does
	 * not start another thread.
	 */
	private static boolean isLoading;
	private static final int BUFFER_SIZE = 4096;
	/**
	 * Files with this suffix are partial downloads, and any file containing it is deleted on the
	 * next check.
	 */
	private static final String DOWNLOAD_TEMP_PATH_POST = ".tmpeWelcomeImage";

	public interface IgetRemoteWelcomeImageListener {
		/**
		 * true 表示之前已经下载好，取到的为新图片<br/>
		 * false 表示没有图可显示，去到res中默认图
		 * 
		 * @param enable
		 */
		public void loadState(boolean enable);
	}

	/**
	 * 取欢迎图，本地没有可用的欢迎图时返回默认图
	 * 
	 * @param defaultWelcomeImageDrawableId
	 * @param listener
	 * @return
	 */
	public static Drawable getWelcomeImage(int defaultWelcomeImageDrawableId, IgetRemoteWelcomeImageListener listener) {
		// The listener learns whether a downloaded image is available before the default resource
		// replaces a null result.
		Drawable drawable = getWelcomeImage();

		if (listener != null) {
			if (drawable != null) {
				listener.loadState(true);
			} else {
				listener.loadState(false);
			}
		}
		if (drawable == null) {
			drawable = getResources().getDrawable(defaultWelcomeImageDrawableId);
		}
		return drawable;
	}

	public static Drawable getWelcomeImage() {
		try {
			WelcomeImageInfoPage page = WelcomeImageInfoPage.loadWelcomeImageInfoInLocal();
			if (page == null) {
				return null;
			} else {
				Drawable drawable = null;
				long curTime = System.currentTimeMillis();
				WelcomeImageInfoPage.ImageInfo info = page.getCurrentImageInfo();
				if (info != null) {
					// The window is inclusive: an entry with start 1000 and end 2000 is shown at
					// times 1000 and 2000, but not at 2001.
					if (info.getStartTime() <= curTime && curTime <= info.getEndTime()) {
						drawable = Drawable.createFromPath(info.getImgFilePath());
					}
				}
				// The next entry is tried when the current one is missing, outside its window, or
				// its file cannot be decoded.
				if (drawable == null) {
					info = page.getNextImageInfo();
					if (info != null) {
						if (info.getStartTime() <= curTime && curTime <= info.getEndTime()) {
							drawable = Drawable.createFromPath(info.getImgFilePath());
						}
					}
				}
				return drawable;
			}
		} catch (Exception e) {
			// Any failure while loading the page or decoding is logged and treated as no image.
			LogUtil.e(TAG, e);
			return null;
		}
	}

	public static void checkWelcomeImage() {
		if(!isLoading && ApnUtil.isNetAvailable(getContext())) {
			isLoading = true;
			Thread thread = new Thread() {
				ArrayList<String> deletePaths = new ArrayList<String>();
				ArrayList<ImageInfo> downloadImgs = new ArrayList<WelcomeImageInfoPage.ImageInfo>();

				@Override
				public void run() {
					try {
						WelcomeImageInfoPage newPage = getNewWelcomeImageInfo();
						WelcomeImageInfoPage oldPage = WelcomeImageInfoPage.loadWelcomeImageInfoInLocal();
						if (newPage != null) {
							// The same id in both pages means the file is already on disk, so it
							// is renamed to the new path instead of downloaded again.
							if (oldPage != null && isEqual(newPage.getCurrentImageInfo(), oldPage.getCurrentImageInfo())) {
								if (isOffline(newPage.getCurrentImageInfo().getState())) {
									deletePaths.add(oldPage.getCurrentImageInfo().getImgFilePath());
								} else {
									String oldFilePath = oldPage.getCurrentImageInfo().getImgFilePath();
									String newFilePath = newPage.getCurrentImageInfo().getImgFilePath();
									if (!oldFilePath.equals(newFilePath)) {
										new File(oldFilePath).renameTo(new File(newFilePath));
									}
								}
								// 将旧数据的CurrentInfo设置为NULL，避免以后的逻辑删除文件
								oldPage.setCurrentImageInfo(null);
							} else {
								// A new or changed entry is queued for download, and the old
								// entry's file is marked for deletion.
								if (isNeedDownload(newPage.getCurrentImageInfo())) {
									downloadImgs.add(newPage.getCurrentImageInfo());
								}
								if (oldPage != null && oldPage.getCurrentImageInfo() != null) {
									deletePaths.add(oldPage.getCurrentImageInfo().getImgFilePath());
									// 将旧数据的CurrentInfo设置为NULL，避免以后的逻辑删除文件
									oldPage.setCurrentImageInfo(null);
								}
							}

							if (oldPage != null && isEqual(newPage.getNextImageInfo(), oldPage.getNextImageInfo())) {
								if (isOffline(newPage.getNextImageInfo().getState())) {
									deletePaths.add(oldPage.getNextImageInfo().getImgFilePath());
								} else {
									String oldFilePath = oldPage.getNextImageInfo().getImgFilePath();
									String newFilePath = newPage.getNextImageInfo().getImgFilePath();
									if (!oldFilePath.equals(newFilePath)) {
										new File(oldFilePath).renameTo(new File(newFilePath));
									}
								}
								// 将旧数据的NextInfo设置为NULL，避免以后的逻辑删除文件
								oldPage.setNextImageInfo(null);
							} else {
								if (isNeedDownload(newPage.getNextImageInfo())) {
									downloadImgs.add(newPage.getNextImageInfo());
								}
								if (oldPage != null && oldPage.getNextImageInfo() != null) {
									deletePaths.add(oldPage.getNextImageInfo().getImgFilePath());
									// 将旧数据的NextInfo设置为NULL，避免以后的逻辑删除文件
									oldPage.setNextImageInfo(null);
								}
							}
						}

						// The loop stops after the first successful download, so when both entries
						// are queued only the first one that succeeds is fetched.
						for (ImageInfo info : downloadImgs) {
							if (loadWelcomeImageInNetWork(info)) {
								break;
							}
						}

						// 删除废弃文件
						File dirFile = new File(WelcomeImageInfoPage.getImgFileDir());
						// listFiles returns null when the directory is missing or cannot be read,
						// and cleanup is then skipped.
						File[] files = dirFile.listFiles();
						if (files != null) {
							for (File f : files) {
								// Files matching this pattern are removed only if they are listed
								// in deletePaths. Temporary and old-format files below are removed
								// regardless.
								if (contains(f.getPath(), ".1-welcomeImage")) {
									if (deletePaths.contains(f.getPath())) {
										f.delete();
									}
								}
								if (contains(f.getPath(), DOWNLOAD_TEMP_PATH_POST)) {
									f.delete();
								}
								if (containsBatch(f.getPath(), WelcomeImageInfoPage.OLD_PATH_POSTS)) {
									f.delete();
								}
							}
						}
					} catch (Exception e) {
						LogUtil.e(TAG, e);
					}
					// The flag is reset outside the try, so a failed check does not block later
					// ones.
					isLoading = false;
				}
			};
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}

	private static boolean isNeedDownload(ImageInfo info) {
		return info != null && isOnline(info.getState()) && !TextUtils.isEmpty(info.getImgUrl());
	}

	private static boolean isOffline(String state) {
		return false;
	}

	private static boolean isOnline(String state) {
		return true;
	}

	private static boolean isEqual(ImageInfo oldInfo, ImageInfo newInfo) {
		// Entries are compared by id only. A null on either side counts as different, which sends
		// the new entry down the download branch.
		return oldInfo != null && newInfo != null && newInfo.getId().equals(oldInfo.getId());
	}

	private static boolean containsBatch(String src, String[] targets) {
		if (!TextUtils.isEmpty(src) && targets != null) {
			for (String target : targets) {
				if (contains(src, target)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * lastIndexOf only tests presence here. An empty source or target counts as not found.
	 */
	private static boolean contains(String src, String target) {
		if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(target)) {
			return src.lastIndexOf(target) != -1;
		} else {
			return false;
		}
	}

	private static WelcomeImageInfoPage getNewWelcomeImageInfo() {
		WelcomeImageInfoPage result = null;
		try {
			result = DataSaxParser.getInstance(getContext()).getWelcomeImageInfo();
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
		return result;
	}

	/**
	 * No request is made when the entry or its URL is missing.
	 */
	private static boolean loadWelcomeImageInNetWork(ImageInfo imageInfo) {
		if (imageInfo != null && !TextUtils.isEmpty(imageInfo.getImgUrl())) {
			return downloadImg(imageInfo.getImgUrl(), imageInfo.getImgFilePath());
		} else {
			return false;
		}
	}

	private static boolean downloadImg(String httpUrl, String downloadPath) {
		if (!TextUtils.isEmpty(httpUrl) && !TextUtils.isEmpty(downloadPath)) {
			DefaultHttpClient httpClient = AbsConnect.getDefaultHttpClient(getContext());
			try {
				// 下载到指定目录，为后缀为DOWNLOAD_TEMP_PATH_POST的文件，该文件出现异常有可能残留，该残留文件在检查欢迎图的删除流程中进行删除
				File tmpFile = new File(downloadPath.subSequence(0, downloadPath.lastIndexOf("."))
						+ DOWNLOAD_TEMP_PATH_POST);

				// 响应设置
				HttpResponse resp = httpClient.execute(HttpConnect.getHttpGet(httpUrl));
				HttpEntity entity = resp.getEntity();
				// The stream opens in append mode, so it writes after any bytes already in a
				// temporary file of the same name.
				FileOutputStream fos = new FileOutputStream(tmpFile, true);
				if (entity != null) {
					InputStream inputStream = entity.getContent();
					int n;
					byte[] buffer = new byte[BUFFER_SIZE];
					while ((n = inputStream.read(buffer)) != -1) {
						fos.write(buffer, 0, n);
					}
					fos.close();
					inputStream.close();

					// 下载成功后移动到正式路径
					tmpFile.renameTo(new File(downloadPath));
					return true;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "Bitmap Error!", e);
				return false;
			} finally {
				// The connection manager is shut down on every path, including the returns inside
				// the try.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			return true;
		}
		return false;
	}

	private static Context getContext() {
		return ZQReaderApp.getInstance();
	}

	private static Resources getResources() {
		return getContext().getResources();
	}

}
