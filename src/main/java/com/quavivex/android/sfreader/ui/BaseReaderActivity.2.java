package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.model.Book;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.util.FileUtil;
import com.quavivex.android.util.ApnUtil;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.BookMetaInfo;
import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.PluginManager;
import com.pelrotra.sfreader.shelf.ShelfManager;
import java.io.File;
import java.lang.reflect.Method;
import logic.dao.external.DLBooks_Dao;
import logic.hzdracom.reader.bean.DownloadInfo;

@SuppressLint("NewApi")
public abstract class BaseReaderActivity extends BaseContextActivity{
	protected Book mBook;
    private Bookmark mCurrentSystemBookmark;
	
	/**
	 * 阅读器信息回调
	 */
	public static interface CheckContentTypeCallBack{
		/**准备运行*/
		public void onPreRunUI();
		/**运行结束*/
		public void onPostRunUI(String contentType);
	}
	
	/**
	 * 获取下载intent
	 */
	private static int getDownloadIntent(Context context, Intent intent, String contentID, String type, Bookmark bookmark){
		boolean isWholeBook = false;
		DownloadInfo dInfo = null;
		if(TextUtils.isEmpty(type)){
			try {
				dInfo = new DLBooks_Dao(context).getDownloadInfo(contentID);
				if (dInfo != null){
					type = getCebContentType(dInfo.filePathLocation);
					isWholeBook = true;
				}
			} catch (Exception e1) {
			}
			// Still empty when there is no download record or the lookup threw.
			if(TextUtils.isEmpty(type)){
				//获取类型错误
				return 4;
			}
		}
		Book book = new Book();
		book.contentID = contentID;
		book.fromType = 3;
		boolean isOnlineBook = "4".equals(type);
		if (isOnlineBook) {
			book.fromType = 2;
			//判断进阅读器来源本地和在线
			if(bookmark == null){
				bookmark = ShelfManager.getInstance().findBookmark(contentID);
			}
			if(bookmark != null && !TextUtils.isEmpty(bookmark.chapterID)
					&& !"-1".equals(bookmark.chapterID)){
				isWholeBook = false;
			}
			if(!ApnUtil.isNetAvailable(context)){
				dInfo = new DLBooks_Dao(context).getDownloadInfo(contentID);
				if (dInfo != null){
					if(bookmark == null){
						bookmark  = new Bookmark();
						bookmark.contentID = book.contentID;
					}
					// Offline, the downloaded record's position becomes the bookmark chapter,
					// creating a bookmark for this content if none was passed or found.
					bookmark.chapterID = String.valueOf(dInfo.position);
				}
			}else{
				// 有网络时走在线阅读
				dInfo = null;
			}
			// Always true for online-type books, whatever the bookmark check above set.
			isWholeBook = true;
		}else{
			if(dInfo == null){
				dInfo = new DLBooks_Dao(context).getDownloadInfo(contentID);
			}
		}
		if (dInfo == null) {
			//系统异常，无本地文件
			return 4;
		}
		File file = null;
		if (!TextUtils.isEmpty(dInfo.filePathLocation)) {
			// The SD card is checked only when a path is recorded; an empty path falls through to
			// code 2.
			if(!FileUtil.isSDcardExist()){
				//无SDcard
				return 1;
			}
			file = new File(dInfo.filePathLocation);
		}
		if (file == null || !file.exists() || !file.isFile()) {
			//被删除
			return 2;
		}
		if(!isWholeBook){
			String dType = getCebContentType(dInfo.filePathLocation);
			if(!TextUtils.isEmpty(dType)){
				type = dType;
			}
		}
		book.author = dInfo.authorName;
		book.name = dInfo.contentName;
		book.type = type;
		book.logoUrl = dInfo.logoUrl;
		if (isOnlineBook) {
			// Online books get a name built from the content ID, not the downloaded file path.
			book.filePath = dInfo.contentID + ".online";
		}else{
			book.filePath = dInfo.filePathLocation;
		}
		if (bookmark != null) {
			book.seriesId = bookmark.seriesId;
			book.seriesName = bookmark.seriesName;
		}
		Class<?> clz = getReaderClass(type);
		if (clz == null) {
			return 4;
		}
		intent.setClass(context, clz);
		if (bookmark != null) {
			intent.putExtra("extra_bookmark", bookmark);
		}
		intent.putExtra("extra_name_book", book);
		return 0;
	}
	
	/**
	 * 获取在线intent
	 */
	private static int getOnlineIntent(Context context, Intent intent, String contentID, String name, String type, Bookmark bookmark){
		Book book = new Book();
		book.name = name;
		book.contentID = contentID;
		book.type = type;
		book.fromType = 2;
		if (bookmark != null) {
			book.seriesId = bookmark.seriesId;
			book.seriesName = bookmark.seriesName;
		}
		if(!ApnUtil.isNetAvailable(context)){
			return 3;
		}
		if(TextUtils.isEmpty(type)){
			//获取类型错误
			return 4;
		}
		// Types "2" and "3" need an SD card; "1" and "4" do not; "6" has its own suffix; any other
		// type leaves filePath null and returns 4.
		if(type.equals("2") ||
				type.equals("3")){
			if(!FileUtil.isSDcardExist()){
				return 1;
			}
			book.filePath = contentID + ".online_smil";
		}else if(type.equals("6")){
			book.filePath = contentID + ".online_stream_magazine";
		}else if(type.equals("1")
				|| type.equals("4")){
			// 不要SDcard写权限
			book.filePath = contentID + ".online";
		}
		if (book.filePath == null) {
			//参数加载错误
			return 4;
		}
		Class<?> clz = getReaderClass(book.type);
		if (clz == null) {
			//暂不支持
			return 4;
		}
		intent.setClass(context, clz);
		if (bookmark != null) {
			intent.putExtra("extra_bookmark", bookmark);
		}
		intent.putExtra("extra_name_book", book);
		return 0;
	}
	
