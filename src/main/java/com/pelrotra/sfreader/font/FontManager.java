/*
 * Keeps an in-memory list of font records, sorted by their order field, and mirrors it in FontDB.
 * updateFontRecordList merges the server's font list into that cache and writes the differences to
 * the database on a background thread. downloadFont fetches a font file on a worker thread and
 * resumes partial files with an HTTP Range request. Progress and failure messages go through
 * MyHandler, which updates the cached record's state and posts an EventBus event. State 2 is set
 * when a download starts, 1 when it finishes and 0 when it fails or is reset; the preferred and
 * target font paths are cached statically over SharedPreferences.
 */
package com.pelrotra.sfreader.font;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.util.Constants;
import com.pelrotra.sfreader.http.GetFontInfoList;
import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpLoader;
import com.pelrotra.sfreader.utils.UIEvent;
import com.pelrotra.sfreader.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 字体管理
 */
public class FontManager {
	
	private final static String TAG = "FontManager";
	
	private static final int WHAT_DOWNLOAD_UPDATED = 1;
	private static final int WHAT_DOWNLOAD_FAILED = 2;

	private static FontManager sInstance;

	private Handler mHandler = new MyHandler();

	//缓存列表
	private List<FontDB.FontRecord> mList;

	private static final Comparator<FontDB.FontRecord> sOrderComparator = new Comparator<FontDB.FontRecord>() {
		@Override
		public int compare(FontDB.FontRecord lhs, FontDB.FontRecord rhs) {
			// Sorts ascending by order, so the record with order 0 comes first.
			return lhs.order > rhs.order?1:(lhs.order < rhs.order?-1:0);
		}
	};

	private FontManager() {
		mList = FontDB.getInstance().queryAllRecords();
		if (mList == null) {
			mList = new ArrayList<FontDB.FontRecord>();
		}
		//sort
		Collections.sort(mList, sOrderComparator);

		//"下载中"状态改为"未下载"状态
		for (FontDB.FontRecord record : mList) {
			// A record still at state 2 has no running download after a restart, and downloadFont
			// refuses state 2, so it is reset to 0 here.
			if (record.state == 2) {
				updateFontRecord(record.name, 0);
			}
		}
	}

	public static FontManager getInstance() {
		// Double-checked locking, so only the first caller builds the instance and later calls
		// skip the lock.
		if (sInstance == null) {
			synchronized (FontManager.class) {
				if (sInstance == null) {
					sInstance = new FontManager();
				}
			}
		}
		
		return sInstance;
	}

	public List<FontDB.FontRecord> getFontRecordList() {
		// Returns a copy of the list, so callers can't add or remove cached entries, but the
		// record objects are the same instances as in the cache.
		return new ArrayList<FontDB.FontRecord>(mList);
	}

