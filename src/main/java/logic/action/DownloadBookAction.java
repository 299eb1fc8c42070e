/*
 * Saves a DownloadInfo through DLBooks_Dao on the thread of the Handler given to the factory, not
 * on the caller's thread.
 */
package logic.action;

import android.content.Context;
import android.os.Handler;

import logic.dao.external.DLBooks_Dao;
import logic.hzdracom.reader.bean.DownloadInfo;

/**
 * 下载书籍
 * 
 */
public class DownloadBookAction {

	DLBooks_Dao mDLBooks_Dao;
	Handler mH;

	/**
	 * Each call returns a new instance with its own DAO.
	 */
	public static DownloadBookAction newDownloadBookAction(Context context,
			Handler h) {
		return new DownloadBookAction(context, h);
	}

	private DownloadBookAction(Context context, Handler h) {
		mH = h;
		mDLBooks_Dao = new DLBooks_Dao(context);
	}

	/**
	 * 启动
	 * 
	 */
	public void start(final DownloadInfo info) {
		// The save is posted, so start returns before the record is written.
		mH.post(new Runnable() {
			@Override
			public void run() {
				mDLBooks_Dao.saveBook(info);
			}
		});
	}
}