	/**
	 * 获取本地intent
	 */
	private static int getLocalIntent(Context context, Intent intent, String filePath, String name, String bookType, Bookmark bookmark){
		// Only type "10" is accepted. A non-CEB file keeps type "10", so getReaderClass must know
		// it or the method returns 4.
		if(!String.valueOf(10).equals(bookType)){
			//不支持的格式
			return 4;
		}
		if(!FileUtil.isSDcardExist()){
			//无SDcard
			return 1;
		}
		FileUtil.FILE_STATUS fileStatus = FileUtil.getFileStatus(filePath);
		if(fileStatus == FileUtil.FILE_STATUS.NOT_EXSITS){
			return 2;
		}else if(fileStatus == FileUtil.FILE_STATUS.EXISTS_BUT_EMPTY){
			return 5;
		}else if(fileStatus == FileUtil.FILE_STATUS.EXISTS_BUT_SMALL){
			return 6;
		}
		Book book = new Book();
		book.fromType = 4;
		book.filePath = filePath;
		book.contentID = filePath;
		book.type = bookType;
		book.name = name;
		book.isNeedBuy = false;
		boolean isCEB = PluginManager.isCEBFormatAtFilePath(filePath);
		if(isCEB){
			try{
				FormatPlugin mCurrentPlugin = PluginManager.instance().getPlugin(filePath);
				BookMetaInfo info = mCurrentPlugin.getBookMetaInfo();
				if(info == null || TextUtils.isEmpty(info.type)){
					book = null;
				}else{
					// Category to type: 书籍 gives "1", 漫画 "2", 杂志 with 流式 "6" and with 版式 "3". Any
					// other value keeps "10".
					if(info.bookType.equals("书籍")){
						bookType = "1";
					} else if(info.bookType.equals("漫画")){
						bookType = "2";
					} else if(info.bookType.equals("杂志")){
						if(info.type.equals("流式")){
							bookType = "6";
						}else if(info.type.equals("版式")){
							bookType = "3";
						}
					}
					book.contentID = info.contentId;
					book.type = bookType;
					book.name = info.bookTitle;
					book.logoUrl = "temp://" + info.contentId;
				}
				mCurrentPlugin.recyle();
			}catch(Exception e ){
				book = null;
			}
		}
		
		if(book == null){
			//阅读器加载异常
			return 4;
		}
		
		Class<?> clz = getReaderClass(book.type);
		if (clz == null) {
			//暂不支持
			return 4;
		}
		intent.setClass(context, clz);
		if (bookmark != null) {
			intent.putExtra("extra_bookmark", bookmark);
		}
		intent.putExtra("extra_name_book", book);
		return 0;
	}
	
	/**
	 * Returns null for an unknown type; every intent builder turns that into code 4. Types "1" and
	 * "4" share one reader.
	 */
	public static Class<?> getReaderClass(String bookType){
		if ("1".equals(bookType) || "4".equals(bookType)) {
			return BookReaderActivity.class;
		} else if ("3".equals(bookType)) {
			return MagazineReaderActivity.class;
		} else if ("2".equals(bookType)) {
			return CartoonReaderActivity.class;
		}else if ("6".equals(bookType)) {
			return StreamMagazineReaderActivity.class;
		}else if(ContentInfo.CONTENT_TYPE_TEXT.equals(bookType)){
			return TextReaderActivity.class;
		}
		return null;
	}
	
	/**
	 * 检查类型,网络线程中运行
	 */
	public static void checkContentType(final String contentId, String contentType, final CheckContentTypeCallBack checkCallBack){
		if(checkCallBack != null){
			checkCallBack.onPreRunUI();
		}
		if(!TextUtils.isEmpty(contentType) 
				&& ! "3".equals(contentType)){
			if(checkCallBack != null){
				checkCallBack.onPostRunUI(contentType);
			}
		}else{
			new Thread() {
				// Shadows the parameter and starts null, so a failed fetch reports null.
				String contentType = null;

				public void run() {
					ContentInfo contentInfo = null;
					try {
						contentInfo = DataSaxParser.getInstance(
								ZQReaderApp.getInstance())
								.getContentInfoNoCatalog(contentId);
					} catch (ResultCodeException e) {
						LogUtil.e("ReadBookPresenter", e);
					} catch (ServerErrException e) {
						LogUtil.e("ReadBookPresenter", e);
					}
					if (contentInfo != null) {
						contentType = contentInfo.contentType;
					}
					ZQReaderApp.getHandler().post(new Runnable() {
						@Override
						public void run() {
							if(checkCallBack != null){
								checkCallBack.onPostRunUI(contentType);
							}
						}
					});
				}
			}.start();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		// Stored under the same keys the intent builders use for their extras.
		outState.putSerializable("extra_name_book", mBook);
		if(mCurrentSystemBookmark != null){
			outState.putSerializable("extra_bookmark", mCurrentSystemBookmark);
		}
		super.onSaveInstanceState(outState);
	}

    /**
     * Any reflection failure falls back to the device name; only "mx2" counts as having a smart
     * bar.
     */
    private boolean hasSmartBar() {
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod(
                    "hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
        }

        // 反射不到Build.hasSmartBar()，则用Build.DEVICE判断
        if (Build.DEVICE.equals("mx2")) {
            return true;
        } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            return false;
        }

        return false;
    }
}