	public void updateFontRecordList() {
		HttpLoader.getInstance().submit(new GetFontInfoList() {
			@Override
			protected void onSuccess(BasicInfo info) {
				final List<FontDB.FontRecord> newList;
				final List<FontDB.FontRecord> changedList;
				final List<FontDB.FontRecord> removeList;

				List<FontDB.FontRecord> list = getFontInfoList();
				//矫正order
				for (int i = 0; i < list.size(); i++) {
					// The server's list position becomes the order, e.g. the third entry gets
					// order 2.
					list.get(i).order = i;
				}

				//过滤最新的
				newList = new ArrayList<FontDB.FontRecord>();
				removeList = new ArrayList<FontDB.FontRecord>();
				changedList = new ArrayList<FontDB.FontRecord>();

				//先移除无效的
				for (FontDB.FontRecord record : mList) {
					// A cached record is kept only if a valid server entry has the same name;
					// invalid server entries never keep a record alive.
					boolean isValid = false;
					for (FontDB.FontRecord checked : list) {
						if (checked.isValid()) {
							if (checked.name.equals(record.name)) {
								isValid = true;
								break;
							}
						}
					}
					if (!isValid) {
						removeList.add(record);
					}
				}

				if (removeList.size() > 0) {
					mList.removeAll(removeList);
				}

				//检查新增和url变化的字体
				for (FontDB.FontRecord record : list) {
					if (!record.isValid()) continue;
					boolean exist = false;
					for (FontDB.FontRecord last : mList) {
						if (record.name.equals(last.name)) {
							exist = true;
							//更新order
							if (record.order != last.order) {
								last.order = record.order;
								changedList.add(last);
							}
							// The URL is replaced only when the server sends a non-empty one that
							// differs from the cached URL.
							if ((!TextUtils.isEmpty(record.url)) && (!record.url.equals(last.url))) {
								last.url = record.url;
								// Avoids adding the record twice when both its order and its URL
								// changed.
								if (!changedList.contains(last)) {
									changedList.add(last);
								}
							}
							break;
						}
					}
					if (!exist) {
						newList.add(record);
					}
				}

				//新增的收集起来
				if (newList.size() > 0) {
					mList.addAll(newList);
				}

				//最后再整体排序
				Collections.sort(mList, sOrderComparator);

				//deliver changes into database
				if (removeList.size() > 0 || newList.size() > 0 || changedList.size() > 0) {
					// The database writes run off this callback; new records are stored through
					// updateRecord as well.
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (FontDB.FontRecord record : removeList) {
								FontDB.getInstance().deleteRecord(record);
							}
							for (FontDB.FontRecord record : newList) {
								FontDB.getInstance().updateRecord(record);
							}
							for (FontDB.FontRecord record : changedList) {
								FontDB.getInstance().updateRecord(record);
							}
						}
					}).start();
				}
			}

			@Override
			protected void onError(BasicInfo info) {
			}
		});
	}

	public void downloadFont(FontDB.FontRecord font) {
		if (font == null) {
			return;
		} else {
			// Works on a clone, so later field changes here don't touch the caller's object; state
			// changes go through mList by name.
			font = font.clone();
		}

		// Skips fonts that are already downloaded (1) or downloading (2).
		if (font.state == 1 || font.state == 2) return;

		if (TextUtils.isEmpty(font.url)) {
			return;
		} else {
			// Marks the font as downloading before the worker starts and tells the UI.
			updateFontRecord(font.name, 2);
			EventBus.getDefault().post(new UIEvent("EVT_FONT_DOWNLOAD_INFO_CHANGE", null));
		}

		final FontDB.FontRecord fr = font;

		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream inputStream = null;
				InputStream is = null;
				try {
					Utils.ensureFolder(Constants.BOOKS_FONTS);
					String filePath = FontManager.getFontPathByUrl(fr);
					File filePathFile = new File(filePath);
					String urlpath = fr.url;
					int downloadSize = 0;
					// The length of an existing file is the resume offset; a directory at that
					// path is deleted and the download starts from 0.
					if (filePathFile.exists()) {
						if (!filePathFile.isDirectory()) {
							downloadSize = (int) filePathFile.length();
						} else {
							filePathFile.delete();
						}
					}
					
					
					URL url = new URL(urlpath);
					URLConnection c;
					
					// 已有部分文件时先查询完整大小，判断是否已下载完成
					if (downloadSize > 0) {
						c = url.openConnection();
						is = c.getInputStream();
						int totalFileSize = c.getContentLength();
						is.close();
						is = null;
						if (totalFileSize == downloadSize) {
							Message msg = mHandler.obtainMessage(
									WHAT_DOWNLOAD_UPDATED, downloadSize, totalFileSize,
									fr.name);
							mHandler.sendMessage(msg);
							return;
						} else if (downloadSize > totalFileSize) {
							if (filePathFile.exists()) {
								filePathFile.delete();
							}
							downloadSize = 0;
						}
					}
					
					c = url.openConnection();
					if (downloadSize > 0) {
						// Asks the server only for the bytes after the offset, so the content
						// length below is the remainder, e.g. 300 KB on disk plus 700 KB sent
						// gives a total of 1000 KB.
						c.setRequestProperty("Range", "bytes="
								+ downloadSize + "-");
					}
					 
					inputStream = c.getInputStream();
					int newFileAddLength = c.getContentLength();
					int totalFileSize = newFileAddLength + downloadSize;
					// A progress message goes out after more than 409600 bytes have arrived since
					// the last one.
					int noticeGap = 400 * 1024;
					byte[] bytes = new byte[4096];
					RandomAccessFile out = new RandomAccessFile(filePathFile, "rw");
					int totalGap = 0;
					if (downloadSize > 0) {
						// Appends after the bytes already on disk instead of overwriting them.
						out.seek(downloadSize);
					}
					while (true) {
						int temp = inputStream.read(bytes);
						if (temp != -1) {
							out.write(bytes, 0, temp);
							downloadSize += temp;
							totalGap += temp;
							if (totalGap > noticeGap) {
								totalGap = 0;
								Message msg = mHandler.obtainMessage(
										WHAT_DOWNLOAD_UPDATED, downloadSize, totalFileSize,
										fr.name);
								mHandler.sendMessage(msg);
							}
						} else {
							// At end of stream a final message reports the size reached; when it
							// equals the total, the handler marks the font downloaded.
							Message msg = mHandler.obtainMessage(
									WHAT_DOWNLOAD_UPDATED, downloadSize, totalFileSize,
									fr.name);
							mHandler.sendMessage(msg);
							break;
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(WHAT_DOWNLOAD_FAILED, fr.name);
					mHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(WHAT_DOWNLOAD_FAILED, fr.name);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(WHAT_DOWNLOAD_FAILED, fr.name);
					mHandler.sendMessage(msg);
				} finally {
					// Closes whichever stream is still open, including after an early return.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * The path is the fonts folder plus the name plus ".ttf". It returns "" when the url or name
	 * is empty or when the path resolves outside that folder, e.g. a name containing "../". The
	 * url only has to be non-empty.
	 */
	public static String getFontPathByUrl(FontDB.FontRecord font) {
		if (font == null) {
			return "";
		} else {
			if (TextUtils.isEmpty(font.url) || TextUtils.isEmpty(font.name)) {
				return "";
			}
			
		}
		String filePath = Constants.BOOKS_FONTS + font.name + ".ttf";
		if (!isInsideFolder(new File(Constants.BOOKS_FONTS), new File(filePath))) {
			return "";
		}
		return filePath;
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			// The trailing separator stops a sibling such as "fonts2" from matching the prefix
			// "fonts"; an IOException counts as outside.
			if (!folderPath.endsWith(File.separator)) {
				folderPath = folderPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Changes only the first cached record with this name and writes it to the database on a new
	 * thread on each call; an unknown name does nothing.
	 */
	public void updateFontRecord(String name, int state) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		
		for (final FontDB.FontRecord record : mList) {
			if (name.equals(record.name)) {
				record.state = state;

				//deliver changes into database
				new Thread(new Runnable() {
					@Override
					public void run() {
						FontDB.getInstance().updateRecord(record);
					}
				}).start();

				break;
			}
		}
	}
	
	public void updateFontDownloadRatio(String name, int downloadSize, int totalSize) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		for (FontDB.FontRecord record : mList) {
			if (name.equals(record.name)) {
				// Float math avoids integer division, e.g. 512 of 1024 bytes gives 0.5.
				record.downloadRatio = (downloadSize * 1.0f / totalSize);
				break;
			}
		}
	}
	
	/**
	 * A null path becomes "" in the static cache, while the raw argument is what is written to
	 * preferences.
	 */
	public static void setPreferedFont(String path) {
		sFontPath = path;
		if (null == sFontPath) {
			sFontPath = "";
		}
		
		SharedPreferences sp = ZQReaderApp.getInstance().getSharedPreferences(PREF_FONT,
				Context.MODE_PRIVATE);
		sp.edit().putString(PREF_FONT_KEY_PATH, path).apply();
	}
	
	/**
	 * Preferences are read only on the first call while the cache is null; later calls return the
	 * cached value.
	 */
	public static String getPreferedFont() {
		if (null == sFontPath) {
			SharedPreferences sp = ZQReaderApp.getInstance().getSharedPreferences(PREF_FONT,
					Context.MODE_PRIVATE);
			sFontPath = sp.getString(PREF_FONT_KEY_PATH, "");
		}
		return sFontPath;
	}

	/**
	 * Same pattern as setPreferedFont, under the target-font key.
	 */
	public static void setTargetFont(String path) {
		sFontTarget = path;
		if (null == sFontTarget) {
			sFontTarget = "";
		}

		SharedPreferences sp = ZQReaderApp.getInstance().getSharedPreferences(PREF_FONT,
				Context.MODE_PRIVATE);
		sp.edit().putString(PREF_FONT_KEY_TARGET_FONT, path).apply();
	}

	public static String getTargetFont() {
		if (null == sFontTarget) {
			SharedPreferences sp = ZQReaderApp.getInstance().getSharedPreferences(PREF_FONT,
					Context.MODE_PRIVATE);
			sFontTarget = sp.getString(PREF_FONT_KEY_TARGET_FONT, "");
		}
		return sFontTarget;
	}

	/**
	 * Linear search comparing each record's derived path; it returns null for an empty path or
	 * when nothing matches.
	 */
	public FontDB.FontRecord findFontRecordByPath(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		for (FontDB.FontRecord record : mList) {
			if (filePath.equals(getFontPathByUrl(record))) {
				return record;
			}
		}
		
		return null;
	}

	/** Contract of font file and preference key*/
	private static final String PREF_FONT = "PREF_FONT";
	private static final String PREF_FONT_KEY_PATH = "PREF_FONT_KEY_PATH";
	private static final String PREF_FONT_KEY_TARGET_FONT = "PREF_FONT_KEY_TARGET_FONT";
	/**
	 * Both stay null until the first get or set fills them.
	 */
	private static String sFontPath;
	private static String sFontTarget;

	/**
	 * 错误处理
	 */
	public void onLoadFontError(FontDB.FontRecord selected) {
		// 清除掉加载失败的字体
		if (null == selected) {
			return;
		}
		
		// The preferred font is always cleared, but the file is deleted and the state reset to 0
		// only when external storage is mounted and the fonts folder exists.
		setPreferedFont(null);
		
		if (isSDCardExists() && new File(Constants.BOOKS_FONTS).exists()) {
			String filePath = FontManager.getFontPathByUrl(selected);
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			updateFontRecord(selected.name, 0);
		}
	}

	/**
	 * True only for the MEDIA_MOUNTED state.
	 */
	private static boolean isSDCardExists() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Created by the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * built the manager; being static, it reaches the manager through getInstance.
	 */
	private static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				//下载中
				case WHAT_DOWNLOAD_UPDATED:
					final String name = (String) msg.obj;
					final int downloadSize = msg.arg1;
					final int totalSize = msg.arg2;

					//下载完成时标记为"已下载"
					if (downloadSize >= totalSize) {
						FontManager.getInstance().updateFontRecord(name, 1);
					} else {
						FontManager.getInstance().updateFontDownloadRatio(name, downloadSize, totalSize);
					}

					EventBus.getDefault().post(new UIEvent("EVT_FONT_DOWNLOAD_INFO_CHANGE", null));
					break;

				//下载失败
				case WHAT_DOWNLOAD_FAILED:
					// Failure messages carry only the font name.
					final String n = (String) msg.obj;

					//标记为"未下载"
					FontManager.getInstance().updateFontRecord(n, 0);
					EventBus.getDefault().post(new UIEvent("EVT_FONT_DOWNLOAD_INFO_CHANGE", null));
					break;
			}
		}
	};
}
